// Stand-in for Minecraft 1.20.1: the vanilla items the mod uses.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    private static Item reg(String name) { return reg(name, new Item(new Item.Properties())); }
    private static Item reg(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation(name), item);
        return item;
    }

    public static final Item f_41852_ = reg("air");
    /**
     * The foods here are plain items with no food properties, so none of them can be eaten, unlike
     * in the game.
     */
    public static final Item f_42406_ = reg("bread");
    public static final Item f_42572_ = reg("cookie");
    public static final Item f_42410_ = reg("apple");
    public static final Item f_42619_ = reg("carrot");
    public static final Item f_42620_ = reg("potato");
    public static final Item f_42576_ = reg("dried_kelp");
    public static final Item f_42687_ = reg("pumpkin_pie");
    public static final Item f_42502_ = reg("cake", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42455_ = reg("milk_bucket", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42677_ = reg("golden_carrot");
    public static final Item f_42436_ = reg("golden_apple");
    public static final Item f_42404_ = reg("wheat_seeds");
    public static final Item f_42405_ = reg("wheat");
    public static final Item f_42577_ = reg("pumpkin_seeds");
    public static final Item f_42578_ = reg("melon_seeds");
    public static final Item f_42733_ = reg("beetroot_seeds");
    public static final Item f_42210_ = reg("sweet_berries");
    public static final Item f_41865_ = reg("torchflower_seeds");
}
