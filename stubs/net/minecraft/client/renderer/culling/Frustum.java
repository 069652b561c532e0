// Stand-in for Minecraft 1.20.1: the view frustum (everything within the render distance is in view here).
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

public class Frustum {
    private double camX, camY, camZ, range = 256;

    public void m_113002_(double x, double y, double z) { camX = x; camY = y; camZ = z; }
    public boolean m_113029_(AABB box) {
        double dx = box.m_82399_().f_82479_ - camX, dy = box.m_82399_().f_82480_ - camY, dz = box.m_82399_().f_82481_ - camZ;
        return dx * dx + dy * dy + dz * dz <= range * range;
    }
}
