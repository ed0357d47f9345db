package com.prilarel.skillmod.network;

import com.prilarel.skillmod.capabilities.PlayerClanCapability;
import com.prilarel.skillmod.clans.NewClanManager;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server request from the clan screens. The server answers with a ClanMembersDataPacket
 * listing the sender's clan members that are online.
 */
public class RequestClanMembersPacket {

    public RequestClanMembersPacket() {
    }

    public RequestClanMembersPacket(FriendlyByteBuf buf) {
        // No data to read
    }

    public void toBytes(FriendlyByteBuf buf) {
        // No data to write
    }

    public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                PlayerClanCapability clanCap = player.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
                // Senders outside any clan get no reply, so the screen keeps its list.
                if (clanCap != null && clanCap.isInClan()) {
                    // Only online players are found, and the sender is one of them.
                    List<ServerPlayer> members = NewClanManager.getClanMembers(clanCap.getClanId());
                    ModNetworking.sendToPlayer(new ClanMembersDataPacket(members), player);
                }
            }
        });
        return true;
    }
}
