package software.bernie.geckolib.animation;

/**
 * Stub surface of the minimal compat layer.
 * See {@link software.bernie.geckolib.animatable.GeoEntity}.
 */
public class AnimatableManager {
    /**
     * Marker only, with no methods to register through.
     */
    public interface ControllerRegistrar {
        // marker - no methods
    }
}
