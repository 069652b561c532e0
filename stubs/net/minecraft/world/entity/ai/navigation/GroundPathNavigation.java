// Stand-in for Minecraft 1.20.1: navigation for walking mobs.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;

public class GroundPathNavigation extends PathNavigation {
    private boolean avoidSun;

    public GroundPathNavigation(Mob mob, Level level) { super(mob, level); }

    @Override protected PathFinder m_5532_(int maxVisitedNodes) {
        f_26508_ = new WalkNodeEvaluator();
        return new PathFinder(f_26508_, maxVisitedNodes);
    }

    /**
     * These setters are empty; the game hands the flags to its node evaluator.
     */
    public void m_26477_(boolean canOpenDoors) {}
    public void m_7008_(boolean canPassDoors) {}
    public void m_148214_(boolean canWalkOverFences) {}
}
