// Stand-in for Minecraft 1.20.1: a menu provider from a constructor and a title.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class SimpleMenuProvider implements MenuProvider {
    private final Constructor menuConstructor;
    private final Component title;

    public SimpleMenuProvider(Constructor menuConstructor, Component title) { this.menuConstructor = menuConstructor; this.title = title; }

    @Override public Component m_5446_() { return title; }
    @Override public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) { return menuConstructor.m_39953_(id, inv, player); }

    @FunctionalInterface
    public interface Constructor {
        AbstractContainerMenu m_39953_(int id, Inventory inv, Player player);
    }
}
