// Stand-in for Minecraft 1.20.1 (with Forge's client events): the client: its level copy, player, screen, options and frames; prints what the player sees and hears.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    /**
     * Always false here whatever the OS, unlike Minecraft, where it is true on macOS.
     */
    public static final boolean f_91002_ = false;
    private static Minecraft instance;

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public HitResult f_91077_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_;
    public final File f_91069_;

    private final Window window = new Window();
    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();
    private IntegratedServer server;
    private ClientPacketListener connection;
    private final List<String> messages = new ArrayList<>();
    private GuiGraphics lastHud, lastScreen;
    private float partialTick;

    public Minecraft(File gameDirectory) {
        this.f_91069_ = gameDirectory;
        this.f_91063_ = new GameRenderer(this);
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; }

    public TextureManager m_91097_() { return textureManager; }
    public ResourceManager m_91098_() { return ResourceManager.ASSETS; }
    public SoundManager m_91106_() { return soundManager; }
    public Window m_91268_() { return window; }
    public RenderBuffers m_91269_() { return renderBuffers; }
    public ItemRenderer m_91291_() { return itemRenderer; }
    public BlockRenderDispatcher m_91289_() { return blockRenderer; }
    public BlockEntityRenderDispatcher m_167982_() { return blockEntityRenderDispatcher; }
    public EntityModelSet m_167973_() { return entityModels; }
    public float m_91296_() { return partialTick; }
    /**
     * Always null here, unlike Minecraft, which gives the ServerData of a multiplayer connection.
     */
    public ServerData m_91089_() { return null; }
    public IntegratedServer m_91092_() { return server; }
    public ClientPacketListener m_91403_() { return connection; }
    /**
     * Worked out on each call, ignoring overlays and LAN publishing, unlike Minecraft, which
     * stores a flag updated once per frame.
     */
    public boolean m_91104_() { return server != null && f_91080_ != null && f_91080_.m_7043_(); }

    /** The world this client joined: its server and connection. */
    public void joinWorld(IntegratedServer server, ClientPacketListener connection) { this.server = server; this.connection = connection; }

    /**
     * A null screen with a dead player opens no death screen here, unlike Minecraft.
     */
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) f_91080_.m_7861_();
        if (screen == null && f_91073_ == null) screen = new TitleScreen();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    /** clearLevel: the client leaves its world and the single-player server stops. */
    public void m_91399_() {
        f_91073_ = null;
        f_91074_ = null;
        if (server != null) { server.stop(); server = null; }
        connection = null;
    }

    // ── what the server sends ──
    public void showMessage(Component message, boolean actionBar) {
        String line = (actionBar ? "[actionbar] " : "[chat] ") + message.getString();
        messages.add(line);
        System.out.println(line);
    }
    public List<String> messages() { return messages; }

    public void playSoundFromServer(SoundEvent sound, double x, double y, double z) {
        soundManager.say(String.format("[sound] %s @ %.1f %.1f %.1f", sound.m_11660_(), x, y, z));
    }
    public void particlesFromServer(ParticleOptions p, double x, double y, double z, int count) {
        System.out.printf("[particles] %s x%d @ %.1f %.1f %.1f%n", p.m_6012_(), count, x, y, z);
    }

    public void openMenuFromServer(MenuType<?> type, int id, Component title, FriendlyByteBuf data) {
        if (f_91074_ == null) return;
        AbstractContainerMenu menu = type.create(id, f_91074_.m_150109_(), data);
        Screen screen = MenuScreens.create(type, menu, f_91074_.m_150109_(), title);
        f_91074_.f_36096_ = menu;
        if (screen != null) m_91152_(screen);
    }
    public void closeMenuFromServer() {
        if (f_91074_ != null && f_91080_ instanceof AbstractContainerScreen<?>) f_91074_.m_108763_();
    }

    // ── ticks and frames ──
    public void tick() {
        if (connection != null) connection.m_104910_().runClientQueue();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.m_86600_();
        if (f_91073_ != null && !m_91104_()) f_91073_.tick();
        soundManager.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public void renderFrame(float partial) {
        partialTick = partial;
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partial));
        f_91062_.drawnInWorld.clear();
        if (f_91073_ != null) f_91063_.renderLevel(partial);
        lastHud = null;
        if (f_91073_ != null && !f_91066_.f_92062_) {
            GuiGraphics g = new GuiGraphics(this, renderBuffers.m_110104_());
            // Nothing is drawn between Pre and Post here and cancelling Pre has no effect, unlike
            // Minecraft, which draws the vanilla HUD between them.
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(window, g, partial));
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, g, partial));
            g.m_280262_();
            lastHud = g;
        }
        lastScreen = null;
        if (f_91080_ != null) {
            GuiGraphics g = new GuiGraphics(this, renderBuffers.m_110104_());
            // The mouse always sits at the middle of the GUI here, unlike Minecraft, which passes
            // the real cursor position.
            f_91080_.m_88315_(g, window.m_85445_() / 2, window.m_85446_() / 2, partial);
            g.m_280262_();
            lastScreen = g;
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partial));
    }

    /** What the last frame drew on the HUD and on the open screen. */
    public GuiGraphics lastHud() { return lastHud; }
    public GuiGraphics lastScreen() { return lastScreen; }
}
