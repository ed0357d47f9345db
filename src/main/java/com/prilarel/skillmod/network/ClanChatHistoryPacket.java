package com.prilarel.skillmod.network;

import com.prilarel.skillmod.clans.ClanChatStorage;
import com.prilarel.skillmod.client.gui.ModernClanScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client reply to RequestClanChatHistoryPacket: a clan's stored chat history, oldest
 * first, which replaces the client's copy for that clan.
 */
public class ClanChatHistoryPacket {
    private final UUID clanId;
    private final List<ClanChatStorage.StoredChatMessage> messages;

    public ClanChatHistoryPacket(UUID clanId, List<ClanChatStorage.StoredChatMessage> messages) {
        this.clanId = clanId;
        // Copied, because the storage hands out its live list.
        this.messages = new ArrayList<>(messages);
    }

    /**
     * Reads the clan id, an int count, then sender, message, rank and timestamp per message, in
     * the order toBytes writes them.
     */
    public ClanChatHistoryPacket(FriendlyByteBuf buf) {
        this.clanId = buf.m_130259_();
        int count = buf.readInt();
        this.messages = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String senderName = buf.m_130277_();
            String message = buf.m_130277_();
            String rankName = buf.m_130277_();
            long timestamp = buf.readLong();
            messages.add(new ClanChatStorage.StoredChatMessage(senderName, message, rankName, timestamp));
        }
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130077_(clanId);
        buf.writeInt(messages.size());
        for (ClanChatStorage.StoredChatMessage msg : messages) {
            buf.m_130070_(msg.senderName);
            buf.m_130070_(msg.message);
            buf.m_130070_(msg.rankName);
            buf.writeLong(msg.timestamp);
        }
    }

    public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            if (context.getDirection().getReceptionSide().isClient()) {
                handleClientSide();
            }
        });
        return true;
    }

    @OnlyIn(Dist.CLIENT)
    private void handleClientSide() {
        ClanChatStorage.get().updateClientCopy(clanId, messages);
        // An open ModernClanScreen reloads its chat from the updated copy.
        if (Minecraft.m_91087_().f_91080_ instanceof ModernClanScreen modernScreen) {
            modernScreen.loadChatHistory();
        }
    }
}
