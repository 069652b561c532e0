// Stand-in for Forge 47: the logical side.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER;
}
