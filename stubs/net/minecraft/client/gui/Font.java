// Stand-in for Minecraft 1.20.1: the font: every character 6 pixels wide, lines 9 high; text drawn in the world is recorded.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import org.joml.Matrix4f;

public class Font {
    public final int f_92712_ = 9;
    /** Text drawn in the world this frame. */
    public final List<String> drawnInWorld = new ArrayList<>();

    public int m_92895_(String text) { return text == null ? 0 : net.minecraft.ChatFormatting.m_126649_(text).length() * 6; }
    public int m_92852_(Component text) { return m_92895_(text.getString()); }

    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f pose, MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        drawnInWorld.add(text);
        return (int) x + m_92895_(text);
    }
    public int m_272077_(Component text, float x, float y, int color, boolean shadow, Matrix4f pose, MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        return m_271703_(text.getString(), x, y, color, shadow, pose, buffers, mode, background, light);
    }

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }
}
