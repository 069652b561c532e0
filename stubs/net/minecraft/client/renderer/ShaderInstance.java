// Stand-in for Minecraft 1.20.1: a core shader (only its name here).
package net.minecraft.client.renderer;

public class ShaderInstance {
    private final String name;

    public ShaderInstance(String name) { this.name = name; }
}
