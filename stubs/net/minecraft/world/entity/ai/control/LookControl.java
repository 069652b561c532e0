// Stand-in for Minecraft 1.20.1: turns a mob's head toward a point.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;
    private double wantedX, wantedY, wantedZ;
    private boolean looking;

    public LookControl(Mob mob) { this.mob = mob; }

    public void m_24950_(double x, double y, double z, float maxYaw, float maxPitch) {
        wantedX = x; wantedY = y; wantedZ = z; looking = true;
    }

    /**
     * Snaps at once; the game's turn is capped by maxYaw and maxPitch.
     */
    public void m_8128_() {
        if (!looking) return;
        looking = false;
        double dx = wantedX - mob.m_20185_(), dz = wantedZ - mob.m_20189_(), dy = wantedY - mob.m_20188_();
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;
        mob.m_5616_(yaw);
        mob.m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
    }
}
