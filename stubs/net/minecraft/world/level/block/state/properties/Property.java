// Stand-in for Minecraft 1.20.1: a block state property.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) { this.name = name; this.values = values; }

    public String m_61708_() { return name; }
    public List<T> m_6908_() { return values; }
    public String m_6940_(T value) { return value instanceof net.minecraft.util.StringRepresentable s ? s.m_7912_() : String.valueOf(value).toLowerCase(); }
    /**
     * Returns null for an unknown name, while Minecraft's getValue gives an Optional.
     */
    public T parse(String text) {
        for (T v : values) if (m_6940_(v).equals(text)) return v;
        return null;
    }
    @Override public String toString() { return name; }
}
