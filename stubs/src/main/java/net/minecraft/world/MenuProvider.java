package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** Stand-in for MenuProvider: only the members the mod calls. Part of the host stand-in, not a game. */
public interface MenuProvider {
    /** getDisplayName: the menu's title. */
    Component m_5446_();

    /** createMenu */
    AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player);
}
