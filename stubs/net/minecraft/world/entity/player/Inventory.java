// Stand-in for Minecraft 1.20.1: a player's slots.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    public int f_35977_;
    public final Player f_35978_;
    private int timesChanged;

    public Inventory(Player player) { this.f_35978_ = player; }

    public ItemStack m_36056_() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_; }
    public int m_6643_() { return 41; }

    private List<NonNullList<ItemStack>> compartments() { return List.of(f_35974_, f_35975_, f_35976_); }

    public ItemStack m_8020_(int slot) {
        for (NonNullList<ItemStack> c : compartments()) { if (slot < c.size()) return c.get(slot); slot -= c.size(); }
        return ItemStack.f_41583_;
    }
    public void m_6836_(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> c : compartments()) { if (slot < c.size()) { c.set(slot, stack); return; } slot -= c.size(); }
    }

    /** add: into matching stacks, then the selected slot if empty, then the first empty slot. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (ItemStack s : f_35974_) {
            if (stack.m_41619_()) break;
            if (!s.m_41619_() && ItemStack.m_150942_(s, stack) && s.m_41613_() < s.m_41741_()) {
                int n = Math.min(stack.m_41613_(), s.m_41741_() - s.m_41613_());
                s.m_41769_(n); stack.m_41774_(n);
            }
        }
        while (!stack.m_41619_()) {
            // An empty selected slot is filled first here; the game takes the first empty slot,
            // and merges into the selected slot and off hand before the rest.
            int slot = m_36056_().m_41619_() ? f_35977_ : m_36050_();
            if (slot < 0) return false;
            int n = Math.min(stack.m_41613_(), stack.m_41741_());
            ItemStack put = stack.m_41777_(); put.m_41764_(n);
            f_35974_.set(slot, put);
            stack.m_41774_(n);
        }
        m_6596_();
        return true;
    }

    public int m_36050_() {
        for (int i = 0; i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }

    public ItemStack m_182403_(boolean all) {
        ItemStack s = m_36056_();
        if (s.m_41619_()) return ItemStack.f_41583_;
        ItemStack out = s.m_41777_();
        int n = all ? s.m_41613_() : 1;
        out.m_41764_(n); s.m_41774_(n);
        if (s.m_41619_()) f_35974_.set(f_35977_, ItemStack.f_41583_);
        return out;
    }

    public void m_6211_() { for (NonNullList<ItemStack> c : compartments()) c.clear(); }
    public void m_6596_() { timesChanged++; }

    public ListTag m_36026_(ListTag out) {
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack s = m_8020_(i);
            if (s.m_41619_()) continue;
            CompoundTag t = s.m_41739_(new CompoundTag());
            // Slot is an int index from 0 to 40 here; the game writes a byte, with armour from 100
            // and the off hand at 150.
            t.m_128405_("Slot", i);
            out.add(t);
        }
        return out;
    }
    public void m_36035_(ListTag in) {
        m_6211_();
        for (int i = 0; i < in.size(); i++) { CompoundTag t = in.m_128728_(i); m_6836_(t.m_128451_("Slot"), ItemStack.m_41712_(t)); }
    }
}
