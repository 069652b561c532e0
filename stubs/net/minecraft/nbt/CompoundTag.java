// Stand-in for Minecraft 1.20.1: an NBT compound.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Entries keep insertion order here, so keys, writes and toString follow it; Minecraft's
     * compound uses a HashMap, whose order is not insertion order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); }
    public void m_128344_(String key, byte v) { tags.put(key, new NumericTag((byte) 1, v)); }
    public void m_128376_(String key, short v) { tags.put(key, new NumericTag((byte) 2, v)); }
    public void m_128405_(String key, int v) { tags.put(key, new NumericTag((byte) 3, v)); }
    public void m_128356_(String key, long v) { tags.put(key, new NumericTag((byte) 4, v)); }
    public void m_128350_(String key, float v) { tags.put(key, new NumericTag((byte) 5, v)); }
    public void m_128347_(String key, double v) { tags.put(key, new NumericTag((byte) 6, v)); }
    public void m_128379_(String key, boolean v) { m_128344_(key, (byte) (v ? 1 : 0)); }
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }
    public void m_128385_(String key, int[] v) { tags.put(key, new IntArrayTag(v)); }
    public void m_128362_(String key, UUID id) { tags.put(key, new IntArrayTag(new int[]{
            (int) (id.getMostSignificantBits() >> 32), (int) id.getMostSignificantBits(),
            (int) (id.getLeastSignificantBits() >> 32), (int) id.getLeastSignificantBits()})); }

    public boolean m_128403_(String key) { return tags.get(key) instanceof IntArrayTag a && a.value.length == 4; }
    public UUID m_128342_(String key) {
        int[] a = m_128465_(key);
        if (a.length != 4) throw new IllegalArgumentException("not a UUID: " + key);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public boolean m_128441_(String key) { return tags.containsKey(key); }
    /** contains with a type: 99 is any number. */
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        if (t == null) return false;
        return t.m_7060_() == type || type == 99 && t instanceof NumericTag;
    }

    private NumericTag num(String key) { return tags.get(key) instanceof NumericTag n ? n : null; }
    public byte m_128445_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7063_(); }
    public int m_128451_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7047_(); }
    public long m_128454_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7046_(); }
    public float m_128457_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7057_(); }
    public double m_128459_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7061_(); }
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.m_7916_() : ""; }
    public int[] m_128465_(String key) { return tags.get(key) instanceof IntArrayTag a ? a.value : new int[0]; }
    public long[] m_128467_(String key) { return tags.get(key) instanceof LongArrayTag a ? a.value : new long[0]; }
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.get(0).m_7060_() == type) ? l : new ListTag();
    }

    public void m_128473_(String key) { tags.remove(key); }
    public boolean m_128456_() { return tags.isEmpty(); }
    public Set<String> m_128431_() { return tags.keySet(); }
    public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            if (e.getValue() instanceof CompoundTag c && tags.get(e.getKey()) instanceof CompoundTag mine) mine.m_128391_(c);
            else tags.put(e.getKey(), e.getValue().m_6426_());
        }
        return this;
    }

    @Override public byte m_7060_() { return 10; }
    @Override public CompoundTag m_6426_() { CompoundTag c = new CompoundTag(); tags.forEach((k, v) -> c.tags.put(k, v.m_6426_())); return c; }
    @Override public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }
    /**
     * Reads with no size or depth limit, unlike Minecraft, which counts bytes with an NbtAccounter
     * and throws on nesting deeper than 512.
     */
    static CompoundTag read(DataInput in) throws IOException {
        CompoundTag c = new CompoundTag();
        for (byte id; (id = in.readByte()) != 0; ) {
            String key = in.readUTF();
            c.tags.put(key, Tag.read(id, in));
        }
        return c;
    }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    /**
     * Prints the map as {key=value}, not as Minecraft's SNBT {key:value}.
     */
    @Override public String toString() { return tags.toString(); }
}
