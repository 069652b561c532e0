// Stand-in for Minecraft 1.20.1 (with Forge's item hooks): an item type.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements net.minecraft.world.level.ItemLike {
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final int maxStackSize, maxDamage;
    private Object renderProperties;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
    }

    @Override public Item m_5456_() { return this; }
    public static Item byBlock(Block block) { return BY_BLOCK.getOrDefault(block, Items.f_41852_); }

    public int m_41459_() { return maxStackSize; }
    public int m_41462_() { return maxDamage; }
    public boolean m_41465_() { return maxDamage > 0; }

    public InteractionResult m_6225_(UseOnContext ctx) { return InteractionResult.PASS; }
    /**
     * Always passes here, whereas the game's Item.use starts eating when the item is edible.
     */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }
    public void m_7836_(ItemStack stack, Level level, Player player) {}
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {}
    public ItemStack m_7968_() { return new ItemStack(this); }

    public ResourceLocation id() { ResourceLocation k = ForgeRegistries.ITEMS.getKey(this); return k == null ? new ResourceLocation("unregistered") : k; }
    public String m_5524_() { return "item." + id().m_135827_() + "." + id().m_135815_().replace('/', '.'); }
    public String m_5671_(ItemStack stack) { return m_5524_(); }
    public Component m_7626_(ItemStack stack) { return Component.m_237115_(m_5671_(stack)); }
    @Override public String toString() { return id().m_135815_(); }

    // Forge's client extension hook
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {}
    public Object getRenderPropertiesInternal() {
        if (renderProperties == null) { renderProperties = IClientItemExtensions.DEFAULT; initializeClient(e -> renderProperties = e); }
        return renderProperties;
    }

    public static class Properties {
        int maxStackSize = 64, maxDamage;

        public Properties m_41487_(int max) { maxStackSize = max; return this; }
    }
}
