// Stand-in for Minecraft 1.20.1: an entity attribute.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String id;
    private final double defaultValue;

    public Attribute(String id, double defaultValue) { this.id = id; this.defaultValue = defaultValue; }

    public double m_22082_() { return defaultValue; }
}
