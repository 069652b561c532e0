// Stand-in for Minecraft 1.20.1: an entity's pose.
package net.minecraft.world.entity;

/**
 * Only some poses are here. Minecraft 1.20.1 also has others, such as LONG_JUMPING and SITTING.
 */
public enum Pose { STANDING, FALL_FLYING, SLEEPING, SWIMMING, SPIN_ATTACK, CROUCHING, DYING }
