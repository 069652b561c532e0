// Stand-in for Minecraft 1.20.1: the camera: at the player's eyes unless moved.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private float xRot, yRot;
    private Entity entity;

    /** setup: follow the entity's eyes */
    public void m_90575_(Entity e, float partial) {
        entity = e;
        // Always the eyes; Minecraft moves the camera back when detached.
        position = e.m_20299_(partial);
        xRot = e.m_146909_(); yRot = e.m_146908_();
    }
    public Vec3 m_90583_() { return position; }
    /** setPosition: the mod finds it by its one Vec3 parameter. */
    protected void m_90584_(Vec3 p) { position = p; }
    public float m_90589_() { return xRot; }
    public float m_90590_() { return yRot; }
    public void m_90572_(float yaw, float pitch) { yRot = yaw; xRot = pitch; }
    public Quaternionf m_253121_() {
        return new Quaternionf().rotationYXZ((float) Math.toRadians(-yRot), (float) Math.toRadians(xRot), 0f);
    }
}
