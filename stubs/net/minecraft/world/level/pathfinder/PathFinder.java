// Stand-in for Minecraft 1.20.1: finds paths (straight ones, here).
package net.minecraft.world.level.pathfinder;

public class PathFinder {
    private final NodeEvaluator evaluator;
    private final int maxVisitedNodes;

    public PathFinder(NodeEvaluator evaluator, int maxVisitedNodes) { this.evaluator = evaluator; this.maxVisitedNodes = maxVisitedNodes; }
}
