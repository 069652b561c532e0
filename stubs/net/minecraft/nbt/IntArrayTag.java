// Stand-in for Minecraft 1.20.1: an NBT int array.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class IntArrayTag implements Tag {
    final int[] value;

    public IntArrayTag(int[] value) { this.value = value; }

    @Override public byte m_7060_() { return 11; }
    @Override public Tag m_6426_() { return new IntArrayTag(value.clone()); }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(value.length); for (int v : value) out.writeInt(v); }
    /**
     * Prints [1, 2], not Minecraft's SNBT [I;1,2].
     */
    @Override public String toString() { return Arrays.toString(value); }
}
