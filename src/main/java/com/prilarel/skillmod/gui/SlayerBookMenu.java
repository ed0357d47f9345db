package com.prilarel.skillmod.gui;

import com.prilarel.skillmod.registry.ModMenuTypes;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

/**
 * Menu behind the slayer book screen. It has no slots and keeps no state; the screen reads the
 * slayer data from the client player itself.
 */
public class SlayerBookMenu extends AbstractContainerMenu {

    public SlayerBookMenu(int containerId, Inventory playerInventory) {
        super((MenuType<?>) ModMenuTypes.SLAYER_BOOK_MENU.get(), containerId);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // No slots to move items between
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        return player != null;
    }
}
