// Stand-in for Minecraft 1.20.1: text that can be styled and appended to.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String literal, key;
    private final Object[] args;
    private final Style style = new Style();
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String literal, String key, Object[] args) { this.literal = literal; this.key = key; this.args = args; }

    public MutableComponent m_130940_(ChatFormatting f) {
        if (f.m_126665_() != null) style.formats.removeIf(o -> o.m_126665_() != null);
        style.formats.add(f);
        return this;
    }
    public MutableComponent m_130944_(ChatFormatting... fs) { for (ChatFormatting f : fs) m_130940_(f); return this; }
    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }
    public MutableComponent m_130946_(String s) { return m_7220_(Component.m_237113_(s)); }
    public MutableComponent m_6881_() {
        MutableComponent c = new MutableComponent(literal, key, args);
        c.style.formats.addAll(style.formats); c.siblings.addAll(siblings);
        return c;
    }

    public String key() { return key; }
    public Object[] args() { return args; }
    @Override public Style m_7383_() { return style; }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(literal != null ? literal : Language.format(Language.m_128107_().m_6834_(key), args));
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }
    @Override public String toString() { return getString(); }
}
