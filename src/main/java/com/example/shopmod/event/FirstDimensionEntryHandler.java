package com.example.shopmod.event;

import com.example.shopmod.dimension.ModDimensions;
import com.example.shopmod.network.ModNetwork;
import com.example.shopmod.network.packets.DimensionFallPacket;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * First time a player enters the Shop dimension, send them
 * a {@link DimensionFallPacket}. The flag {@value #TAG} is kept in the
 * "PlayerPersisted" compound of the player's persistent NBT, so the
 * packet is sent only once per player.
 */
@Mod.EventBusSubscriber(modid = "shopmod")
public final class FirstDimensionEntryHandler {

    private static final String TAG = "ShopModSeenDimensionFall";

    private FirstDimensionEntryHandler() {}

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent ev) {
        // Only transitions into the Shop dimension count. Leaving it, or moving between other
        // dimensions, is ignored.
        if (!ev.getTo().equals(ModDimensions.SHOP_DIM_LEVEL_KEY)) return;
        if (!(ev.getEntity() instanceof ServerPlayer player)) return;

        CompoundTag persistent = player.getPersistentData();
        CompoundTag persisted = persistent.m_128469_(Player.PERSISTED_NBT_TAG);
        // An existing flag means this player already got the packet, so nothing is sent again.
        if (persisted.m_128471_(TAG)) return;

        // The flag is set before the packet is sent, so any later entry returns at the check
        // above.
        persisted.m_128379_(TAG, true);
        // Writes the compound back under PERSISTED_NBT_TAG so the flag is stored there.
        persistent.m_128365_(Player.PERSISTED_NBT_TAG, persisted);

        ModNetwork.send(player, new DimensionFallPacket());
    }
}
