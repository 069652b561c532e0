// Stand-in for Minecraft 1.20.1: how much a cube grows.
package net.minecraft.client.model.geom.builders;

public record CubeDeformation(float grow) {
    public static final CubeDeformation f_171458_ = new CubeDeformation(0f);
}
