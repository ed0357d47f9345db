package com.prilarel.skillmod.network;

import com.prilarel.skillmod.client.gui.ModernClanScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client packet sent by /clan. It carries no data; the screen reads the client's own
 * clan capability, so the clan data should be synced before this is sent.
 */
public class OpenModernClanScreenPacket {

    public OpenModernClanScreenPacket() {
    }

    public OpenModernClanScreenPacket(FriendlyByteBuf buf) {
        // No data to read
    }

    public void toBytes(FriendlyByteBuf buf) {
        // No data to write
    }

    public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            if (context.getDirection().getReceptionSide().isClient()) {
                openScreen();
            }
        });
        return true;
    }

    /**
     * Replaces whatever screen is open with a fresh ModernClanScreen.
     */
    @OnlyIn(Dist.CLIENT)
    private void openScreen() {
        Minecraft.m_91087_().m_91152_(new ModernClanScreen());
    }
}
