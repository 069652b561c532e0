// Stand-in for Minecraft 1.20.1's game loop: the client and its integrated server in one process, the connection copying the
// server's world to the client after each server tick, and the player's actions as typed verbs. The launcher and the tests drive it.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

public class Game implements AutoCloseable {
    private static boolean clientLoaded;
    private static final List<ResourceManagerReloadListener> reloadListeners = new ArrayList<>();

    public final Minecraft mc;
    public final IntegratedServer server;
    public final ServerPlayer player;
    private final Connection connection = new Connection(true);
    private final de.maxhenkel.voicechat.plugins.PluginManager voice = new de.maxhenkel.voicechat.plugins.PluginManager();
    /** Server entity id → its client copy. */
    private final Map<Integer, Entity> copies = new HashMap<>();
    private boolean quit;

    private Game(Path gameDir, String world, String playerName, boolean cheats) {
        FMLPaths.setGameDir(gameDir);
        mc = new Minecraft(gameDir.toFile());
        ModLoader.load();
        loadClient();
        mc.tick(); // the client ticks once on the title screen, with no world, before it joins one
        server = new IntegratedServer(gameDir.resolve("saves").resolve(world));
        server.start();
        voice.loadPlugins(ModLoader.modClasses()); // Simple Voice Chat initialises its plugins when the server starts
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + playerName).getBytes(StandardCharsets.UTF_8)), playerName);
        player = new ServerPlayer(server, server.m_129783_(), profile);
        server.op(profile.getId(), cheats ? 4 : 0);
        ClientPacketListener listener = new ClientPacketListener(connection);
        listener.addPlayerInfo(profile);
        mc.joinWorld(server, listener);
        server.m_6846_().m_11261_(connection, player);
        sync();
    }

    /** Starts the game on the world folder saves/&lt;world&gt; of the game folder (made on first start, loaded after). */
    public static Game start(Path gameDir, String world, String playerName, boolean cheats) { return new Game(gameDir, world, playerName, cheats); }

    /** The client's part of mod loading, once per process. */
    private void loadClient() {
        for (ResourceManagerReloadListener l : reloadListeners) l.m_6213_(mc.m_91098_());
        if (clientLoaded) return;
        clientLoaded = true;
        ModLoader.post(new RegisterKeyMappingsEvent());
        ModLoader.post(new RegisterDimensionSpecialEffectsEvent());
        ModLoader.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        RegisterClientReloadListenersEvent reload = new RegisterClientReloadListenersEvent();
        ModLoader.post(reload);
        reloadListeners.addAll(reload.listeners());
        for (ResourceManagerReloadListener l : reloadListeners) l.m_6213_(mc.m_91098_());
        ModLoader.postSetup(new FMLClientSetupEvent());
    }

    /** Another player joins, with no client of its own: what the server sends it is kept on its connection. */
    public ServerPlayer join(String name, int opLevel) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer p = new ServerPlayer(server, server.m_129783_(), profile);
        server.op(profile.getId(), opLevel);
        server.m_6846_().m_11261_(new Connection(false), p);
        mc.m_91403_().addPlayerInfo(profile);
        return p;
    }

    // ── the loop ──
    public void tick() {
        if (server.m_129918_()) { mc.tick(); mc.renderFrame(0); return; }
        if (!mc.m_91104_()) server.tickServer();
        sync();
        mc.tick();
        pick();
        mc.renderFrame(0);
    }

    public void ticks(int n) { for (int i = 0; i < n; i++) tick(); }
    public boolean quit() { return quit; }

    @Override public void close() { if (!server.m_129918_()) mc.m_91399_(); }

    // ── the connection's copy of the server's world ──
    private void sync() {
        if (server.m_129918_() || mc.m_91403_() == null) return;
        ServerLevel sl = player.m_284548_();
        // On a dimension change, the client level is rebuilt and every placed block and block
        // entity is copied at once, not sent chunk by chunk in packets as in the game.
        if (mc.f_91073_ == null || mc.f_91073_.m_46472_() != sl.m_46472_()) {
            ClientLevel cl = new ClientLevel(sl.m_46472_(), sl.m_6042_(), sl.layers(), sl.m_220360_());
            mc.f_91073_ = cl;
            copies.clear();
            sl.takeChangedBlocks();
            sl.takeChangedBlockEntities();
            for (Map.Entry<BlockPos, BlockState> e : new ArrayList<>(sl.placedBlocks().entrySet())) cl.setFromServer(e.getKey(), e.getValue());
            for (BlockEntity be : new ArrayList<>(sl.blockEntities())) updateTag(be);
            LocalPlayer lp = new LocalPlayer(cl, player.m_36316_(), mc.m_91403_());
            cl.m_104627_(player.m_19879_(), lp);
            if (mc.f_91074_ != null) { lp.m_150109_().f_35977_ = mc.f_91074_.m_150109_().f_35977_; lp.m_20260_(mc.f_91074_.m_6144_()); }
            mc.f_91074_ = lp;
            copyPlayer(player, lp, true);
            if (mc.f_91080_ != null && mc.f_91080_ instanceof net.minecraft.client.gui.screens.TitleScreen) mc.m_91152_(null);
        } else {
            for (BlockPos p : sl.takeChangedBlocks()) {
                BlockEntity before = mc.f_91073_.m_7702_(p);
                mc.f_91073_.setFromServer(p, sl.m_8055_(p));
                BlockEntity be = sl.m_7702_(p);
                if (be != null && mc.f_91073_.m_7702_(p) != before) updateTag(be);
            }
            for (BlockPos p : sl.takeChangedBlockEntities()) {
                BlockEntity be = sl.m_7702_(p), cbe = mc.f_91073_.m_7702_(p);
                if (be == null || cbe == null) continue;
                var packet = be.m_58483_();
                if (packet instanceof net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket pkt) cbe.onDataPacket(connection, pkt);
            }
        }
        ClientLevel cl = mc.f_91073_;
        cl.setTimes(sl.m_46467_(), sl.m_46468_());
        List<Integer> seen = new ArrayList<>();
        // Each entity the server holds gets a client copy, not only those within tracking range as
        // in the game.
        for (Entity e : new ArrayList<>(sl.entities())) {
            if (e == player || e.m_213877_()) continue;
            seen.add(e.m_19879_());
            Entity c = copies.get(e.m_19879_());
            boolean fresh = c == null;
            if (fresh) {
                c = e instanceof ServerPlayer sp ? new RemotePlayer(cl, sp.m_36316_()) : e.m_6095_().m_20615_(cl);
                if (c == null) continue;
                c.m_20084_(e.m_20148_());
                cl.m_104627_(e.m_19879_(), c);
                copies.put(e.m_19879_(), c);
            }
            copyEntity(e, c, fresh);
        }
        for (Integer id : new ArrayList<>(copies.keySet())) {
            if (!seen.contains(id)) { copies.remove(id); cl.m_104739_(id, Entity.RemovalReason.DISCARDED); }
        }
        copyPlayer(player, mc.f_91074_, false);
    }

    private void updateTag(BlockEntity be) {
        BlockEntity c = mc.f_91073_.m_7702_(be.m_58899_());
        if (c != null) c.handleUpdateTag(be.m_5995_());
    }

    private static void copyEntity(Entity from, Entity to, boolean fresh) {
        // Position and rotation are set outright, with no interpolation over ticks as the game's
        // client does for the entities it is sent.
        if (fresh) to.m_7678_(from.m_20185_(), from.m_20186_(), from.m_20189_(), from.m_146908_(), from.m_146909_());
        else { to.m_6034_(from.m_20185_(), from.m_20186_(), from.m_20189_()); to.m_146922_(from.m_146908_()); to.m_146926_(from.m_146909_()); }
        to.m_20256_(from.m_20184_());
        to.m_6853_(from.m_20096_());
        to.m_20242_(from.m_20068_());
        to.m_20260_(from.m_6144_());
        if (from instanceof LivingEntity lf && to instanceof LivingEntity lt) {
            lt.f_20883_ = lf.f_20883_; lt.f_20885_ = lf.f_20885_;
            if (fresh) { lt.f_20884_ = lf.f_20883_; lt.f_20886_ = lf.f_20885_; }
            lt.m_21153_(lf.m_21223_());
            lt.m_21008_(InteractionHand.MAIN_HAND, lf.m_21205_().m_41777_());
            lt.m_21008_(InteractionHand.OFF_HAND, lf.m_21206_().m_41777_());
            lt.f_20911_ = lf.f_20911_;
        }
        to.m_20088_().assign(from.m_20088_().values());
        to.f_19797_ = from.f_19797_;
    }

    private static void copyPlayer(ServerPlayer sp, LocalPlayer lp, boolean fresh) {
        if (fresh) lp.m_7678_(sp.m_20185_(), sp.m_20186_(), sp.m_20189_(), sp.m_146908_(), sp.m_146909_());
        else lp.m_6034_(sp.m_20185_(), sp.m_20186_(), sp.m_20189_());
        lp.m_21153_(sp.m_21223_());
        // Every slot is copied on each sync, in place of the slot updates the game sends.
        for (int i = 0; i < sp.m_150109_().m_6643_(); i++) lp.m_150109_().m_6836_(i, sp.m_150109_().m_8020_(i).m_41777_());
        if (sp.m_5803_() != lp.m_5803_()) { if (sp.m_5803_()) lp.m_5802_(sp.m_21257_().get()); else lp.m_5796_(); }
        lp.getPersistentData().m_128431_().clear();
        lp.getPersistentData().m_128391_(sp.getPersistentData());
    }

    /** The block or entity under the crosshair, 4.5 blocks at most. */
    private void pick() {
        LocalPlayer lp = mc.f_91074_;
        if (lp == null || mc.f_91073_ == null) { mc.f_91077_ = null; return; }
        Vec3 eye = lp.m_146892_();
        // The clip hits only blocks: no entity can be picked here, unlike the game's pick, which
        // also checks the entities within reach.
        mc.f_91077_ = mc.f_91073_.m_45547_(new net.minecraft.world.level.ClipContext(eye, eye.m_82549_(lp.m_20154_().m_82490_(4.5)),
                net.minecraft.world.level.ClipContext.Block.OUTLINE, net.minecraft.world.level.ClipContext.Fluid.NONE, lp));
    }

    // ── the player's actions ──
    /** Runs one typed line; returns false when the line asks to quit. */
    public boolean run(String line) {
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) return true;
        String[] w = line.split("\\s+");
        try {
            switch (w[0]) {
                case "wait" -> ticks(Integer.parseInt(w[1]));
                case "use" -> { if (w.length >= 4) useOn(pos(w, 1), w.length > 4 ? Direction.valueOf(w[4].toUpperCase()) : Direction.UP); else useAir(); }
                case "interact" -> interact(Integer.parseInt(w[1]));
                case "attack" -> attack(Integer.parseInt(w[1]));
                case "break" -> { BlockPos p = pos(w, 1); serverSide(() -> ServerPlayerGameMode.destroyBlock(player, p)); }
                case "sneak" -> { boolean on = w[1].equals("on"); mc.f_91074_.m_20260_(on); serverSide(() -> player.m_20260_(on)); }
                case "slot" -> { int s = Integer.parseInt(w[1]); mc.f_91074_.m_150109_().f_35977_ = s; serverSide(() -> player.m_150109_().f_35977_ = s); }
                case "look" -> look(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
                case "key" -> key(w[1]);
                case "scroll" -> scroll(Double.parseDouble(w[1]));
                case "click" -> { if (mc.f_91080_ != null) { mc.f_91080_.m_6375_(Double.parseDouble(w[1]), Double.parseDouble(w[2]), 0); } }
                case "press" -> { if (mc.f_91080_ != null) mc.f_91080_.m_7933_(keyCode(w[1]), 0, 0); }
                case "screen" -> printScreen();
                case "status" -> printStatus();
                case "speak" -> speak(Path.of(line.substring(6).trim()));
                case "quit" -> { close(); quit = true; return false; }
                default -> { if (line.startsWith("/")) command(line); else chat(line); }
            }
        } catch (RuntimeException e) {
            System.out.println("[error] " + line + ": " + e);
        }
        return true;
    }

    private static BlockPos pos(String[] w, int i) { return new BlockPos(Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2])); }

    /** What the client sends is handled by the server at its next tick. */
    private void serverSide(Runnable r) { connection.deliverToServer(r); }

    public void command(String line) {
        mc.showMessage(Component.m_237113_(line), false);
        serverSide(() -> server.m_129892_().m_230957_(server.sourceFor(player), line));
    }

    public void chat(String text) {
        ClientChatEvent ev = new ClientChatEvent(text);
        if (MinecraftForge.EVENT_BUS.post(ev)) return;
        String msg = ev.getMessage();
        serverSide(() -> { for (ServerPlayer p : server.m_6846_().m_11314_()) p.m_213846_(Component.m_237113_("<" + player.m_36316_().getName() + "> " + msg)); });
    }

    /** Right-click on a block: the client's part now, the server's at its next tick, for each hand until one acts. */
    public void useOn(BlockPos pos, Direction face) {
        // The hit point is always the centre of the given face, not where the crosshair meets the
        // block as in the game.
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos).m_82520_(face.m_122429_() * 0.5, face.m_122430_() * 0.5, face.m_122431_() * 0.5), face, pos, false);
        mc.f_91077_ = hit;
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult r = ServerPlayerGameMode.useItemOn(mc.f_91074_, mc.f_91073_, hand, hit);
            serverSide(() -> {
                InteractionResult sr = ServerPlayerGameMode.useItemOn(player, player.m_9236_(), hand, hit);
                if (!sr.m_19077_() && sr != InteractionResult.FAIL) ServerPlayerGameMode.useItem(player, player.m_9236_(), hand);
            });
            if (r.m_19077_() || r == InteractionResult.FAIL) { mc.f_91074_.m_21011_(hand, false); return; }
            r = ServerPlayerGameMode.useItem(mc.f_91074_, mc.f_91073_, hand);
            if (r.m_19077_()) return;
        }
    }

    public void useAir() {
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult r = ServerPlayerGameMode.useItem(mc.f_91074_, mc.f_91073_, hand);
            serverSide(() -> ServerPlayerGameMode.useItem(player, player.m_9236_(), hand));
            if (r.m_19077_()) return;
        }
    }

    public void interact(int id) {
        Entity c = mc.f_91073_.m_6815_(id);
        if (c != null) ServerPlayerGameMode.interact(mc.f_91074_, c, InteractionHand.MAIN_HAND);
        serverSide(() -> { Entity e = player.m_9236_().m_6815_(id); if (e != null) ServerPlayerGameMode.interact(player, e, InteractionHand.MAIN_HAND); });
    }

    public void attack(int id) {
        mc.f_91074_.m_21011_(InteractionHand.MAIN_HAND, false);
        serverSide(() -> { Entity e = player.m_9236_().m_6815_(id); if (e != null) ServerPlayerGameMode.attack(player, e); });
    }

    public void look(float yaw, float pitch) {
        mc.f_91074_.m_146922_(yaw); mc.f_91074_.m_146926_(pitch); mc.f_91074_.m_5616_(yaw);
        serverSide(() -> { player.m_146922_(yaw); player.m_146926_(pitch); player.m_5616_(yaw); });
    }

    public void key(String name) {
        int code = keyCode(name);
        if (mc.f_91080_ != null) { mc.f_91080_.m_7933_(code, 0, 0); return; }
        for (KeyMapping k : KeyMapping.ALL) if (k.key() == code) k.click();
        if (code == mc.f_91066_.f_92094_.key()) serverSide(() -> player.m_182294_(false));
    }

    public void scroll(double delta) {
        if (mc.f_91080_ != null) { mc.f_91080_.m_6050_(0, 0, delta); return; }
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta, 0, 0))) return;
        int slot = Math.floorMod(mc.f_91074_.m_150109_().f_35977_ - (int) Math.signum(delta), 9);
        mc.f_91074_.m_150109_().f_35977_ = slot;
        serverSide(() -> player.m_150109_().f_35977_ = slot);
    }

    /** GLFW key codes by name: letters, digits and the keys screens use. */
    public static int keyCode(String name) {
        String n = name.toLowerCase();
        if (n.length() == 1 && Character.isLetterOrDigit(n.charAt(0))) return Character.toUpperCase(n.charAt(0));
        return switch (n) {
            case "escape", "esc" -> 256; case "enter", "return" -> 257; case "tab" -> 258; case "backspace" -> 259;
            case "space" -> 32; case "right" -> 262; case "left" -> 263; case "down" -> 264; case "up" -> 265;
            case "kp_enter" -> 335;
            default -> { try { yield Integer.parseInt(n); } catch (NumberFormatException e) { throw new IllegalArgumentException("unknown key " + name); } }
        };
    }

    // ── speech (Simple Voice Chat) ──
    /** The local player speaks the WAV (48 kHz 16-bit mono) into its voice chat connection: 20 ms Opus frames to the plugins. */
    private void speak(Path wav) {
        try { voice.speak(player, de.maxhenkel.voicechat.plugins.PluginManager.readWav(wav)); }
        catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
    }

    // ── printing ──
    public void printScreen() {
        for (String l : screenLines()) System.out.println(l);
    }

    public List<String> screenLines() {
        List<String> out = new ArrayList<>();
        out.add("[screen] " + (mc.f_91080_ == null ? "none" : mc.f_91080_.getClass().getSimpleName()));
        GuiGraphics s = mc.lastScreen(), h = mc.lastHud();
        if (s != null) for (GuiGraphics.Drawn d : s.drawn()) if (!d.kind().equals("fill")) out.add("[screen]   " + d);
        if (h != null) for (GuiGraphics.Drawn d : h.drawn()) if (!d.kind().equals("fill")) out.add("[hud]   " + d);
        for (String t : mc.f_91062_.drawnInWorld) out.add("[world]   text \"" + t + "\"");
        return out;
    }

    public void printStatus() {
        Player p = player;
        System.out.printf("[status] %s at %.2f %.2f %.2f yaw %.0f pitch %.0f, health %.1f%n", p.m_9236_().m_46472_().m_135782_(),
                p.m_20185_(), p.m_20186_(), p.m_20189_(), p.m_146908_(), p.m_146909_(), p.m_21223_());
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            ItemStack s = p.m_150109_().m_8020_(i);
            if (!s.m_41619_()) System.out.printf("[status] slot %d%s: %s%s%n", i, i == p.m_150109_().f_35977_ ? "*" : "", s,
                    s.m_41783_() == null ? "" : " " + s.m_41783_());
        }
        for (Entity e : p.m_9236_().entities())
            if (e != p && e.m_20280_(p) < 64 * 64)
                System.out.printf("[status] entity %d %s at %.1f %.1f %.1f%n", e.m_19879_(), e.m_6095_(), e.m_20185_(), e.m_20186_(), e.m_20189_());
    }
}
