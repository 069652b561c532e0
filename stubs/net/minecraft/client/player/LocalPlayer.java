// Stand-in for Minecraft 1.20.1: this client's player.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener f_108617_;

    public LocalPlayer(ClientLevel level, GameProfile profile, ClientPacketListener connection) { super(level, profile); this.f_108617_ = connection; }

    @Override public void m_5661_(Component message, boolean actionBar) { Minecraft.m_91087_().showMessage(message, actionBar); }

    /** closeContainer: the server is told, and the screen closes here. */
    @Override
    public void m_6915_() {
        // Runs the server's close directly on its player instead of sending a container-close
        // packet.
        f_108617_.m_104910_().deliverToServer(() -> {
            var sp = f_108617_.m_104910_().player;
            if (sp != null) sp.m_9230_();
        });
        m_108763_();
    }
    /** clientSideCloseContainer */
    public void m_108763_() { super.m_6915_(); Minecraft.m_91087_().m_91152_(null); }
}
