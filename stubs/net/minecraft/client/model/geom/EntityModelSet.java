// Stand-in for Minecraft 1.20.1: the baked entity model layers.
package net.minecraft.client.model.geom;

public class EntityModelSet {
}
