// Stand-in for Minecraft 1.20.1: text that can be styled.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String literal, key;
    private final Object[] args;
    private final Style style = new Style();

    MutableComponent(String literal, String key, Object[] args) { this.literal = literal; this.key = key; this.args = args; }

    /**
     * RESET is just added to the set here, while Minecraft clears the whole style on it.
     */
    public MutableComponent m_130940_(ChatFormatting f) {
        if (f.m_126665_() != null) style.formats.removeIf(o -> o.m_126665_() != null);
        style.formats.add(f);
        return this;
    }
    public MutableComponent m_130944_(ChatFormatting... fs) { for (ChatFormatting f : fs) m_130940_(f); return this; }

    @Override public Style m_7383_() { return style; }

    @Override public String getString() {
        return literal != null ? literal : Language.format(Language.m_128107_().m_6834_(key), args);
    }
    @Override public String toString() { return getString(); }
}
