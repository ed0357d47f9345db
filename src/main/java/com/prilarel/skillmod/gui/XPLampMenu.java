/*
 * Carries an XP lamp's experience amount for the skill selection screen. XPLampItem builds it with
 * the lamp stack it was opened from. The FriendlyByteBuf constructor reads only the amount that
 * XPLampItem writes into the buffer and leaves the stack as f_41583_.
 */
package com.prilarel.skillmod.gui;

import com.prilarel.skillmod.registry.ModMenuTypes;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

public class XPLampMenu extends AbstractContainerMenu {
    
    private final Player player;
    private final int xpAmount;
    private final ItemStack lampStack;
    
    public XPLampMenu(int containerId, Inventory playerInventory, FriendlyByteBuf extraData) {
        super((MenuType<?>) ModMenuTypes.XP_LAMP_MENU.get(), containerId);
        this.player = playerInventory.f_35978_;
        // This must stay the only read, to match the single writeInt in
        // XPLampItem.openSkillSelectionGUI.
        this.xpAmount = extraData.readInt();
        this.lampStack = ItemStack.f_41583_; // The lamp stack is not sent to the client
    }
    
    public XPLampMenu(int containerId, Inventory playerInventory, Player player, int xpAmount, ItemStack lampStack) {
        super((MenuType<?>) ModMenuTypes.XP_LAMP_MENU.get(), containerId);
        this.player = player;
        this.xpAmount = xpAmount;
        this.lampStack = lampStack;
    }
    
    @Override
    public ItemStack m_7648_(Player player, int index) {
        // No slots to move items between
        return ItemStack.f_41583_;
    }
    
    @Override
    public boolean m_6875_(Player player) {
        // Check if the lamp is still in player's inventory
        if (lampStack.m_41619_()) {
            return player != null; // Allow if no specific lamp requirement
        }
        // When a real lamp is held, the menu stays valid only while the player's inventory passes
        // m_36063_ for that stack.
        return player.m_150109_().m_36063_(lampStack);
    }
    
    public Player getPlayer() {
        return player;
    }
    
    public int getXpAmount() {
        return xpAmount;
    }
    
    public ItemStack getLampStack() {
        return lampStack;
    }
}
