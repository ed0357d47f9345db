package com.prilarel.skillmod.gui;

import com.prilarel.skillmod.registry.ModMenuTypes;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

/**
 * Menu behind the skill book screen. It has no slots; SkillBookScreen reads the player's skills
 * through getPlayer().
 */
public class SkillBookMenu extends AbstractContainerMenu {

    /**
     * On the server this is the player the book was opened for; on the client ModMenuTypes passes
     * the inventory's own player.
     */
    private final Player player;

    public SkillBookMenu(int containerId, Inventory playerInventory, Player player) {
        super((MenuType<?>) ModMenuTypes.SKILL_BOOK_MENU.get(), containerId);
        this.player = player;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // No slots to move items between
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The book is not checked, so the menu stays valid for any non-null player.
        return player != null;
    }

    public Player getPlayer() {
        return player;
    }
}
