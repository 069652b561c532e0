/*
 * A client-to-server message with no payload. On its first arrival for a player, the server sets a
 * persistent flag and rings up to seven red trees around that player, each turned to face them. It
 * then plays one sound. Each tree is placed by picking a jittered angle and distance, then
 * scanning a short column for a spot that passes the two block-shape tests.
 */
package com.example.shopmod.network.packets;

import com.example.shopmod.entity.RedTreeEntity;
import com.example.shopmod.init.ModEntities;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class GifKillPacket {
    /**
     * No payload; the sending player is the only input.
     */
    public static void encode(GifKillPacket pkt, FriendlyByteBuf buf) {}

    public static GifKillPacket decode(FriendlyByteBuf buf) {
        return new GifKillPacket();
    }

    public static void handle(GifKillPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // The flag in the player's persistent data makes the effect happen at most once for as
            // long as that data keeps it.
            if (player == null || player.getPersistentData().m_128471_("shopmod_gif_kill")) return;
            // Set before any tree spawns, so a repeated message returns at the check above.
            player.getPersistentData().m_128379_("shopmod_gif_kill", true);

            // Вокруг игрока кольцом вырастают красные деревья, повёрнутые к нему.
            Level level = player.m_9236_();
            if (level instanceof ServerLevel serverLevel) {
                int spawnCount = 7;
                for (int i = 0; i < spawnCount; i++) {
                    // Base angles are 2π·i/7, about 0.898 rad apart, plus a random offset scaled
                    // by 0.25.
                    double angle = (Math.PI * 2.0 * i) / spawnCount + serverLevel.f_46441_.m_188500_() * 0.25;
                    // The distance is 4.8 plus 2.2 times a random value from the same source.
                    double distance = 4.8D + serverLevel.f_46441_.m_188500_() * 2.2D;
                    int x = Mth.m_14107_(player.m_20185_() + Math.cos(angle) * distance);
                    int z = Mth.m_14107_(player.m_20189_() + Math.sin(angle) * distance);
                    // The height starts at the player's block position, not at the chosen column's
                    // surface.
                    int y = player.m_20183_().m_123342_();

                    // Сверху вниз ищем место: твёрдый блок под ногами и свободно на уровне ног.
                    BlockPos feet = null;
                    // Seven heights are tried, from 2 above down to 4 below; the first that passes
                    // wins, so the highest fitting spot is used.
                    for (int dy = 2; dy >= -4; dy--) {
                        BlockPos p = new BlockPos(x, y + dy, z);
                        // The block below and the block at p get the same shape test and must give
                        // opposite results.
                        if (serverLevel.m_8055_(p.m_7495_()).m_60812_(serverLevel, p.m_7495_()).m_83281_()) continue;
                        if (!serverLevel.m_8055_(p).m_60812_(serverLevel, p).m_83281_()) continue;
                        feet = p;
                        break;
                    }
                    // A column with no fitting height skips that tree, so fewer than seven may
                    // appear.
                    if (feet == null) continue;

                    RedTreeEntity tree = ModEntities.RED_TREE.get().m_20615_(serverLevel);
                    // A failed entity creation also just skips this tree.
                    if (tree == null) continue;
                    // Centred on the block, with its base at the found height.
                    tree.m_6034_(feet.m_123341_() + 0.5, feet.m_123342_(), feet.m_123343_() + 0.5);
                    Vec3 d = player.m_20182_().m_82546_(tree.m_20182_());
                    // The yaw comes from atan2(-dx, dz) on the vector from tree to player. With
                    // the player straight along +z, dx = 0 gives 0°; with the player along +x, dz
                    // = 0 gives -90°.
                    float yaw = (float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_));
                    tree.m_146922_(yaw);
                    tree.f_20883_ = yaw;
                    // The same yaw goes into the three rotation members so the tree starts fully
                    // facing the player.
                    tree.f_20885_ = yaw;
                    tree.m_20225_(true);
                    // Called before the tree is added to the level.
                    tree.beginGifEmergence();
                    serverLevel.m_7967_(tree);
                }
                // Played once at the player's position after the loop, even if no tree spawned.
                serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_215750_, SoundSource.HOSTILE, 2.0f, 0.55f);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
