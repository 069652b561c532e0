package software.bernie.geckolib.animatable;

import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;

/**
 * Interface for the minimal GeckoLib-entity compat layer.
 *
 * <p>Entities implementing this interface can be rendered by
 * {@link software.bernie.geckolib.renderer.GeoEntityRenderer}, which parses the
 * GeckoLib JSON model format directly.
 */
public interface GeoEntity {
    /**
     * The cache type declares no methods, so callers can only pass it along.
     */
    AnimatableInstanceCache getAnimatableInstanceCache();
    /**
     * ControllerRegistrar declares no methods, so implementations have nothing to call here.
     */
    void registerControllers(AnimatableManager.ControllerRegistrar controllers);
}
