/*
 * Sends a player's clan data to that player's own client as a SyncClanDataPacket through
 * ModNetworking.
 */
package com.prilarel.skillmod.clans;

import com.prilarel.skillmod.capabilities.PlayerClanCapability;
import com.prilarel.skillmod.network.ModNetworking;
import com.prilarel.skillmod.network.packets.SyncClanDataPacket;

import net.minecraft.server.level.ServerPlayer;

public class ClanNetworking {
    /**
     * Synchronizes a player's clan data to their client
     */
    public static void syncClanData(ServerPlayer player) {
        // Nothing is sent when the player has no clan capability.
        player.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).ifPresent(capability -> {
            SyncClanDataPacket packet = new SyncClanDataPacket(capability);
            ModNetworking.sendToPlayer(packet, player);
        });
    }

    /**
     * Synchronizes specific clan data to a player
     */
    public static void syncClanData(ServerPlayer player, PlayerClanCapability clanData) {
        // Sends the given data as it is, without reading or checking the player's own capability.
        SyncClanDataPacket packet = new SyncClanDataPacket(clanData);
        ModNetworking.sendToPlayer(packet, player);
    }
}
