/*
 * Carries a player's slayer data as one NBT compound from server to client and applies it there.
 * The sender builds it from PlayerSlayerData and writes it with toBytes, and the receiver decodes
 * it with the buffer constructor. The handle method then queues the apply step onto the main
 * thread. There the client's slayer capability is overwritten and an open SlayerBookScreen is told
 * to refresh.
 */
package com.prilarel.skillmod.network.packets;

import com.prilarel.skillmod.capabilities.PlayerSlayerCapability;
import com.prilarel.skillmod.client.gui.SlayerBookScreen;
import com.prilarel.skillmod.slayer.PlayerSlayerData;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet for syncing player slayer data between server and client
 */
public class SyncSlayerDataPacket {
    /**
     * The only payload. Both constructors fill it and toBytes writes just this, so the buffer
     * constructor must read back exactly the one compound toBytes wrote.
     */
    private final CompoundTag slayerDataNBT;

    public SyncSlayerDataPacket(PlayerSlayerData slayerData) {
        this.slayerDataNBT = slayerData.serializeNBT();
    }

    public SyncSlayerDataPacket(FriendlyByteBuf buffer) {
        this.slayerDataNBT = buffer.m_130260_();
    }

    public void toBytes(FriendlyByteBuf buffer) {
        buffer.m_130079_(slayerDataNBT);
    }

    /**
     * The work is queued rather than run inline so the capability and screen are touched on the
     * main thread. True is returned whether or not anything was applied.
     */
    public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // This should only be received on the client side
            if (context.getDirection().getReceptionSide().isClient()) {
                handleClientSide();
            }
        });
        return true;
    }

    @OnlyIn(Dist.CLIENT)
    private void handleClientSide() {
        Minecraft mc = Minecraft.m_91087_();
        // If f_91074_ or the payload is null, the packet is dropped; ifPresent also skips the
        // update when the capability is absent.
        if (mc.f_91074_ != null && this.slayerDataNBT != null) {
            mc.f_91074_.getCapability(PlayerSlayerCapability.PLAYER_SLAYER).ifPresent(slayerData -> {
                slayerData.deserializeNBT(this.slayerDataNBT);
                Screen screen = mc.f_91080_;
                // The refresh comes after deserializeNBT, so the screen reads the new values; any
                // other screen is left alone.
                if (screen instanceof SlayerBookScreen) {
                    ((SlayerBookScreen) screen).onSlayerDataUpdate();
                }
            });
        }
    }

    public CompoundTag getSlayerDataNBT() {
        return slayerDataNBT;
    }
}
