// Stand-in for Minecraft 1.20.1: client translations.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public final class I18n {
    public static String m_118938_(String key, Object... args) { return Language.format(Language.m_128107_().m_6834_(key), args); }
}
