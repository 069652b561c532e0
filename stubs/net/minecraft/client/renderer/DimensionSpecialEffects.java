// Stand-in for Minecraft 1.20.1 (with Forge's render hooks): a dimension's sky and fog.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;

public abstract class DimensionSpecialEffects {
    private static final Map<ResourceLocation, DimensionSpecialEffects> EFFECTS = new HashMap<>();

    private final float cloudLevel;
    private final boolean hasGround, forceBrightLightmap, constantAmbientLight;
    private final SkyType skyType;

    public DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType, boolean forceBrightLightmap, boolean constantAmbientLight) {
        this.cloudLevel = cloudLevel; this.hasGround = hasGround; this.skyType = skyType;
        this.forceBrightLightmap = forceBrightLightmap; this.constantAmbientLight = constantAmbientLight;
    }

    public static void register(ResourceLocation id, DimensionSpecialEffects effects) { EFFECTS.put(id, effects); }
    public static DimensionSpecialEffects forType(DimensionType type) { return EFFECTS.getOrDefault(type.effectsLocation(), OverworldEffects.INSTANCE); }

    public abstract Vec3 m_5927_(Vec3 fogColor, float brightness);
    public abstract boolean m_5781_(int x, int y);
    /**
     * Always null here; the game's version returns a sunrise or sunset color when the sun is near
     * the horizon.
     */
    public float[] m_7518_(float timeOfDay, float partial) { return null; }

    // Forge's hooks: true when the dimension drew it itself
    public boolean renderSky(ClientLevel level, int ticks, float partial, PoseStack pose, Camera camera, Matrix4f projection, boolean isFoggy, Runnable setupFog) { return false; }
    public boolean renderClouds(ClientLevel level, int ticks, float partial, PoseStack pose, double camX, double camY, double camZ, Matrix4f projection) { return false; }
    public boolean renderSnowAndRain(ClientLevel level, int ticks, float partial, LightTexture light, double camX, double camY, double camZ) { return false; }

    public enum SkyType { NONE, NORMAL, END }

    static final class OverworldEffects extends DimensionSpecialEffects {
        static final OverworldEffects INSTANCE = new OverworldEffects();
        OverworldEffects() { super(192f, true, SkyType.NORMAL, false, false); }
        /**
         * Returns the fog color unchanged, whereas the game's overworld darkens it with the
         * brightness.
         */
        @Override public Vec3 m_5927_(Vec3 fog, float brightness) { return fog; }
        @Override public boolean m_5781_(int x, int y) { return false; }
    }
}
