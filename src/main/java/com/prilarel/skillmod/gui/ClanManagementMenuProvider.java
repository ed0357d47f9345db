/*
 * Supplies the title and a ClanManagementMenu for a screen request, passing the opening player
 * into the menu's Player constructor.
 */
package com.prilarel.skillmod.gui;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Menu provider for clan management
 */
public class ClanManagementMenuProvider implements MenuProvider {

    @Override
    public Component m_5446_() {
        // Same title text that ClanManagementItem builds inline.
        return Component.m_237113_("Clan Management");
    }

    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
        return new ClanManagementMenu(containerId, playerInventory, player);
    }
}
