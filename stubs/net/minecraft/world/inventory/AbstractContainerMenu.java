// Stand-in for Minecraft 1.20.1: a menu a player has open.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int f_38840_;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) { this.menuType = menuType; this.f_38840_ = containerId; }

    /**
     * A null menu type comes back as null here. Minecraft throws UnsupportedOperationException
     * instead.
     */
    public MenuType<?> m_6772_() { return menuType; }
    public abstract ItemStack m_7648_(Player player, int index);
    public abstract boolean m_6875_(Player player);
    /** broadcastChanges: the slots go to the client (there are none to send here). */
    public void m_38946_() {}
    /** setCarried: the stack held on the cursor. */
    public void m_142503_(ItemStack stack) { carried = stack; }
}
