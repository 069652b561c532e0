package software.bernie.geckolib.animatable.instance;

/**
 * Opaque per-entity cache of the minimal compat layer.
 *
 * <p>See {@link software.bernie.geckolib.animatable.GeoEntity}.
 */
public interface AnimatableInstanceCache {
    // marker - no methods
}
