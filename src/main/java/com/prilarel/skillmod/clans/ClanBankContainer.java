package com.prilarel.skillmod.clans;

import com.prilarel.skillmod.network.ClanBankContentsPacket;
import com.prilarel.skillmod.network.ModNetworking;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

/**
 * Container that synchronizes with the persistent ClanBankStorage
 * Manages the slot count automatically based on config
 * Syncs changes to all viewers in real-time
 */
public class ClanBankContainer extends SimpleContainer {
    private final UUID clanId;
    private final ClanBankStorage storage;
    /**
     * Package-visible so ClanBankManager can check whether anyone is still viewing before dropping
     * the cached container.
     */
    final List<ServerPlayer> viewers = new ArrayList<>();

    public ClanBankContainer(UUID clanId) {
        // The size is fixed when the container is built; a later config change does not resize a
        // container that already exists.
        super(ClanBankConfig.getBankSlots()); // Use configurable slot count
        this.clanId = clanId;
        this.storage = ClanBankStorage.get();

        // Load existing contents from storage
        loadFromStorage();
    }

    /**
     * Add a viewer to receive updates
     */
    public void addViewer(ServerPlayer player) {
        // A player is listed at most once, so each update reaches them once.
        if (!viewers.contains(player)) {
            viewers.add(player);
        }
    }

    /**
     * Remove a viewer so it no longer receives updates
     */
    public void removeViewer(ServerPlayer player) {
        viewers.remove(player);
    }

    /**
     * Load items from persistent storage into the container
     */
    private void loadFromStorage() {
        CompoundTag bankData = storage.getOrCreateBankContents(clanId);

        if (bankData.m_128441_("Items")) {
            ListTag itemsList = bankData.m_128437_("Items", 10); // 10 = CompoundTag type
            for (int i = 0; i < itemsList.size(); i++) {
                CompoundTag itemTag = itemsList.m_128728_(i);
                // Slot is stored as a byte; the mask reads it as 0 to 255 instead of a negative
                // number.
                int slot = itemTag.m_128445_("Slot") & 255;
                // Items recorded at or beyond the current size are not loaded, for example slots
                // 27 to 53 after the size drops from 54 to 27.
                if (slot < m_6643_()) {
                    ItemStack stack = ItemStack.m_41712_(itemTag);
                    // This setter is overridden to save, so every loaded item rewrites storage.
                    // itemsList was read from the tag fetched before the loop, so replacing the
                    // stored tag does not disturb this iteration.
                    this.m_6836_(slot, stack);
                }
            }
        }
    }

    /**
     * Save container contents to persistent storage
     */
    private void saveToStorage() {
        CompoundTag bankData = new CompoundTag();
        ListTag itemsList = new ListTag();

        for (int i = 0; i < m_6643_(); i++) {
            ItemStack stack = this.m_8020_(i);
            if (!stack.m_41619_()) {
                CompoundTag itemTag = new CompoundTag();
                // The cast fits because the size is at most 54.
                itemTag.m_128344_("Slot", (byte) i);
                stack.m_41739_(itemTag);
                itemsList.add(itemTag);
            }
        }
        // Items stored at or beyond the current size are kept, so they come back when the size grows.
        ListTag stored = storage.getOrCreateBankContents(clanId).m_128437_("Items", 10);
        for (int i = 0; i < stored.size(); i++) {
            if ((stored.m_128728_(i).m_128445_("Slot") & 255) >= m_6643_()) itemsList.add(stored.m_128728_(i));
        }

        bankData.m_128365_("Items", itemsList);
        // Replaces the clan's whole stored tag; empty slots are simply absent from it.
        storage.setBankContents(clanId, bankData);

        // Sync to all viewers immediately
        syncToViewers();
    }

    /**
     * Send updated contents to all viewers for real-time sync
     */
    private void syncToViewers() {
        if (!viewers.isEmpty()) {
            CompoundTag contents = storage.getOrCreateBankContents(clanId);
            ClanBankContentsPacket packet = new ClanBankContentsPacket(clanId, contents);

            for (ServerPlayer viewer : viewers) {
                ModNetworking.sendToPlayer(packet, viewer);
            }
        }
    }

    @Override
    public void m_6596_() {
        // Every change path ends here, so storage and viewers are updated on each edit.
        super.m_6596_();
        saveToStorage();
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        super.m_6836_(slot, stack);
        m_6596_(); // Trigger immediate save
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack result = super.m_7407_(slot, amount);
        // Nothing was removed, so no save or sync is needed.
        if (!result.m_41619_()) {
            m_6596_(); // Trigger immediate save
        }
        return result;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack result = super.m_8016_(slot);
        if (!result.m_41619_()) {
            m_6596_(); // Trigger immediate save
        }
        return result;
    }
}
