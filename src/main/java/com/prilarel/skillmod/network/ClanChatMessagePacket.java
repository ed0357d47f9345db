package com.prilarel.skillmod.network;

import com.prilarel.skillmod.capabilities.PlayerClanCapability;
import com.prilarel.skillmod.clans.ClanChatStorage;
import com.prilarel.skillmod.clans.ClanRank;
import com.prilarel.skillmod.client.ClientConfig;
import com.prilarel.skillmod.client.gui.ModernClanScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

public class ClanChatMessagePacket {
    private final String senderName;
    private final String message;
    private final String rankName;
    
    public ClanChatMessagePacket(String senderName, String message, ClanRank rank) {
        this.senderName = senderName;
        this.message = message;
        // Sent as the enum name so that ClanRank.valueOf on the client can rebuild it. A rank name
        // the client's enum lacks throws there.
        this.rankName = rank.name(); // Store as string instead of object
    }
    
    public ClanChatMessagePacket(FriendlyByteBuf buf) {
        this.senderName = buf.m_130277_();
        this.message = buf.m_130277_();
        this.rankName = buf.m_130277_();
    }
    
    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130070_(senderName);
        buf.m_130070_(message);
        buf.m_130070_(rankName);
    }
    
    /**
     * enqueueWork defers the body to the main thread. The packet is marked handled right away,
     * before that work runs.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Messages received on the server side are dropped without any action.
            if (ctx.get().getDirection().getReceptionSide().isClient()) {
                handleClient();
            }
        });
        ctx.get().setPacketHandled(true);
    }
    
    /**
     * Marked client-only. It is reached only from the client-side branch in handle.
     */
    @OnlyIn(Dist.CLIENT)
    private void handleClient() {
        // Any exception in this block lands in the fallback below, including an unknown rank name.
        // The fallback repeats the same storage, screen and main-chat steps using RECRUIT as the
        // rank.
        try {
            // Convert string back to ClanRank
            ClanRank rank = ClanRank.valueOf(rankName);
            
            // Add message to clan chat storage (persistent)
            if (Minecraft.m_91087_().f_91074_ != null) {
                var clanCap = Minecraft.m_91087_().f_91074_.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
                // The message is filed under the receiving player's own clan id. If the local
                // player has no capability or is not in a clan, nothing is stored.
                if (clanCap != null && clanCap.isInClan()) {
                    ClanChatStorage.get().addMessage(
                        clanCap.getClanId(), senderName, message, rank.getDisplayName()
                    );
                }
            }
            
            // Add message to open clan chat screen if it exists (for immediate display)
            if (Minecraft.m_91087_().f_91080_ instanceof ModernClanScreen modernScreen) {
                // Only an open ModernClanScreen gets the live line. Other screens rely on the
                // stored history.
                modernScreen.addChatMessage(senderName, message, rank);
            }
            
            // Add to main chat with clan channel formatting
            addToMainChat(senderName, message, rank);
            
        } catch (Exception e) {
            // Fallback in case of enum conversion error
            ClanRank defaultRank = ClanRank.RECRUIT;
            
            // Add message to clan chat storage (persistent) - fallback
            if (Minecraft.m_91087_().f_91074_ != null) {
                var clanCap = Minecraft.m_91087_().f_91074_.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
                if (clanCap != null && clanCap.isInClan()) {
                    ClanChatStorage.get().addMessage(
                        clanCap.getClanId(), senderName, message, defaultRank.getDisplayName()
                    );
                }
            }
            
            // Add message to open clan chat screen if it exists (for immediate display) - fallback
            if (Minecraft.m_91087_().f_91080_ instanceof ModernClanScreen modernScreen) {
                modernScreen.addChatMessage(senderName, message, defaultRank);
            }
            
            addToMainChat(senderName, message, defaultRank);
        }
    }
    
    /**
     * Does nothing unless the client config allows it and the local player is in a clan. The tag
     * shown is the local player's clan tag, not the sender's.
     */
    @OnlyIn(Dist.CLIENT)
    private void addToMainChat(String senderName, String message, ClanRank rank) {
        // Check config to see if clan chat should be shown in main chat
        if (!ClientConfig.getInstance().shouldShowClanChatInMainChat()) {
            return;
        }
        
        // Get player's clan info
        if (Minecraft.m_91087_().f_91074_ != null) {
            var clanCap = Minecraft.m_91087_().f_91074_.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
            if (clanCap != null && clanCap.isInClan()) {
                String clanTag = clanCap.getClanTag();
                String rankName = rank.getDisplayName();
                
                // Create formatted message: [ClanTag] [Rank] Player: Message
                Component chatMessage = Component.m_237113_(
                    "§7[§6" + clanTag + "§7] §7[§e" + rankName + "§7] §f" + senderName + "§7: §f" + message
                );
                
                // Add to main chat
                if (Minecraft.m_91087_().f_91065_ != null && Minecraft.m_91087_().f_91065_.m_93076_() != null) {
                    // The chat is only touched when both the gui and its chat component are
                    // present.
                    Minecraft.m_91087_().f_91065_.m_93076_().m_93785_(chatMessage);
                }
            }
        }
    }
}
