// Stand-in for Minecraft 1.20.1: open a door in the way (walking is straight here, so no door is met).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class OpenDoorGoal extends Goal {
    public OpenDoorGoal(Mob mob, boolean closeDoor) {}

    @Override public boolean m_8036_() { return false; }
}
