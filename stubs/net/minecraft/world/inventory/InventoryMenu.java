// Stand-in for Minecraft 1.20.1: the player's own inventory menu.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    /** The block atlas. */
    public static final ResourceLocation f_39692_ = new ResourceLocation("textures/atlas/blocks.png");

    public InventoryMenu(Inventory inventory) { super(null, 0); }

    /**
     * Shift-click moves nothing here; the game moves the stack between sections.
     */
    @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
    @Override public boolean m_6875_(Player player) { return true; }
}
