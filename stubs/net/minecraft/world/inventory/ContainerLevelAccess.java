// Stand-in for Minecraft 1.20.1: a menu's level and block position.
package net.minecraft.world.inventory;

import java.util.function.BiFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Lacks Minecraft's NULL access and its evaluate that returns an Optional.
 */
public interface ContainerLevelAccess {
    <T> T m_39299_(BiFunction<Level, BlockPos, T> f, T otherwise);

    static ContainerLevelAccess m_39289_(Level level, BlockPos pos) {
        return new ContainerLevelAccess() {
            @Override public <T> T m_39299_(BiFunction<Level, BlockPos, T> f, T otherwise) { return f.apply(level, pos); }
        };
    }
}
