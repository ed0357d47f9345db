package com.prilarel.skillmod.network;

import com.prilarel.skillmod.clans.NewClanManager;
import com.prilarel.skillmod.clans.SimpleClanRegistry;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server request from the clan management screen. The server answers with a
 * ClanHallDataPacket holding the sender's clan hall as the registry stores it.
 */
public class RequestClanHallDataPacket {

    public RequestClanHallDataPacket() {
    }

    public RequestClanHallDataPacket(FriendlyByteBuf buf) {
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
                SimpleClanRegistry.BasicClanInfo clanInfo = NewClanManager.getPlayerClanInfo(player);
                // Null for senders outside any clan; they get no reply.
                if (clanInfo != null) {
                    // The location is sent even without a hall; the screen only shows it when
                    // hasHall is true.
                    ModNetworking.sendToPlayer(new ClanHallDataPacket(
                        clanInfo.hasHall(),
                        clanInfo.getHallLevel(),
                        clanInfo.getHallDimension(),
                        clanInfo.getHallX(),
                        clanInfo.getHallY(),
                        clanInfo.getHallZ(),
                        clanInfo.getHallUpgradeCost()
                    ), player);
                }
            }
        });
        return true;
    }
}
