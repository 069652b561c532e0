package com.example.shopmod.client;

import com.example.shopmod.menu.ShopMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import org.lwjgl.glfw.GLFW;

/**
 * A no-op screen used only during the boot camera flight.
 * It prevents the normal vanilla container background from being rendered.
 */
public class EmptyShopScreen extends AbstractContainerScreen<ShopMenu> {

    /**
     * Created by the menu screen constructor in ClientSetup, which keeps the real ShopScreen
     * separately; this screen only keeps the menu open.
     */
    public EmptyShopScreen(ShopMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = 0;
        this.f_97727_ = 0;
    }

    @Override
    public void m_280273_(GuiGraphics guiGraphics) {
        // draw nothing
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // intentionally empty
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // no container background
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // no vanilla inventory labels
    }

    /**
     * Escape is handled here rather than in super, so closing always starts
     * CameraFlight.startOut(), matching the startIn() done when this screen was created.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            // Fly the camera back out to the player.
            CameraFlight.startOut();
            // Close the container, then the screen.
            if (f_96541_ != null && f_96541_.f_91074_ != null) {
                f_96541_.f_91074_.m_6915_();
            }
            f_96541_.m_91152_(null);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
