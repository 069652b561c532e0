// Stand-in for Minecraft 1.20.1: the kind of path being asked for.
package net.minecraft.world.level.pathfinder;

public enum PathComputationType { LAND, WATER, AIR }
