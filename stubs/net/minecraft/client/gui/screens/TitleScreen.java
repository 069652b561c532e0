// Stand-in for Minecraft 1.20.1: the title screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() { super(Component.m_237113_("Minecraft")); }

    /**
     * Draws only this one line, with no buttons.
     */
    @Override public void m_88315_(GuiGraphics g, int mx, int my, float partial) { g.m_280137_(f_96547_, "Minecraft (stand-in)", f_96543_ / 2, 40, 0xFFFFFF); }
}
