// Stand-in for Minecraft 1.20.1: an NBT long array.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class LongArrayTag implements Tag {
    final long[] value;

    public LongArrayTag(long[] value) { this.value = value; }
    public LongArrayTag(List<Long> value) { this(value.stream().mapToLong(Long::longValue).toArray()); }

    @Override public byte m_7060_() { return 12; }
    @Override public Tag m_6426_() { return new LongArrayTag(value.clone()); }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(value.length); for (long v : value) out.writeLong(v); }
    /**
     * Prints [1, 2], not Minecraft's SNBT [L;1L,2L].
     */
    @Override public String toString() { return Arrays.toString(value); }
}
