/*
 * Copies a player's clan capability from server to client as an NBT compound. The server side
 * serializes the capability when the packet is constructed, so the packet carries that snapshot
 * even if the capability changes later. On the client, the tag is loaded into the local player's
 * clan capability, but only when a local player exists and the tag is not null.
 */
package com.prilarel.skillmod.network.packets;

import com.prilarel.skillmod.capabilities.PlayerClanCapability;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

public class SyncClanDataPacket {
    
    private final CompoundTag clanDataNBT;
    
    public SyncClanDataPacket(PlayerClanCapability clanData) {
        // Takes the snapshot now rather than at encoding time.
        this.clanDataNBT = clanData.serializeNBT();
    }
    
    public SyncClanDataPacket(FriendlyByteBuf buf) {
        this.clanDataNBT = buf.m_130260_();
    }
    
    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130079_(clanDataNBT);
    }
    
    public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // Handle on client side
            if (context.getDirection().getReceptionSide().isClient()) {
                handleClientSide();
            }
        });
        return true;
    }
    
    @OnlyIn(Dist.CLIENT)
    private void handleClientSide() {
        Minecraft mc = Minecraft.m_91087_();
        // Also guards against a null tag coming out of decoding.
        if (mc.f_91074_ != null && clanDataNBT != null) {
            mc.f_91074_.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).ifPresent(clanData -> {
                // deserializeNBT loads the server's data into the existing client capability
                // object, which is not replaced.
                clanData.deserializeNBT(clanDataNBT);
            });
        }
    }
    
    public CompoundTag getClanDataNBT() {
        return clanDataNBT;
    }
}
