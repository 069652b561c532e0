// Stand-in for Minecraft 1.20.1: how a block counts for paths.
package net.minecraft.world.level.pathfinder;

public enum BlockPathTypes {
    BLOCKED(-1f), OPEN(0f), WALKABLE(0f), DOOR_OPEN(0f), DAMAGE_OTHER(8f), DANGER_OTHER(8f);

    private final float malus;

    BlockPathTypes(float malus) { this.malus = malus; }

    public float m_77124_() { return malus; }
}
