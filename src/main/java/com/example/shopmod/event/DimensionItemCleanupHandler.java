/*
 * Removes dropped items from the shop dimension when a player enters it or logs in while inside
 * it, keeping brooms and items registered under the shopmod namespace. Both handlers defer the
 * sweep with server.execute instead of running it inside the event. cleanupAllItems then scans a
 * fixed box across the level, calls m_146870_ on each match and logs how many were removed.
 */
package com.example.shopmod.event;

import com.example.shopmod.ShopMod;
import com.example.shopmod.dimension.ModDimensions;
import com.example.shopmod.init.ModItems;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "shopmod")
public class DimensionItemCleanupHandler {

    @SubscribeEvent
    public static void onChangedDim(PlayerEvent.PlayerChangedDimensionEvent ev) {
        if (!(ev.getEntity() instanceof ServerPlayer sp)) return;
        // Only arrivals into SHOP_DIM_LEVEL_KEY trigger a sweep, and the level is then looked up
        // from the server by that key.
        if (!ev.getTo().equals(ModDimensions.SHOP_DIM_LEVEL_KEY)) return;

        MinecraftServer server = sp.m_20194_();
        if (server == null) return;
        ServerLevel shopLevel = server.m_129880_(ModDimensions.SHOP_DIM_LEVEL_KEY);
        if (shopLevel == null) return;

        server.execute(() -> cleanupAllItems(shopLevel));
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent ev) {
        if (!(ev.getEntity() instanceof ServerPlayer sp)) return;
        if (!sp.m_9236_().m_46472_().equals(ModDimensions.SHOP_DIM_LEVEL_KEY)) return;

        MinecraftServer server = sp.m_20194_();
        if (server == null) return;
        // Cast is covered by the key check above, which ensures the player is in the shop level.
        ServerLevel shopLevel = (ServerLevel) sp.m_9236_();

        server.execute(() -> cleanupAllItems(shopLevel));
    }

    private static void cleanupAllItems(ServerLevel level) {
        // Box spans -30000 to 30000 on X and Z and -64 to 320 in Y; item entities outside it are
        // not scanned.
        AABB box = new AABB(-30000, -64, -30000, 30000, 320, 30000);
        List<ItemEntity> items = level.m_6443_(ItemEntity.class, box,
                e -> shouldRemove(e));
        int removed = 0;
        for (ItemEntity ie : items) {
            ie.m_146870_();
            // Counted only so the log line below is written when at least one item went.
            removed++;
        }
        if (removed > 0) {
            ShopMod.LOGGER.info("[ShopMod] Cleaned {} dropped items from shop_dim", removed);
        }
    }

    // Brooms and this mod's own items are kept; everything else is removed.
    private static boolean shouldRemove(ItemEntity ie) {
        ItemStack stack = ie.m_32055_();
        Item item = stack.m_41720_();

        if (item == ModItems.BROOM.get()) return false;

        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
        // An item with a null key or any namespace other than "shopmod" falls through to removal.
        if (key != null && key.m_135827_().equals("shopmod")) return false;

        return true;
    }
}
