// Stand-in for Forge 47: where a key mapping applies.
package net.minecraftforge.client.settings;

public enum KeyConflictContext { UNIVERSAL, GUI, IN_GAME }
