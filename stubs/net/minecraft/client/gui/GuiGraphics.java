// Stand-in for Minecraft 1.20.1: GUI drawing: records the strings, items, fills and blits, so a screen and the HUD can be printed.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public record Drawn(String kind, String text, int x, int y, int color) {
        @Override public String toString() { return kind + " \"" + text + "\" @ " + x + "," + y; }
    }

    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource buffers;
    private final List<Drawn> drawn = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource buffers) { this.minecraft = minecraft; this.buffers = buffers; }

    public List<Drawn> drawn() { return drawn; }
    /** What is drawn at x, y lands on the screen where the pose puts it. */
    private Drawn at(String kind, String text, int x, int y, int color) {
        org.joml.Vector3f p = pose.m_85850_().m_252922_().transformPosition(x, y, 0, new org.joml.Vector3f());
        return new Drawn(kind, text, Math.round(p.x), Math.round(p.y), color);
    }
    public PoseStack m_280168_() { return pose; }
    public MultiBufferSource.BufferSource m_280091_() { return buffers; }

    /**
     * Records only the first corner and the colour, and draws nothing, unlike the game's fill.
     */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) { drawn.add(at("fill", "", x1, y1, color)); }
    /**
     * Keeps only the first of the two colours, and draws nothing.
     */
    public void m_280024_(int x1, int y1, int x2, int y2, int from, int to) { drawn.add(at("fill", "", x1, y1, from)); }
    /**
     * Empty body: the colour is ignored here, while the game's version sets the shader colour for
     * what follows.
     */
    public void m_280246_(float r, float g, float b, float a) {}
    public void m_280262_() { buffers.m_109911_(); }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add(at("text", text, x, y, color));
        return x + font.m_92895_(text);
    }
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { return m_280056_(font, text.getString(), x, y, color, shadow); }
    public void m_280137_(Font font, String text, int x, int y, int color) { m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true); }
    public void m_280653_(Font font, Component text, int x, int y, int color) { m_280137_(font, text.getString(), x, y, color); }

    /**
     * Records only the texture and position; no texture is drawn, unlike the game's blit.
     */
    public void m_280163_(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int tw, int th) { drawn.add(at("blit", tex.toString(), x, y, 0)); }
    public void m_280411_(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uw, int vh, int tw, int th) { drawn.add(at("blit", tex.toString(), x, y, 0)); }

    /** renderItem: recorded, and drawn through the item's renderer. */
    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack.m_41619_()) return;
        drawn.add(at("item", stack.m_41720_().id().toString(), x, y, stack.m_41613_()));
        pose.m_85836_();
        pose.m_252880_(x + 8, y + 8, 150);
        pose.m_85841_(16, -16, 16);
        minecraft.m_91291_().m_269128_(stack, ItemDisplayContext.GUI, 0xF000F0, 0, pose, buffers, minecraft.f_91073_, 0);
        pose.m_85849_();
    }
}
