// Stand-in for Minecraft 1.20.1: an NBT string.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag implements Tag {
    private final String value;

    private StringTag(String value) { this.value = value; }

    public static StringTag m_129297_(String value) { return new StringTag(value); }

    @Override public String m_7916_() { return value; }
    @Override public byte m_7060_() { return 8; }
    @Override public Tag m_6426_() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeUTF(value); }
    /**
     * Quotes without escaping, unlike vanilla.
     */
    @Override public String toString() { return '"' + value + '"'; }
}
