/*
 * Provides one static factory that creates a fresh animatable instance cache for an entity.
 */
package software.bernie.geckolib.util;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;

public class GeckoLibUtil {
    /**
     * Each call returns a new anonymous subclass instance that overrides nothing.
     */
    public static AnimatableInstanceCache createInstanceCache(GeoEntity animatable) {
        return new AnimatableInstanceCache() {};
    }
}
