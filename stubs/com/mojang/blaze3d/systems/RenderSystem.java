// Stand-in for Minecraft 1.20.1: the render state (nothing is drawn; the calls are accepted and the state kept).
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.vertex.VertexSorting;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

public final class RenderSystem {
    private static Matrix4f projection = new Matrix4f(), savedProjection = new Matrix4f();
    private static final float[] clearColor = new float[4];
    private static boolean blend, depthTest = true;

    /**
     * No render-thread assertion and no GL call here, unlike Minecraft, which asserts the render
     * thread before changing GL state.
     */
    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static void defaultBlendFunc() {}
    public static void enableDepthTest() { depthTest = true; }
    public static void disableDepthTest() { depthTest = false; }
    /**
     * The shader is dropped here, unlike Minecraft, which keeps it for the next draw.
     */
    public static void setShader(Supplier<ShaderInstance> shader) {}
    public static void setShaderTexture(int unit, ResourceLocation texture) {}
    public static void clearColor(float r, float g, float b, float a) { clearColor[0] = r; clearColor[1] = g; clearColor[2] = b; clearColor[3] = a; }
    public static void clear(int mask, boolean checkError) {}
    public static void backupProjectionMatrix() { savedProjection = new Matrix4f(projection); }
    public static void restoreProjectionMatrix() { projection = new Matrix4f(savedProjection); }
    public static void setProjectionMatrix(Matrix4f m, VertexSorting sorting) { projection = new Matrix4f(m); }
    /** The colour the sky was last cleared to. */
    public static float[] clearColorValue() { return clearColor.clone(); }
}
