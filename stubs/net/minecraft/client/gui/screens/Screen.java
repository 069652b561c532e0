// Stand-in for Minecraft 1.20.1: a screen with its widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_, f_96544_;
    private final List<Renderable> renderables = new ArrayList<>();
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) { this.f_96539_ = title; }

    /** init(Minecraft, width, height): called when the screen opens. */
    public final void m_6575_(Minecraft mc, int width, int height) {
        f_96541_ = mc; f_96547_ = mc.f_91062_; f_96543_ = width; f_96544_ = height;
        renderables.clear(); widgets.clear();
        m_7856_();
    }
    protected void m_7856_() {}

    protected <T extends AbstractWidget> T m_142416_(T w) { renderables.add(w); widgets.add(w); return w; }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        for (Renderable r : renderables) r.m_88315_(g, mouseX, mouseY, partial);
    }
    /**
     * Always the translucent gradient; the game's screen draws its dirt background instead when no
     * world is loaded.
     */
    public void m_280273_(GuiGraphics g) { g.m_280024_(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010); }

    public void m_86600_() {}
    public boolean m_7043_() { return true; }
    public boolean m_6913_() { return true; }
    public void m_7379_() { f_96541_.m_91152_(null); }
    public void m_7861_() {}

    /**
     * Only escape is handled; the game's screen also moves focus with Tab and the arrow keys.
     */
    public boolean m_7933_(int key, int scan, int mods) {
        if (key == 256 && m_6913_()) { m_7379_(); return true; }
        return false;
    }
    public boolean m_6375_(double mx, double my, int button) {
        for (AbstractWidget w : new ArrayList<>(widgets)) if (w.m_6375_(mx, my, button)) return true;
        return false;
    }
    public boolean m_6050_(double mx, double my, double delta) { return false; }
}
