// Stand-in for Minecraft 1.20.1: a dimension's type, read from its JSON.
package net.minecraft.world.level.dimension;

import java.util.OptionalLong;
import net.minecraft.resources.ResourceLocation;

public record DimensionType(int minY, int height, boolean hasSkyLight, ResourceLocation effectsLocation, OptionalLong fixedTime) {
}
