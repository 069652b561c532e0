// Stand-in for Minecraft 1.20.1: a text's colour and styles.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

public class Style {
    final Set<ChatFormatting> formats = EnumSet.noneOf(ChatFormatting.class);

    public Integer color() {
        for (ChatFormatting f : formats) if (f.m_126665_() != null) return f.m_126665_();
        return null;
    }
}
