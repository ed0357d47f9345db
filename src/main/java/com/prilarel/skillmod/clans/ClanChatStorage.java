/*
 * Keeps each clan's recent chat messages, keyed by clan UUID, as saved world data. get() resolves
 * the shared instance, addMessage appends and trims, and load and m_7176_ turn the whole map into
 * a "clanChats" list tag and back. On the server thread get() takes the instance from the
 * overworld's data storage under SAVED_DATA_NAME, loading or creating it there. Anywhere else it
 * returns one static instance, which only updateClientCopy fills. Each change that addMessage or
 * clearChatHistory makes to the map ends with a call to m_77762_.
 */
package com.prilarel.skillmod.clans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

public class ClanChatStorage extends SavedData {
    private static final String SAVED_DATA_NAME = "prilarel_clan_chat";
    /**
     * Only addMessage applies this cap; load keeps however many messages the saved tag holds.
     */
    private static final int MAX_MESSAGES_PER_CLAN = 100;

    private final Map<UUID, List<StoredChatMessage>> clanChatHistory = new HashMap<>();

    // Static copy for client-side access
    private static final ClanChatStorage clientStorageCopy = new ClanChatStorage();

    // Private constructor - use get() or load() instead
    private ClanChatStorage() {}

    /**
     * Get the clan chat storage for the current server
     * Client-side receives a static copy
     */
    public static ClanChatStorage get() {
        // The thread group decides the side. A server thread with no running server, or with no
        // overworld, also gets the static instance.
        if (Thread.currentThread().getThreadGroup() == SidedThreadGroups.SERVER) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                ServerLevel overworld = server.m_129880_(Level.f_46428_);
                if (overworld != null) {
                    DimensionDataStorage storage = overworld.m_8895_();
                    return storage.m_164861_(
                            ClanChatStorage::load,
                            ClanChatStorage::new,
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
    public static ClanChatStorage load(CompoundTag nbt) {
        ClanChatStorage storage = new ClanChatStorage();
        // Each entry holds "clanId" and a "messages" list, and the messages are read back in the
        // order they were written, oldest first.
        ListTag clanList = nbt.m_128437_("clanChats", 10); // 10 = CompoundTag type

        for (Tag tag : clanList) {
            CompoundTag clanEntry = (CompoundTag) tag;
            UUID clanId = NbtUtils.m_129233_(clanEntry.m_128423_("clanId"));

            List<StoredChatMessage> messages = new ArrayList<>();
            ListTag messageList = clanEntry.m_128437_("messages", 10);

            for (Tag msgTag : messageList) {
                CompoundTag msgEntry = (CompoundTag) msgTag;
                String senderName = msgEntry.m_128461_("senderName");
                String message = msgEntry.m_128461_("message");
                String rankName = msgEntry.m_128461_("rank");
                long timestamp = msgEntry.m_128454_("timestamp");

                messages.add(new StoredChatMessage(senderName, message, rankName, timestamp));
            }

            // A duplicate clanId in the tag overwrites the list from the earlier entry.
            storage.clanChatHistory.put(clanId, messages);
        }

        return storage;
    }

    /**
     * Save to NBT
     */
    @Override
    public CompoundTag m_7176_(CompoundTag compound) {
        ListTag clanList = new ListTag();

        // The map is a HashMap, so clans are written in no fixed order, while each clan's messages
        // keep their list order.
        for (Map.Entry<UUID, List<StoredChatMessage>> entry : clanChatHistory.entrySet()) {
            CompoundTag clanEntry = new CompoundTag();
            clanEntry.m_128365_("clanId", NbtUtils.m_129226_(entry.getKey()));

            ListTag messageList = new ListTag();
            for (StoredChatMessage msg : entry.getValue()) {
                CompoundTag msgEntry = new CompoundTag();
                msgEntry.m_128359_("senderName", msg.senderName);
                msgEntry.m_128359_("message", msg.message);
                msgEntry.m_128359_("rank", msg.rankName);
                msgEntry.m_128356_("timestamp", msg.timestamp);
                messageList.add(msgEntry);
            }

            clanEntry.m_128365_("messages", messageList);
            clanList.add(clanEntry);
        }

        compound.m_128365_("clanChats", clanList);
        return compound;
    }

    /**
     * Add a message to a clan's history
     */
    public void addMessage(UUID clanId, String senderName, String message, String rankName) {
        // The first message for a clan creates its list.
        List<StoredChatMessage> messages = clanChatHistory.computeIfAbsent(clanId, k -> new ArrayList<>());

        // The timestamp is the server's wall-clock milliseconds at the moment the message is
        // added, not a value supplied by the caller.
        StoredChatMessage storedMessage = new StoredChatMessage(
                senderName,
                message,
                rankName,
                System.currentTimeMillis()
        );

        messages.add(storedMessage);

        // Keep only the last MAX_MESSAGES_PER_CLAN messages
        while (messages.size() > MAX_MESSAGES_PER_CLAN) {
            // Example: a list holding 100 messages gets a 101st, so one pass drops the oldest and
            // 100 remain. A list loaded with 150 messages loses 51 here when its next message
            // arrives.
            messages.remove(0);
        }

        m_77762_();
    }

    /**
     * Get chat history for a clan
     */
    public List<StoredChatMessage> getChatHistory(UUID clanId) {
        // Returns the stored list itself, so changes a caller makes show up in the history. An
        // unknown clan gets a new empty list that is not put in the map.
        return clanChatHistory.getOrDefault(clanId, new ArrayList<>());
    }

    /**
     * Clear chat history for a clan (when clan is deleted)
     */
    public void clearChatHistory(UUID clanId) {
        // m_77762_ runs only when a history was actually removed.
        if (clanChatHistory.remove(clanId) != null) {
            m_77762_();
        }
    }

    /**
     * Update client-side copy from network sync
     */
    public void updateClientCopy(UUID clanId, List<StoredChatMessage> messages) {
        // Does nothing on any other instance. The list is copied, so later changes to the caller's
        // list don't reach the stored one.
        if (this == clientStorageCopy) {
            clanChatHistory.put(clanId, new ArrayList<>(messages));
        }
    }

    /**
     * An immutable record of one message, written to and read from NBT under the keys senderName,
     * message, rank and timestamp.
     */
    public static class StoredChatMessage {
        public final String senderName;
        public final String message;
        public final String rankName;
        public final long timestamp;

        public StoredChatMessage(String senderName, String message, String rankName, long timestamp) {
            this.senderName = senderName;
            this.message = message;
            this.rankName = rankName;
            this.timestamp = timestamp;
        }
    }
}
