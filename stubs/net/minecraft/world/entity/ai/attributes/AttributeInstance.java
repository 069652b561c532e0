// Stand-in for Minecraft 1.20.1: an entity's value of one attribute.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private final Attribute attribute;
    private double base;

    public AttributeInstance(Attribute attribute, double base) { this.attribute = attribute; this.base = base; }

    public void m_22100_(double v) { base = v; }
    /**
     * Returns the bare base value. Minecraft's getValue also adds modifiers and clamps to the
     * attribute's range.
     */
    public double m_22135_() { return base; }
}
