// Stand-in for Minecraft 1.20.1: a kind of mob memory.
package net.minecraft.world.entity.ai.memory;

public class MemoryModuleType<U> {
    /** walk_target */
    public static final MemoryModuleType<WalkTarget> f_26370_ = new MemoryModuleType<>();
}
