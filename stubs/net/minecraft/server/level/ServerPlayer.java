// Stand-in for Minecraft 1.20.1 (with Forge's hooks): a player on the server.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_;
    public final MinecraftServer f_8924_;
    private int containerCounter;
    private int respawnIn = -1;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), 0, profile);
        this.f_8924_ = server;
    }

    public void attach(Connection connection) { f_8906_ = new ServerGamePacketListenerImpl(f_8924_, connection, this); }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    @Override public MinecraftServer m_20194_() { return f_8924_; }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        f_8906_.toClient(message, () -> net.minecraft.client.Minecraft.m_91087_().showMessage(message, actionBar));
    }

    /** teleportTo: another level moves the player there and fires Forge's PlayerChangedDimensionEvent. */
    public void m_8999_(ServerLevel to, double x, double y, double z, float yaw, float pitch) {
        ServerLevel from = m_284548_();
        if (m_5803_()) m_6145_(true, true);
        if (from == to) { m_7678_(x, y, z, yaw, pitch); return; }
        from.removePlayer(this);
        setLevel(to);
        m_7678_(x, y, z, yaw, pitch);
        to.addPlayer(this);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), to.m_46472_()));
    }

    // ── menus ──
    public int nextContainerCounter() { containerCounter = containerCounter % 100 + 1; return containerCounter; }

    public void openMenu(AbstractContainerMenu menu) {
        if (f_36096_ != f_36095_) m_6915_();
        f_36096_ = menu;
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, menu));
    }

    /** closeContainer: Forge's close event, then the client's screen closes. */
    @Override
    public void m_6915_() {
        m_9230_();
        f_8906_.toClient("close_container", () -> net.minecraft.client.Minecraft.m_91087_().closeMenuFromServer());
    }
    /** doCloseContainer */
    public void m_9230_() {
        if (f_36096_ == f_36095_) return;
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this, f_36096_));
        super.m_6915_();
    }

    /** drop (the drop key): the selected stack, or one of it. */
    public boolean m_182294_(boolean all) {
        ItemStack s = m_150109_().m_182403_(all);
        return m_36176_(s, true) != null;
    }

    // ── death and respawn ──
    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (!f_20890_) return;
        m_5661_(Component.m_237113_("You died!"), false);
        // Every non-empty slot is dropped at the player's feet whatever the keepInventory rule
        // says, and respawnIn makes the respawn run by itself on the second tick after death; in
        // Minecraft the player stays on the death screen until the client asks to respawn.
        for (int i = 0; i < m_150109_().m_6643_(); i++) {
            ItemStack s = m_150109_().m_8020_(i);
            if (!s.m_41619_()) { m_150109_().m_6836_(i, ItemStack.f_41583_); m_9236_().m_7967_(new net.minecraft.world.entity.item.ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), s)); }
        }
        respawnIn = 1;
    }

    public void resetAfterDeath() { f_20890_ = false; f_20919_ = 0; m_21153_(m_21233_()); m_20334_(0, 0, 0); respawnIn = -1; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (respawnIn >= 0 && respawnIn-- == 0) f_8924_.execute(() -> f_8924_.m_6846_().m_11236_(this, false));
    }
}
