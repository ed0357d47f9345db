package com.prilarel.skillmod.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server packet with a line typed in the clan screen's chat box. It does the same as the
 * sender typing /cc with that text: the message is stored and sent to the online clan members.
 */
public class SendClanChatPacket {
    private final String message;

    public SendClanChatPacket(String message) {
        this.message = message;
    }

    public SendClanChatPacket(FriendlyByteBuf buf) {
        this.message = buf.m_130277_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130070_(message);
    }

    public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Blank text is dropped here, as the screen never sends it.
            if (player != null && !message.isBlank()) {
                // The message is a greedy argument, so the whole text after "cc " is the message.
                player.m_20194_().m_129892_().m_230957_(player.m_20203_(), "cc " + message);
            }
        });
        return true;
    }
}
