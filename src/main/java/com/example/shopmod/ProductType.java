package com.example.shopmod;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Products the shop sells, in unlock order (the id is the position in the chain).
 * {@code price} is what a box of 9 costs at the computer — BREAD fits the starting
 * money of 11; {@code sellPrice} is what a customer pays for one unit, a bit more
 * than a ninth of the box price, so a sold-out box earns a profit.
 */
public enum ProductType implements StringRepresentable {
    BREAD(10, 2, Items.f_42406_),
    COOKIE(14, 2, Items.f_42572_),
    APPLE(18, 3, Items.f_42410_),
    CARROT(22, 3, Items.f_42619_),
    POTATO(26, 4, Items.f_42620_),
    KELP(30, 4, Items.f_42576_),
    PUMPKIN_PIE(38, 5, Items.f_42687_),
    CAKE(46, 6, Items.f_42502_),
    MILK(54, 7, Items.f_42455_),
    GOLDEN_CARROT(70, 9, Items.f_42677_),
    GOLDEN_APPLE(90, 12, Items.f_42436_);

    private final int price, sellPrice;
    private final Item displayItem;

    ProductType(int price, int sellPrice, Item displayItem) {
        this.price = price;
        this.sellPrice = sellPrice;
        this.displayItem = displayItem;
    }

    public int getId() { return ordinal(); }

    /** The product with this id, or null for an unknown id. */
    public static ProductType byId(int id) {
        ProductType[] all = values();
        return id >= 0 && id < all.length ? all[id] : null;
    }

    public static ProductType fromId(int id) { return byId(id); }

    /** Inverse of {@link #m_7912_()}. */
    public static ProductType byName(String name) {
        for (ProductType t : values()) if (t.m_7912_().equals(name)) return t;
        return null;
    }

    @Override
    public String m_7912_() { return name().toLowerCase(java.util.Locale.ROOT); }

    public int getPrice() { return price; }

    public int getSellPrice() { return sellPrice; }

    public ItemStack getDisplayItem() { return new ItemStack(displayItem); }

    public Component getDisplayName() { return getDisplayItem().m_41786_(); }
}
