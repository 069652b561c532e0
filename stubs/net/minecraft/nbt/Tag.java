// Stand-in for Minecraft 1.20.1: an NBT value.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte m_7060_();
    Tag m_6426_();
    void write(DataOutput out) throws IOException;

    default String m_7916_() { return toString(); }

    static Tag read(byte id, DataInput in) throws IOException {
        switch (id) {
            case 8: return StringTag.m_129297_(in.readUTF());
            case 9: return ListTag.read(in);
            case 10: return CompoundTag.read(in);
            case 11: { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return new IntArrayTag(a); }
            case 12: { long[] a = new long[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); return new LongArrayTag(a); }
            // Ids 0 (end) and 7 (byte array) throw here; Minecraft reads both.
            default: return NumericTag.read(id, in);
        }
    }
}
