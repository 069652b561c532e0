// Stand-in for Minecraft 1.20.1: damage type tags.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;

public final class DamageTypeTags {
    /** bypasses_invulnerability */
    public static final TagKey<DamageSource> f_268738_ = new TagKey<>(new ResourceLocation("bypasses_invulnerability"));
}
