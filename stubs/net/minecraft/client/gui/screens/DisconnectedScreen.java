// Stand-in for Minecraft 1.20.1: shown after leaving a world.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class DisconnectedScreen extends Screen {
    private final Screen parent;
    private final Component reason;

    public DisconnectedScreen(Screen parent, Component title, Component reason) { super(title); this.parent = parent; this.reason = reason; }

    /**
     * No button is added, unlike the game's screen, which offers one to go back.
     */
    @Override public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, f_96544_ / 2 - 20, 0xAAAAAA);
        g.m_280653_(f_96547_, reason, f_96543_ / 2, f_96544_ / 2, 0xFFFFFF);
    }
    @Override public void m_7379_() { f_96541_.m_91152_(parent); }
}
