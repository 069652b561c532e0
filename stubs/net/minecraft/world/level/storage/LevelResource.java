// Stand-in for Minecraft 1.20.1: a place in the world folder.
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
    public static final LevelResource f_78182_ = new LevelResource(".");
    public static final LevelResource f_78180_ = new LevelResource("playerdata");
}
