package software.bernie.geckolib.model;

import net.minecraft.resources.ResourceLocation;

/**
 * Abstract base matching the contract of the GeckoLib {@code GeoModel<T>}.
 *
 * <p>Subclasses declare the three resource locations. The model file is parsed by
 * {@link com.example.shopmod.client.geo.GeoJsonModel}; the animation JSON is read via
 * {@link com.example.shopmod.client.geo.GeoAnimation} at render-time.
 */
public abstract class GeoModel<T> {
    /** ResourceLocation of the entity's .geo.json (bones + cubes). */
    public abstract ResourceLocation getModelResource(T entity);

    /** ResourceLocation of the entity's texture. */
    public abstract ResourceLocation getTextureResource(T entity);

    /** ResourceLocation of the entity's animation JSON file. */
    public abstract ResourceLocation getAnimationResource(T entity);

    /**
     * What clip name the model wants to play this tick (e.g. "step", "idle"). Should
     * return {@code null} to leave the model in its rest pose.
     */
    public String getAnimationName(T entity, float ageInTicks) {
        // This null default keeps a model in its rest pose unless a subclass overrides it.
        return null;
    }

    /**
     * Seconds into the clip the model is currently at. Defaults to seconds
     * based on the entity's age.
     */
    public float getAnimationTime(T entity, float ageInTicks) {
        // Assumes 20 ticks per second: an age of 50 ticks gives 2.5 seconds. Partial ticks carry
        // through as fractions of a second.
        return ageInTicks / 20f;
    }

    /**
     * Whether the animation JSON stores rotation keyframes in degrees (true) or
     * radians (false).
     */
    public boolean animationInDegrees() { return true; }
}
