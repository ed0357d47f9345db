/*
 * A menu with no slots that only holds the player who opened the clan management screen.
 * ClanManagementItem and ClanManagementMenuProvider both build it through the Player constructor.
 * The FriendlyByteBuf constructor ignores its buffer and takes the player from the inventory's
 * f_35978_ field.
 */
package com.prilarel.skillmod.gui;

import com.prilarel.skillmod.registry.ModMenuTypes;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

/**
 * GUI menu for clan management
 */
public class ClanManagementMenu extends AbstractContainerMenu {

    private final Player player;

    public ClanManagementMenu(int containerId, Inventory playerInventory, Player player) {
        super((MenuType<?>) ModMenuTypes.CLAN_MANAGEMENT_MENU.get(), containerId);
        this.player = player;
    }

    public ClanManagementMenu(int containerId, Inventory playerInventory, FriendlyByteBuf extraData) {
        super((MenuType<?>) ModMenuTypes.CLAN_MANAGEMENT_MENU.get(), containerId);
        this.player = playerInventory.f_35978_;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // No slots to move items between
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Reports the menu as valid for any non-null player, with no distance or item check.
        return player != null;
    }

    public Player getPlayer() {
        return player;
    }
}
