// Stand-in for Minecraft 1.20.1: where a mob's brain wants to walk.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.world.phys.Vec3;

public class WalkTarget {
    private final Vec3 target;
    private final float speed;
    private final int closeEnough;

    public WalkTarget(Vec3 target, float speed, int closeEnough) { this.target = target; this.speed = speed; this.closeEnough = closeEnough; }

    /**
     * Gives the point itself. Minecraft's getTarget returns a PositionTracker.
     */
    public Vec3 target() { return target; }
}
