/*
 * Handles a client request to demote an online clan member by name. handle queues server work that
 * resolves the name through the server from ServerLifecycleHooks, then passes sender and target to
 * NewClanManager.demoteMember.
 */
package com.prilarel.skillmod.network;

import com.prilarel.skillmod.clans.NewClanManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class DemoteMemberPacket {
    private final String targetPlayerName;
    
    public DemoteMemberPacket(String targetPlayerName) {
        this.targetPlayerName = targetPlayerName;
    }
    
    public DemoteMemberPacket(FriendlyByteBuf buf) {
        this.targetPlayerName = buf.m_130277_();
    }
    
    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130070_(targetPlayerName);
    }
    
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender != null) {
                ServerPlayer targetPlayer = ServerLifecycleHooks.getCurrentServer().m_6846_().m_11255_(targetPlayerName);
                if (targetPlayer != null) {
                    // The outcome of demoteMember is not checked here; only a missing target gets
                    // a reply from this handler.
                    NewClanManager.demoteMember(sender, targetPlayer);
                } else {
                    sender.m_213846_(Component.m_237113_("§cPlayer not found or not online."));
                }
            }
        });
        // Marked handled immediately, while the demotion itself runs later in the queued task.
        ctx.get().setPacketHandled(true);
    }
}
