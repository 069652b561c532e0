// Stand-in for Minecraft 1.20.1: the inventory screen's entity preview (draws the entity with its renderer).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    /**
     * angleX and angleY are ignored here; the game turns the entity by them.
     */
    public static void renderEntityInInventoryFollowsAngle(GuiGraphics g, int x, int y, int scale, float angleX, float angleY, LivingEntity e) {
        g.drawn().add(new GuiGraphics.Drawn("entity", e.m_6095_().toString(), x, y, scale));
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 50);
        g.m_280168_().m_85841_(scale, scale, -scale);
        Minecraft.m_91087_().f_91063_.entityRenderDispatcher().m_114384_(e, 0, 0, 0, 0, 1, g.m_280168_(), g.m_280091_(), LightTexture.f_173040_);
        g.m_280168_().m_85849_();
    }
}
