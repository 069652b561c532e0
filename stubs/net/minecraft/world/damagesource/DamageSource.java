// Stand-in for Minecraft 1.20.1: what hurt an entity.
package net.minecraft.world.damagesource;

import java.util.Set;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity causing, direct;
    private final Set<TagKey<DamageSource>> tags;

    public DamageSource(String msgId, Entity causing, Entity direct, Set<TagKey<DamageSource>> tags) {
        this.msgId = msgId; this.causing = causing; this.direct = direct; this.tags = tags;
    }

    /**
     * Reads only the given set, not the damage type's tags as in the game.
     */
    public boolean m_269533_(TagKey<DamageSource> tag) { return tags.contains(tag); }
    public Entity m_7639_() { return causing; }
    @Override public String toString() { return "DamageSource (" + msgId + ")"; }
}
