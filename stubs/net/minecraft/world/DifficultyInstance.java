// Stand-in for Minecraft 1.20.1: the local difficulty.
package net.minecraft.world;

/**
 * Empty, unlike vanilla, which holds the difficulty.
 */
public class DifficultyInstance {
}
