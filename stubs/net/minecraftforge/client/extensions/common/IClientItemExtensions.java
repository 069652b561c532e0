// Stand-in for Forge 47: an item's client-side rendering hooks.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.ItemStack;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {};

    /**
     * Gives null here, where Forge's default returns the game's shared block-entity item renderer.
     */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() { return null; }

    static IClientItemExtensions of(ItemStack stack) { return (IClientItemExtensions) stack.m_41720_().getRenderPropertiesInternal(); }
}
