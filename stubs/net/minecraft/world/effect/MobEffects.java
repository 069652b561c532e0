// Stand-in for Minecraft 1.20.1: the status effects the mod gives.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect f_19597_ = new MobEffect("slowness");
}
