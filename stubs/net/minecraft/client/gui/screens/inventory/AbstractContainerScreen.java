// Stand-in for Minecraft 1.20.1: a screen over a menu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected final T f_97732_;
    protected int f_97726_ = 176, f_97727_ = 166, f_97735_, f_97736_;

    protected AbstractContainerScreen(T menu, Inventory inv, Component title) { super(title); this.f_97732_ = menu; }

    @Override public T m_6262_() { return f_97732_; }

    @Override protected void m_7856_() { f_97735_ = (f_96543_ - f_97726_) / 2; f_97736_ = (f_96544_ - f_97727_) / 2; }

    protected abstract void m_7286_(GuiGraphics g, float partial, int mouseX, int mouseY);
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {}
    protected void m_280072_(GuiGraphics g, int mouseX, int mouseY) {}
    protected void m_181908_() {}

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // Only background, widgets and labels are drawn; slots, the carried item and tooltips are
        // not, unlike the game.
        m_7286_(g, partial, mouseX, mouseY);
        super.m_88315_(g, mouseX, mouseY, partial);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(f_97735_, f_97736_, 0);
        m_280003_(g, mouseX, mouseY);
        g.m_280168_().m_85849_();
    }

    @Override public final void m_86600_() { m_181908_(); }
    @Override public void m_7379_() { f_96541_.f_91074_.m_6915_(); }
    @Override public boolean m_7043_() { return false; }
}
