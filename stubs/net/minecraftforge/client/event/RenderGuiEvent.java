// Stand-in for Forge 47: the HUD is drawn.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.Event;

public class RenderGuiEvent extends Event {
    private final Window window;
    private final GuiGraphics guiGraphics;
    private final float partialTick;

    protected RenderGuiEvent(Window window, GuiGraphics g, float partialTick) { this.window = window; this.guiGraphics = g; this.partialTick = partialTick; }

    public GuiGraphics getGuiGraphics() { return guiGraphics; }
    public float getPartialTick() { return partialTick; }

    @net.minecraftforge.eventbus.api.Cancelable
    public static class Pre extends RenderGuiEvent { public Pre(Window w, GuiGraphics g, float p) { super(w, g, p); } }
    public static class Post extends RenderGuiEvent { public Post(Window w, GuiGraphics g, float p) { super(w, g, p); } }
}
