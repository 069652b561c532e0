// Stand-in for Minecraft 1.20.1: no value.
package net.minecraft.util;

public enum Unit { INSTANCE }
