/*
 * Handles a client request to invite another player by name to the sender's clan. handle queues
 * server work that rejects a blank name and resolves the trimmed name to a ServerPlayer through
 * m_6846_().m_11255_. It then passes inviter and target to NewClanManager.invitePlayer.
 */
package com.prilarel.skillmod.network;

import com.prilarel.skillmod.clans.NewClanManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClanInvitePacket {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClanInvitePacket.class);
    
    private final String playerName;
    
    public ClanInvitePacket(String playerName) {
        this.playerName = playerName;
    }
    
    public ClanInvitePacket(FriendlyByteBuf buf) {
        this.playerName = buf.m_130277_();
    }
    
    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130070_(playerName);
    }
    
    public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        
        context.enqueueWork(() -> {
            ServerPlayer inviter = context.getSender();
            if (inviter != null) {
                LOGGER.debug("Server received clan invite request from {} for player {}", 
                    inviter.m_7755_().getString(), playerName);
                
                // Validate input
                if (playerName.trim().isEmpty()) {
                    // A whitespace-only name such as "  " ends here, before any lookup.
                    inviter.m_213846_(Component.m_237113_("§cPlayer name cannot be empty!"));
                    return;
                }
                
                // Find the target player
                ServerPlayer targetPlayer = inviter.m_20194_().m_6846_().m_11255_(playerName.trim());
                // A null result means no ServerPlayer matched. The reply quotes the untrimmed name
                // as the client sent it.
                if (targetPlayer == null) {
                    inviter.m_213846_(Component.m_237113_("§cPlayer '" + playerName + "' not found or not online!"));
                    return;
                }
                
                // Invite the player using the new system
                boolean success = NewClanManager.invitePlayer(inviter, targetPlayer);
                // Only a false result produces a reply from this handler; a true result sends
                // nothing here.
                if (!success) {
                    inviter.m_213846_(Component.m_237113_("§cUnable to invite player."));
                }
            }
        });
        
        // Returns true without waiting for the queued lookup.
        return true;
    }
}
