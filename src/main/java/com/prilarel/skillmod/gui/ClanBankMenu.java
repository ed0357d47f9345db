package com.prilarel.skillmod.gui;

import com.prilarel.skillmod.capabilities.PlayerClanCapability;
import com.prilarel.skillmod.clans.ClanBankContainer;
import com.prilarel.skillmod.clans.ClanBankManager;
import com.prilarel.skillmod.clans.ClanBankStorage;
import com.prilarel.skillmod.clans.ClanPermission;
import com.prilarel.skillmod.network.ClanBankContentsPacket;
import com.prilarel.skillmod.network.ModNetworking;
import com.prilarel.skillmod.registry.ModMenuTypes;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Menu for the clan bank: the bank's rows of slots above the player's inventory and hotbar.
 * Taking from the bank needs WITHDRAW_BANK and putting in needs DEPOSIT_BANK; opening already
 * required VIEW_BANK (ClanBankManager). On the server the viewing player is registered with the
 * shared container while the menu is open, so every change reaches the other viewers.
 */
public class ClanBankMenu extends AbstractContainerMenu {

    private final UUID clanId;
    private final ClanBankContainer bankContainer;
    private final Player player;
    /**
     * Taken from the container, whose size is fixed when it is built, not from the current config.
     */
    private final int bankSlots;

    /**
     * Menu slots 0 to bankSlots-1 are the bank, then 27 main inventory slots, then 9 hotbar slots.
     * The positions follow ClanBankScreen's layout: bank rows from y=18, the inventory 14 px below
     * the last bank row, the hotbar 4 px below the inventory.
     */
    public ClanBankMenu(int containerId, Inventory playerInventory, UUID clanId, ClanBankContainer bankContainer) {
        super((MenuType<?>) ModMenuTypes.CLAN_BANK_MENU.get(), containerId);
        this.clanId = clanId;
        this.bankContainer = bankContainer;
        this.player = playerInventory.f_35978_;
        this.bankSlots = bankContainer.m_6643_();

        int rows = getBankRows();
        for (int row = 0; row < rows; ++row) {
            for (int col = 0; col < 9; ++col) {
                this.m_38897_(new BankSlot(bankContainer, col + row * 9, 8 + col * 18, 18 + row * 18));
            }
        }

        int inventoryY = 18 + rows * 18 + 14;
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 9; ++j) {
                this.m_38897_(new Slot(playerInventory, j + i * 9 + 9, 8 + j * 18, inventoryY + i * 18));
            }
        }
        for (int k = 0; k < 9; ++k) {
            this.m_38897_(new Slot(playerInventory, k, 8 + k * 18, inventoryY + 58));
        }

        // The client builds its own container from its copy of ClanBankStorage, so the current
        // contents are sent before the screen-open packet that follows this constructor. From then
        // on the shared container sends every change to its viewers.
        if (this.player instanceof ServerPlayer serverPlayer) {
            ModNetworking.sendToPlayer(
                    new ClanBankContentsPacket(clanId, ClanBankStorage.get().getOrCreateBankContents(clanId)), serverPlayer);
            bankContainer.addViewer(serverPlayer);
        }
    }

    public int getBankRows() {
        return bankSlots / 9;
    }

    public int getBankSlots() {
        return bankSlots;
    }

    /**
     * Shift-click: a bank stack goes to the player's inventory, filled from the hotbar end as a
     * chest does; an inventory stack goes into the bank from its first slot. Returns the moved stack's original copy, or empty when nothing moved or
     * the rank lacks the permission for that direction.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (index < 0 || index >= this.f_38839_.size()) {
            return ItemStack.f_41583_;
        }
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        if (index < bankSlots) {
            if (!hasBankPermission(player, ClanPermission.WITHDRAW_BANK)
                    || !this.m_38903_(stack, bankSlots, this.f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else {
            if (!hasBankPermission(player, ClanPermission.DEPOSIT_BANK)
                    || !this.m_38903_(stack, 0, bankSlots, false)) {
                return ItemStack.f_41583_;
            }
        }

        // Either call marks the source container changed; for the bank that saves and syncs.
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return original;
    }

    /**
     * Valid while the player is still in this clan and their rank can still view the bank, so a
     * kick or a demotion closes it.
     */
    @Override
    public boolean m_6875_(Player player) {
        return hasBankPermission(player, ClanPermission.VIEW_BANK);
    }

    /**
     * On close the server stops sending this player updates and lets ClanBankManager drop the
     * cached container once nobody views it; the contents are already in ClanBankStorage.
     */
    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        if (player instanceof ServerPlayer serverPlayer) {
            bankContainer.removeViewer(serverPlayer);
            ClanBankManager.cleanupContainer(clanId);
        }
    }

    /**
     * Checked against the player's own clan data, which the client also holds, so both sides
     * agree on what a slot accepts.
     */
    private boolean hasBankPermission(Player player, ClanPermission permission) {
        if (player == null) {
            return false;
        }
        PlayerClanCapability clanCap = player.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
        return clanCap != null && clanId.equals(clanCap.getClanId()) && clanCap.hasPermission(permission);
    }

    /**
     * A bank slot that only accepts items from ranks that may deposit and only gives them to ranks
     * that may withdraw.
     */
    private class BankSlot extends Slot {
        BankSlot(ClanBankContainer container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return hasBankPermission(player, ClanPermission.DEPOSIT_BANK);
        }

        @Override
        public boolean m_8010_(Player taker) {
            return hasBankPermission(taker, ClanPermission.WITHDRAW_BANK);
        }
    }
}
