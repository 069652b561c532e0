// Stand-in for Minecraft 1.20.1: what a path may cross.
package net.minecraft.world.level.pathfinder;

public abstract class NodeEvaluator {
    protected boolean canPassDoors, canOpenDoors;

    public void m_77351_(boolean v) { canPassDoors = v; }
    public void m_77355_(boolean v) { canOpenDoors = v; }
}
