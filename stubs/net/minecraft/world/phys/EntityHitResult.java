// Stand-in for Minecraft 1.20.1: an entity under the crosshair.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class EntityHitResult extends HitResult {
    private final Entity entity;

    public EntityHitResult(Entity entity) { super(entity.m_20182_()); this.entity = entity; }

    @Override public Type m_6662_() { return Type.ENTITY; }
}
