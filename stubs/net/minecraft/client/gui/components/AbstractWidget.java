// Stand-in for Minecraft 1.20.1: a widget with bounds and a message.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable {
    protected int f_93618_, f_93619_;
    private int x, y;
    private Component message;
    public boolean f_93623_ = true, f_93624_ = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.f_93618_ = width; this.f_93619_ = height; this.message = message;
    }

    public boolean m_5953_(double mx, double my) { return f_93623_ && f_93624_ && mx >= x && my >= y && mx < x + f_93618_ && my < y + f_93619_; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        if (!f_93624_) return;
        g.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF404040);
        g.m_280653_(Minecraft.m_91087_().f_91062_, message, x + f_93618_ / 2, y + (f_93619_ - 8) / 2, 0xFFFFFF);
    }

    /**
     * No click sound is played here, unlike the game's widgets.
     */
    public boolean m_6375_(double mx, double my, int button) {
        if (button != 0 || !m_5953_(mx, my)) return false;
        m_5716_(mx, my);
        return true;
    }
    public void m_5716_(double mx, double my) {}
}
