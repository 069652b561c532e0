// Stand-in for Minecraft 1.20.1: random positions for mobs to walk to.
package net.minecraft.world.entity.ai.util;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public final class DefaultRandomPos {
    /** getPosAway: a point up to the given distance on the far side from the danger. */
    public static Vec3 m_148407_(PathfinderMob mob, int horizontal, int vertical, Vec3 from) {
        // Never returns null and ignores the vertical range. Minecraft's version may return null
        // when it finds no spot.
        Vec3 away = mob.m_20182_().m_82546_(from);
        double len = Math.sqrt(away.f_82479_ * away.f_82479_ + away.f_82481_ * away.f_82481_);
        if (len < 1.0E-4) { double a = mob.m_217043_().m_188500_() * Math.PI * 2; away = new Vec3(Math.cos(a), 0, Math.sin(a)); len = 1; }
        double d = horizontal * (0.5 + 0.5 * mob.m_217043_().m_188500_());
        return mob.m_20182_().m_82520_(away.f_82479_ / len * d, 0, away.f_82481_ / len * d);
    }
}
