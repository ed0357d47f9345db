package com.prilarel.skillmod.network;

import com.prilarel.skillmod.clans.NewClanManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Client-to-server packet that promotes a clan member by name, the counterpart of
 * DemoteMemberPacket.
 */
public class PromoteMemberPacket {
    private final String targetPlayerName;

    public PromoteMemberPacket(String targetPlayerName) {
        this.targetPlayerName = targetPlayerName;
    }

    public PromoteMemberPacket(FriendlyByteBuf buf) {
        this.targetPlayerName = buf.m_130277_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130070_(targetPlayerName);
    }

    public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender != null) {
                // The name is used as sent, and only players who are online are found.
                ServerPlayer targetPlayer = ServerLifecycleHooks.getCurrentServer().m_6846_().m_11255_(targetPlayerName);
                if (targetPlayer != null) {
                    // NewClanManager checks permission, clan and rank and reports the outcome to
                    // both players itself.
                    NewClanManager.promoteMember(sender, targetPlayer);
                } else {
                    sender.m_213846_(Component.m_237113_("§cPlayer not found or not online."));
                }
            }
        });
        return true;
    }
}
