/*
 * Carries a clan id and a CompoundTag of bank contents from server to client. The buffer
 * constructor reads both fields in the order encode writes them. On the client side only, handle
 * stores the tag in ClanBankStorage under that id inside the queued main-thread task.
 */
package com.prilarel.skillmod.network;

import com.prilarel.skillmod.clans.ClanBankStorage;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet to sync clan bank contents from server to client
 */
public class ClanBankContentsPacket {
    private final UUID clanId;
    private final CompoundTag contents;
    
    public ClanBankContentsPacket(UUID clanId, CompoundTag contents) {
        this.clanId = clanId;
        this.contents = contents;
    }
    
    public ClanBankContentsPacket(FriendlyByteBuf buf) {
        this.clanId = buf.m_130259_();
        this.contents = buf.m_130260_();
    }
    
    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(clanId);
        buf.m_130079_(contents);
    }
    
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (ctx.get().getDirection().getReceptionSide().isClient()) {
                // Update client-side clan storage with synced data
                ClanBankStorage.get().setBankContents(clanId, contents);
            }
        });
        
        // Marked handled right away, because enqueueWork only schedules the lambda and does not
        // run it here.
        ctx.get().setPacketHandled(true);
    }
}
