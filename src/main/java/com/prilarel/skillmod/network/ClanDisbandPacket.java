package com.prilarel.skillmod.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-to-server packet from the clan screens' disband button. It does the same as the sender
 * typing /clan disband, so the owner check and the messages come from that command.
 */
public class ClanDisbandPacket {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClanDisbandPacket.class);

    public ClanDisbandPacket() {
    }

    public ClanDisbandPacket(FriendlyByteBuf buf) {
        // No data to read
    }

    public void toBytes(FriendlyByteBuf buf) {
        // No data to write
    }

    public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Packets without a sending player do nothing.
            if (player != null) {
                LOGGER.debug("Server received clan disband request from {}", player.m_7755_().getString());
                // Run as the sender, with the sender's permission level, like the typed command.
                player.m_20194_().m_129892_().m_230957_(player.m_20203_(), "clan disband");
            }
        });
        return true;
    }
}
