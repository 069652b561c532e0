// Stand-in for Minecraft 1.20.1: the numeric NBT values (byte 1, short 2, int 3, long 4, float 5, double 6).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NumericTag implements Tag {
    final byte id;
    final Number value;

    NumericTag(byte id, Number value) { this.id = id; this.value = value; }

    public int m_7047_() { return value.intValue(); }
    public long m_7046_() { return value.longValue(); }
    public float m_7057_() { return value.floatValue(); }
    public double m_7061_() { return value.doubleValue(); }
    public byte m_7063_() { return value.byteValue(); }

    @Override public byte m_7060_() { return id; }
    @Override public Tag m_6426_() { return this; }
    @Override public void write(DataOutput out) throws IOException {
        switch (id) {
            case 1 -> out.writeByte(value.byteValue()); case 2 -> out.writeShort(value.shortValue());
            case 3 -> out.writeInt(value.intValue()); case 4 -> out.writeLong(value.longValue());
            case 5 -> out.writeFloat(value.floatValue()); default -> out.writeDouble(value.doubleValue());
        }
    }
    static NumericTag read(byte id, DataInput in) throws IOException {
        return new NumericTag(id, switch (id) {
            case 1 -> in.readByte(); case 2 -> in.readShort(); case 3 -> in.readInt(); case 4 -> in.readLong();
            case 5 -> in.readFloat(); case 6 -> in.readDouble(); default -> throw new IOException("bad NBT id " + id);
        });
    }
    /**
     * Prints the bare number, while Minecraft's SNBT adds a type suffix, such as 1b for a byte or
     * 2.5d for a double.
     */
    @Override public String toString() { return String.valueOf(value); }
}
