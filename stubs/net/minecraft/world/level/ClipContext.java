// Stand-in for Minecraft 1.20.1: a ray through the blocks.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    final Vec3 from, to;

    /**
     * Ignores block, fluid and entity, which Minecraft keeps to pick shapes.
     */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) { this.from = from; this.to = to; }

    public Vec3 m_45702_() { return from; }
    public Vec3 m_45693_() { return to; }

    public enum Block { COLLIDER, OUTLINE, VISUAL }
    public enum Fluid { NONE, SOURCE_ONLY, ANY }
}
