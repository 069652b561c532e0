// Stand-in for Forge 47: camera, field of view and fog of a frame.
package net.minecraftforge.client.event;

import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class ViewportEvent extends Event {
    private final Camera camera;
    private final double partialTick;

    public ViewportEvent(Camera camera, double partialTick) { this.camera = camera; this.partialTick = partialTick; }

    public Camera getCamera() { return camera; }
    public double getPartialTick() { return partialTick; }

    public static class ComputeCameraAngles extends ViewportEvent {
        private float yaw, pitch, roll;
        public ComputeCameraAngles(Camera c, double p, float yaw, float pitch, float roll) { super(c, p); this.yaw = yaw; this.pitch = pitch; this.roll = roll; }
        public float getYaw() { return yaw; }
        public void setYaw(float v) { yaw = v; }
        public float getPitch() { return pitch; }
        public void setPitch(float v) { pitch = v; }
        public float getRoll() { return roll; }
        public void setRoll(float v) { roll = v; }
    }

    public static class ComputeFov extends ViewportEvent {
        private double fov;
        public ComputeFov(Camera c, double p, double fov) { super(c, p); this.fov = fov; }
        public double getFOV() { return fov; }
        public void setFOV(double v) { fov = v; }
    }

    public static class ComputeFogColor extends ViewportEvent {
        private float red, green, blue;
        public ComputeFogColor(Camera c, float p, float r, float g, float b) { super(c, p); red = r; green = g; blue = b; }
        public float getRed() { return red; }
        public void setRed(float v) { red = v; }
        public float getGreen() { return green; }
        public void setGreen(float v) { green = v; }
        public float getBlue() { return blue; }
        public void setBlue(float v) { blue = v; }
    }

    /** Canceling keeps the planes set by the listeners. */
    @Cancelable
    public static class RenderFog extends ViewportEvent {
        /**
         * Only the two plane distances are kept here; Forge's RenderFog also carries the fog mode,
         * fog type and fog shape.
         */
        private float near, far;
        public RenderFog(Camera c, float p, float near, float far) { super(c, p); this.near = near; this.far = far; }
        public float getNearPlaneDistance() { return near; }
        public void setNearPlaneDistance(float v) { near = v; }
        public float getFarPlaneDistance() { return far; }
        public void setFarPlaneDistance(float v) { far = v; }
    }
}
