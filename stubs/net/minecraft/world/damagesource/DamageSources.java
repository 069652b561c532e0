// Stand-in for Minecraft 1.20.1: the damage sources the game makes.
package net.minecraft.world.damagesource;

import java.util.Set;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource("mob", mob, mob, Set.of()); }
    public DamageSource m_269075_(Player player) { return new DamageSource("player", player, player, Set.of()); }
    public DamageSource m_269341_() { return new DamageSource("generic", null, null, Set.of()); }
}
