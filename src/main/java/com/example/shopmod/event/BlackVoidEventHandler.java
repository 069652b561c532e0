/*
 * Runs a timed dimension event. At the end of each server tick it keeps floating trees and houses
 * stocked around every player in the black-void level and counts down their timed visits; every
 * 900 ticks it may, with 6% odds, send each eligible player there. enter saves the player's
 * dimension and coordinates in their persistent data under RETURN_TAG before teleporting, and
 * returnPlayer reads and clears that entry and the timer. The countdown is driven by TIMER_TAG, so
 * a player entered with timed false is never returned by serverTick.
 */
package com.example.shopmod.event;

import com.example.shopmod.dimension.ModDimensions;
import com.example.shopmod.entity.FloatingHouseEntity;
import com.example.shopmod.entity.FlyingTreeEntity;
import com.example.shopmod.init.ModEntities;

import java.util.ArrayList;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "shopmod")
public final class BlackVoidEventHandler {

    /**
     * One roll every 900 ticks at 6% means about one event per 15,000 ticks while the other
     * conditions hold.
     */
    private static final int CHECK_INTERVAL = 900;
    private static final float EVENT_CHANCE = 0.06f;
    /**
     * Starting countdown for timed visits, reduced by one on each server tick the player spends in
     * the void.
     */
    private static final int VISIT_TICKS = 1500;
    private static final String RETURN_TAG = "shopmod_black_void_return";
    private static final String TIMER_TAG = "shopmod_black_void_ticks";

    /**
     * Counts only ticks on which the void level was found; it is static and never saved, so the
     * 900-tick phase starts again from zero each time the class is loaded.
     */
    private static int ticks = 0;

    private BlackVoidEventHandler() {}

    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        ServerLevel voidLevel = server.m_129880_(ModDimensions.BLACK_VOID_LEVEL_KEY);
        if (voidLevel == null) return;

        ticks++;

        // A copy is looped over because returnPlayer can move players out of voidLevel while the
        // loop runs.
        for (ServerPlayer player : new ArrayList<>(voidLevel.m_6907_())) {
            populate(voidLevel, player);
            CompoundTag data = player.getPersistentData();
            if (data.m_128441_(TIMER_TAG)) {
                // Decrement comes before the test: a timer of 1500 stores 1499 on the first tick
                // and reaches 0 on the 1500th, when the player is returned and returnPlayer
                // removes the tag instead of storing 0.
                int left = data.m_128451_(TIMER_TAG) - 1;
                if (left <= 0) {
                    returnPlayer(server, player);
                } else {
                    data.m_128405_(TIMER_TAG, left);
                }
            }
        }

        if (ticks % CHECK_INTERVAL != 0) return;
        // Event needs at least 4 completed shifts, no cleansing and no bad ending in
        // WorldCorruption.
        if (WorldCorruption.completedShifts(server) < 4 || WorldCorruption.cleansed(server)) return;
        if (WorldCorruption.badEnding(server)) return;

        // Roll only happens if some player for whom m_5833_ is false is in Level.f_46428_ or the
        // shop dimension.
        boolean hasSourcePlayers = server.m_6846_().m_11314_().stream().anyMatch(player ->
                !player.m_5833_() && (
                        player.m_9236_().m_46472_().equals(Level.f_46428_)
                                || player.m_9236_().m_46472_().equals(ModDimensions.SHOP_DIM_LEVEL_KEY)));
        if (!hasSourcePlayers || voidLevel.f_46441_.m_188501_() >= EVENT_CHANCE) return;

        // Once triggered, every player not flagged by m_5833_ and not already in the void or the
        // warehouse is sent, including players in dimensions other than the two checked above.
        for (ServerPlayer player : new ArrayList<>(server.m_6846_().m_11314_())) {
            if (!player.m_5833_()
                    && !player.m_9236_().m_46472_().equals(ModDimensions.BLACK_VOID_LEVEL_KEY)
                    && !player.m_9236_().m_46472_().equals(ModDimensions.WAREHOUSE_LEVEL_KEY)) {
                enter(voidLevel, player, true);
            }
        }
    }

    public static void enter(ServerLevel voidLevel, ServerPlayer player, boolean timed) {
        CompoundTag ret = new CompoundTag();
        // Return point is recorded before the teleport, so it holds the origin dimension id and
        // coordinates; an earlier RETURN_TAG is overwritten.
        ret.m_128359_("Dim", player.m_9236_().m_46472_().m_135782_().toString());
        ret.m_128347_("X", player.m_20185_());
        ret.m_128347_("Y", player.m_20186_());
        ret.m_128347_("Z", player.m_20189_());
        player.getPersistentData().m_128365_(RETURN_TAG, ret);
        if (timed) player.getPersistentData().m_128405_(TIMER_TAG, VISIT_TICKS);

        voidLevel.m_7726_().m_62227_(0, 0, true);
        player.m_8999_(voidLevel, 0.5, 2.0, 0.5, player.m_146908_(), 0.0f);
        populate(voidLevel, player);
    }

    public static void returnPlayer(MinecraftServer server, ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // Tag is read before it is removed; if the read gives an empty tag (m_128456_), the
        // default destination below is kept.
        CompoundTag ret = data.m_128469_(RETURN_TAG);
        data.m_128473_(RETURN_TAG);
        data.m_128473_(TIMER_TAG);

        // Default destination is server.m_129783_() at its m_220360_ position, offset by 0.5, 1
        // and 0.5.
        ServerLevel target = server.m_129783_();
        double x = target.m_220360_().m_123341_() + 0.5;
        double y = target.m_220360_().m_123342_() + 1;
        double z = target.m_220360_().m_123343_() + 0.5;
        // With saved data the coordinates always come from it, but the level falls back to the
        // default when the id does not parse or no level has that key, so the player lands at the
        // old coordinates in the default level.
        if (!ret.m_128456_()) {
            ResourceLocation id = ResourceLocation.m_135820_(ret.m_128461_("Dim"));
            ServerLevel saved = id == null ? null : server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, id));
            if (saved != null) target = saved;
            x = ret.m_128459_("X");
            y = ret.m_128459_("Y");
            z = ret.m_128459_("Z");
        }
        player.m_8999_(target, x, y, z, player.m_146908_(), player.m_146909_());
    }

    // Keeps the sky around the player stocked with floating trees and houses.
    private static void populate(ServerLevel level, ServerPlayer player) {
        // Counts within 120 horizontally and 100 vertically of the player; only trees passing
        // isFloatingDisplay count, so other FlyingTreeEntity instances do not lower the number
        // spawned.
        AABB area = player.m_20191_().m_82377_(120, 100, 120);
        int trees = level.m_6443_(FlyingTreeEntity.class, area,
                FlyingTreeEntity::isFloatingDisplay).size();
        int houses = level.m_45976_(FloatingHouseEntity.class, area).size();

        // Post-increment fills up to 11: with 8 trees present the loop runs for 8, 9 and 10 and
        // spawns 3, and with 11 or more it spawns none. Houses fill the same way up to 7.
        while (trees++ < 11) {
            FlyingTreeEntity tree = ModEntities.FLYING_TREE.get().m_20615_(level);
            // A null from m_20615_ ends the loop instead of retrying.
            if (tree == null) break;
            placeInSky(level, player, tree, 18, 82);
            tree.setFloatingDisplay();
            level.m_7967_(tree);
        }

        while (houses++ < 7) {
            FloatingHouseEntity house = ModEntities.FLOATING_HOUSE.get().m_20615_(level);
            if (house == null) break;
            placeInSky(level, player, house, 24, 74);
            level.m_7967_(house);
        }
    }

    private static void placeInSky(ServerLevel level, ServerPlayer player, Entity entity,
                                   int minY, int maxY) {
        // Entity lands at a random angle, 18 to 100 blocks from the player horizontally (18 plus
        // up to 82). Height is minY plus m_188503_ of maxY - minY + 1, a bound of 65 for trees and
        // 51 for houses, taken as an absolute value rather than an offset from the player.
        double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
        double radius = 18.0 + level.f_46441_.m_188500_() * 82.0;
        entity.m_6034_(
                player.m_20185_() + Math.cos(angle) * radius,
                minY + level.f_46441_.m_188503_(maxY - minY + 1),
                player.m_20189_() + Math.sin(angle) * radius);
    }
}
