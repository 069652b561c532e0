// Stand-in for Minecraft 1.20.1: an NBT list.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    /**
     * Set and add take a tag of any type, while Minecraft throws when it differs from the list's
     * element type.
     */
    @Override public Tag set(int i, Tag t) { return list.set(i, t); }
    @Override public void add(int i, Tag t) { list.add(i, t); }
    @Override public Tag remove(int i) { return list.remove(i); }

    public CompoundTag m_128728_(int i) { return i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    public String m_128778_(int i) { return i < size() ? get(i).m_7916_() : ""; }

    @Override public byte m_7060_() { return 9; }
    @Override public Tag m_6426_() { ListTag c = new ListTag(); for (Tag t : list) c.add(t.m_6426_()); return c; }
    @Override public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? 0 : list.get(0).m_7060_());
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }
    static ListTag read(DataInput in) throws IOException {
        byte id = in.readByte(); int n = in.readInt();
        ListTag l = new ListTag();
        for (int i = 0; i < n; i++) l.add(Tag.read(id, in));
        return l;
    }
}
