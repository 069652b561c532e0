// Stand-in for Minecraft 1.20.1: renders a frame of the world (draws nothing; runs the renderers with recording buffers).
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public Camera m_109153_() { return mainCamera; }

    /** The world part of a frame. */
    public void renderLevel(float partial) {
        if (minecraft.f_91074_ != null) mainCamera.m_90575_(minecraft.f_91074_, partial);
    }
}
