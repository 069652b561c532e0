// Stand-in for Minecraft 1.20.1: a stack of items with its tag.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((net.minecraft.world.level.ItemLike) null);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(net.minecraft.world.level.ItemLike item) { this(item, 1); }
    public ItemStack(net.minecraft.world.level.ItemLike item, int count) { this.item = item == null ? null : item.m_5456_(); this.count = item == null ? 0 : count; }

    public boolean m_41619_() { return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0; }
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public boolean m_150930_(Item other) { return m_41720_() == other; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41764_(int c) { count = c; }
    public void m_41769_(int n) { m_41764_(count + n); }
    public void m_41774_(int n) { m_41764_(count - n); }
    public int m_41741_() { return m_41720_().m_41459_(); }

    public CompoundTag m_41783_() { return tag; }
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; }

    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }
    public void m_41721_(int d) { m_41784_().m_128405_("Damage", Math.max(0, d)); }
    public boolean m_41763_() { return !m_41619_() && item.m_41465_(); }

    /** hurtAndBreak: the stack breaks when its damage reaches the item's durability. */
    public <T extends LivingEntity> void m_41622_(int amount, T user, Consumer<T> onBreak) {
        // Unlike the game's hurtAndBreak, this also runs on the client and adds the full amount,
        // with no Unbreaking reduction.
        if (!m_41763_() || user instanceof Player p && p.m_150110_().f_35937_) return;
        m_41721_(m_41773_() + amount);
        if (m_41773_() >= item.m_41462_()) { onBreak.accept(user); m_41774_(1); m_41721_(0); }
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack c = new ItemStack(item, count);
        if (tag != null) c.tag = tag.m_6426_();
        return c;
    }

    public Component m_41786_() {
        // The stored Name is shown as literal text here; the game parses it as a JSON text
        // component.
        if (tag != null && tag.m_128469_("display").m_128441_("Name")) return Component.m_237113_(tag.m_128469_("display").m_128461_("Name"));
        return m_41720_().m_7626_(this);
    }
    public List<Component> m_41651_(Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(m_41786_());
        // Only the name and the item's own lines are listed; the game also adds enchantment,
        // attribute and advanced lines.
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        return lines;
    }

    public static boolean m_41656_(ItemStack a, ItemStack b) { return a.m_41720_() == b.m_41720_(); }
    public static boolean m_150942_(ItemStack a, ItemStack b) { return m_41656_(a, b) && Objects.equals(a.tag, b.tag); }

    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", m_41720_().id().toString());
        out.m_128344_("Count", (byte) m_41613_());
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }
    public static ItemStack m_41712_(CompoundTag in) {
        Item it = ForgeRegistries.ITEMS.getValue(new ResourceLocation(in.m_128461_("id")));
        if (it == null || it == Items.f_41852_) return f_41583_;
        ItemStack s = new ItemStack(it, in.m_128445_("Count"));
        if (in.m_128425_("tag", 10)) s.tag = in.m_128469_("tag").m_6426_();
        return s;
    }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
