package com.prilarel.skillmod.clans;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.fml.util.thread.SidedThreadGroups;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Persistent storage for clan bank contents
 * Each clan's bank contents persist across server restarts
 */
public class ClanBankStorage extends SavedData {
    /**
     * Name of the saved-data file; changing it means existing banks are not found and start empty.
     */
    private static final String SAVED_DATA_NAME = "prilarel_clan_banks";

    private final Map<UUID, CompoundTag> clanBankContents = new HashMap<>();

    // Static copy for client-side access
    private static final ClanBankStorage clientStorageCopy = new ClanBankStorage();

    // Private constructor - use get() or load() instead
    private ClanBankStorage() {}

    /**
     * Get the clan bank storage for the current server
     * Client-side receives a static copy
     */
    public static ClanBankStorage get() {
        // Only server threads read the world's saved data; every other thread gets
        // clientStorageCopy.
        if (Thread.currentThread().getThreadGroup() == SidedThreadGroups.SERVER) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                ServerLevel overworld = server.m_129880_(Level.f_46428_);
                if (overworld != null) {
                    DimensionDataStorage storage = overworld.m_8895_();
                    // Kept on the overworld so one copy serves every dimension; load is used when
                    // saved data exists, the constructor otherwise.
                    return storage.m_164861_(
                            ClanBankStorage::load,
                            ClanBankStorage::new,
                            SAVED_DATA_NAME
                    );
                }
            }
        }
        return clientStorageCopy;
    }

    /**
     * Load from NBT
     */
    public static ClanBankStorage load(CompoundTag nbt) {
        ClanBankStorage storage = new ClanBankStorage();
        ListTag bankList = nbt.m_128437_("clanBanks", 10); // 10 = CompoundTag

        for (Tag tag : bankList) {
            CompoundTag bankEntry = (CompoundTag) tag;
            UUID clanId = NbtUtils.m_129233_(bankEntry.m_128423_("clanId"));
            CompoundTag contents = bankEntry.m_128469_("contents");
            // If two entries share a clan id, the later one wins.
            storage.clanBankContents.put(clanId, contents);
        }

        return storage;
    }

    /**
     * Save to NBT
     */
    @Override
    public CompoundTag m_7176_(CompoundTag compound) {
        ListTag bankList = new ListTag();

        for (Map.Entry<UUID, CompoundTag> entry : clanBankContents.entrySet()) {
            CompoundTag bankEntry = new CompoundTag();
            bankEntry.m_128365_("clanId", NbtUtils.m_129226_(entry.getKey()));
            // The held tag itself is written, not a copy.
            bankEntry.m_128365_("contents", entry.getValue());
            bankList.add(bankEntry);
        }

        compound.m_128365_("clanBanks", bankList);
        return compound;
    }

    /**
     * Get or create bank contents for a clan
     */
    public CompoundTag getOrCreateBankContents(UUID clanId) {
        // Marks dirty only when an entry is created. The returned tag is the one held in the map,
        // so edits to it are not marked dirty by themselves.
        return clanBankContents.computeIfAbsent(clanId, id -> {
            m_77762_();
            return new CompoundTag();
        });
    }

    /**
     * Update bank contents
     */
    public void setBankContents(UUID clanId, CompoundTag contents) {
        clanBankContents.put(clanId, contents);
        m_77762_();
    }

    /**
     * Remove bank contents (when clan is deleted)
     */
    public void removeBankContents(UUID clanId) {
        // Marks dirty only when something was actually removed.
        if (clanBankContents.remove(clanId) != null) {
            m_77762_();
        }
    }

    /**
     * Check if a clan has a bank
     */
    public boolean hasBank(UUID clanId) {
        return clanBankContents.containsKey(clanId);
    }
}
