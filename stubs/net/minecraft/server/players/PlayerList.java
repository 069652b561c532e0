// Stand-in for Minecraft 1.20.1: the players on the server: login, respawn, saving.
package net.minecraft.server.players;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> m_11314_() { return players; }
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /** placeNewPlayer: back where the player was saved, or at the world spawn. */
    public void m_11261_(Connection connection, ServerPlayer player) {
        CompoundTag saved = load(player.m_20148_());
        ServerLevel level = server.m_129783_();
        if (saved != null) {
            ResourceLocation dim = ResourceLocation.m_135820_(saved.m_128461_("Dimension"));
            ServerLevel l = dim == null ? null : server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, dim));
            if (l != null) level = l;
            player.setLevel(level);
            player.m_20258_(saved);
        } else {
            player.setLevel(level);
            BlockPos s = level.m_220360_();
            player.m_7678_(s.m_123341_() + 0.5, s.m_123342_(), s.m_123343_() + 0.5, 0, 0);
        }
        player.attach(connection);
        players.add(player);
        level.addPlayer(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void m_11286_(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        player.m_284548_().removePlayer(player);
        players.remove(player);
        player.f_8906_.f_9742_.m_129507_();
    }

    /** respawn: at the world spawn with full health, keeping only the persisted data, as Forge's clone does. */
    public ServerPlayer m_11236_(ServerPlayer player, boolean keepAll) {
        // keepAll is never read, and no bed or other respawn point is looked at, so the player
        // always lands at the spawn of the level from m_129783_; Minecraft takes both into
        // account.
        ServerLevel from = player.m_284548_(), to = server.m_129783_();
        from.removePlayer(player);
        CompoundTag persisted = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        player.getPersistentData().m_128431_().clear();
        if (!persisted.m_128456_()) player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, persisted);
        player.revive();
        player.resetAfterDeath();
        player.setLevel(to);
        BlockPos s = to.m_220360_();
        player.m_7678_(s.m_123341_() + 0.5, s.m_123342_(), s.m_123343_() + 0.5, 0, 0);
        to.addPlayer(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        // Minecraft builds a new ServerPlayer on respawn, but here the same object is reset and
        // returned, so references held to it stay valid.
        return player;
    }

    public void m_11302_() { for (ServerPlayer p : players) save(p); }

    private File file(UUID id) { return server.m_129843_(net.minecraft.world.level.storage.LevelResource.f_78180_).resolve(id + ".dat").toFile(); }

    private void save(ServerPlayer p) {
        CompoundTag t = p.m_20240_(new CompoundTag());
        t.m_128359_("Dimension", p.m_9236_().m_46472_().m_135782_().toString());
        try {
            File f = file(p.m_20148_());
            f.getParentFile().mkdirs();
            NbtIo.m_128944_(t, f);
        } catch (IOException e) { throw new java.io.UncheckedIOException(e); }
    }

    private CompoundTag load(UUID id) {
        File f = file(id);
        if (!f.exists()) return null;
        try { return NbtIo.m_128937_(f); } catch (IOException e) { throw new java.io.UncheckedIOException(e); }
    }
}
