/*
 * Sends a player's slayer data to that player's client as a SyncSlayerDataPacket through
 * ModNetworking. The one-argument form looks the data up through SlayerManager.getSlayerData,
 * which gives a fresh empty object when the capability is missing. The two-argument form sends the
 * instance the caller already holds.
 */
package com.prilarel.skillmod.slayer;

import com.prilarel.skillmod.network.ModNetworking;
import com.prilarel.skillmod.network.packets.SyncSlayerDataPacket;

import net.minecraft.server.level.ServerPlayer;

/**
 * Handles networking for slayer data synchronization
 */
public class SlayerNetworking {
    
    public static void syncSlayerData(ServerPlayer player) {
        PlayerSlayerData data = SlayerManager.getSlayerData(player);
        SyncSlayerDataPacket packet = new SyncSlayerDataPacket(data);
        ModNetworking.sendToPlayer(packet, player);
    }
    
    public static void syncSlayerData(ServerPlayer player, PlayerSlayerData data) {
        SyncSlayerDataPacket packet = new SyncSlayerDataPacket(data);
        ModNetworking.sendToPlayer(packet, player);
    }
}
