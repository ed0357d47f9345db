package com.prilarel.skillmod.network;

import com.prilarel.skillmod.capabilities.PlayerClanCapability;
import com.prilarel.skillmod.clans.ClanChatStorage;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server request for a clan's stored chat history. The server answers with a
 * ClanChatHistoryPacket.
 */
public class RequestClanChatHistoryPacket {
    private final UUID clanId;

    public RequestClanChatHistoryPacket(UUID clanId) {
        this.clanId = clanId;
    }

    public RequestClanChatHistoryPacket(FriendlyByteBuf buf) {
        this.clanId = buf.m_130259_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130077_(clanId);
    }

    public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                PlayerClanCapability clanCap = player.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
                // Only a member may read a clan's history; a request for any other clan id gets
                // no reply.
                if (clanCap != null && clanCap.isInClan() && clanId.equals(clanCap.getClanId())) {
                    ModNetworking.sendToPlayer(
                        new ClanChatHistoryPacket(clanId, ClanChatStorage.get().getChatHistory(clanId)), player);
                }
            }
        });
        return true;
    }
}
