// Stand-in for Minecraft 1.20.1: a button.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    protected final OnPress f_93717_;

    protected Button(int x, int y, int w, int h, Component message, OnPress onPress) { super(x, y, w, h, message); this.f_93717_ = onPress; }

    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public void m_5691_() { f_93717_.m_93750_(this); }
    @Override public void m_5716_(double mx, double my) { m_5691_(); }

    @FunctionalInterface
    public interface OnPress { void m_93750_(Button b); }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, w = 150, h = 20;

        Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }

        public Builder m_252987_(int x, int y, int w, int h) { this.x = x; this.y = y; this.w = w; this.h = h; return this; }
        public Button m_253136_() { return new Button(x, y, w, h, message, onPress); }
    }
}
