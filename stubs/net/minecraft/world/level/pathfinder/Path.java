// Stand-in for Minecraft 1.20.1: a path: a straight line to its target here.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class Path {
    private final Vec3 target;
    private final boolean reached;
    private boolean done;

    public Path(Vec3 target, boolean reached) { this.target = target; this.reached = reached; }

    public Vec3 target() { return target; }
    public boolean m_77403_() { return reached; }
    public boolean m_77392_() { return done; }
    public void finish() { done = true; }
}
