/*
 * Handles a client request to create a clan. The buffer constructor reads the name and then the
 * tag, in the order toBytes writes them. handle queues server work that rejects blank input, calls
 * NewClanManager.createClan with the trimmed values and passes the outcome text to the sender.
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

public class ClanCreationPacket {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClanCreationPacket.class);
    
    private final String clanName;
    private final String clanTag;
    
    public ClanCreationPacket(String clanName, String clanTag) {
        this.clanName = clanName;
        this.clanTag = clanTag;
    }
    
    public ClanCreationPacket(FriendlyByteBuf buf) {
        this.clanName = buf.m_130277_();
        this.clanTag = buf.m_130277_();
    }
    
    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130070_(clanName);
        buf.m_130070_(clanTag);
    }
    
    public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                LOGGER.debug("Server received clan creation request: {} [{}] from {}", 
                    clanName, clanTag, player.m_7755_().getString());
                
                // Validate input
                if (clanName.trim().isEmpty() || clanTag.trim().isEmpty()) {
                    // A name or tag that is only whitespace, such as "  ", trims to "" and stops
                    // here, so createClan never receives an empty value.
                    player.m_213846_(Component.m_237113_("§cClan name and tag cannot be empty!"));
                    return;
                }
                
                // Create the clan using the new system
                NewClanManager.ClanCreationResult result = NewClanManager.createClan(player, clanName.trim(), clanTag.trim());
                if (result.isSuccess()) {
                    // The success text uses the untrimmed clanName, so " Foo " shows with its
                    // spaces even though the clan was created as "Foo".
                    player.m_213846_(Component.m_237113_("§aClan '" + clanName + "' created successfully!"));
                    
                    // Close the player's open container
                    player.m_6915_();
                } else {
                    player.m_213846_(Component.m_237113_("§c" + result.getMessage()));
                }
            }
        });
        
        // Returns true without calling setPacketHandled. The queued work runs later, so this value
        // says nothing about whether creation succeeded.
        return true;
    }
}
