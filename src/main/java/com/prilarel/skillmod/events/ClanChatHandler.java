package com.prilarel.skillmod.events;

import com.prilarel.skillmod.capabilities.PlayerClanCapability;
import com.prilarel.skillmod.clans.NewClanManager;
import com.prilarel.skillmod.skills.SkillManager;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles clan chat functionality:
 * - Displays clan tag + total skill level in chat
 * - Broadcasts clan-specific messages
 * 
 * Chat format:
 * [Clan][Total SkillLevel] Username: Message
 */
@Mod.EventBusSubscriber(modid = "vulireskillmod")
public class ClanChatHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClanChatHandler.class);
    
    /**
     * Intercepts all player chat messages and formats them with clan info.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onServerChat(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        
        try {
            // Cancel the original message
            event.setCanceled(true);
            
            // Get player's total skill level
            int totalLevel = SkillManager.getTotalLevel(player);
            
            // Get player's clan info
            PlayerClanCapability playerClanCap = player.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
            
            // Build the new message component
            Component originalMessage = event.getMessage();
            Component newMessage;
            
            // With no capability or no clan, the line shows only the total level.
            if (playerClanCap != null && playerClanCap.isInClan()) {
                String clanTag = playerClanCap.getClanTag();
                // Format: [ClanTag] [SkillLevel] Username: Message
                newMessage = Component.m_237113_("§7[§6" + clanTag + "§7] §7[§a" + totalLevel + "§7] §f" + 
                                             player.m_7755_().getString() + "§7: §f")
                                     .m_7220_(originalMessage);
            } else {
                // No clan, just show skill level
                // Format: [SkillLevel] Username: Message
                newMessage = Component.m_237113_("§7[§a" + totalLevel + "§7] §f" + 
                                             player.m_7755_().getString() + "§7: §f")
                                     .m_7220_(originalMessage);
            }
            
            // Broadcast to all players
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                // Sent to every online player, not only clan members.
                for (ServerPlayer serverPlayer : server.m_6846_().m_11314_()) {
                    serverPlayer.m_213846_(newMessage);
                }
            }
            
        } catch (Exception e) {
            // Only the exception message is logged, without a stack trace.
            LOGGER.error("Error in clan chat handler: {}", e.getMessage());
        }
    }
    
    /**
     * Broadcast a message to all clan members only.
     */
    public static void broadcastToClan(UUID clanId, Component message, UUID excludePlayer) {
        List<ServerPlayer> members = NewClanManager.getClanMembers(clanId);
        for (ServerPlayer member : members) {
            // A null excludePlayer sends to every member.
            if (excludePlayer != null && member.m_20148_().equals(excludePlayer)) {
                continue;
            }
            member.m_213846_(message);
        }
    }
    
    /**
     * Send an announcement to all clan members.
     */
    public static void sendClanAnnouncement(UUID clanId, String message, ServerPlayer sender) {
        // A sender without the capability sends nothing. The tag shown comes from the sender's
        // capability, not from clanId.
        PlayerClanCapability senderCap = sender.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
        if (senderCap == null) return;
        
        String clanTag = senderCap.getClanTag();
        Component announcement = Component.m_237113_("§6[§l" + clanTag + " ANNOUNCEMENT§r§6] §e" + message);
        
        broadcastToClan(clanId, announcement, null);
    }
    
    /**
     * Send a welcome message to newly joined clan members.
     */
    public static void sendWelcomeMessage(ServerPlayer newMember, String clanName, String clanTag) {
        // One component made of several parts; line breaks come from the \n inside each part.
        Component welcomeMessage = Component.m_237113_("§a§l=======================================\n")
            .m_7220_(Component.m_237113_("§6Welcome to clan " + clanTag + " " + clanName + "!\n"))
            .m_7220_(Component.m_237113_("§eClan Chat Commands:\n"))
            .m_7220_(Component.m_237113_("§f/cc <message> §7- General clan chat\n"))
            .m_7220_(Component.m_237113_("§f/oc <message> §7- Officer chat (if you have permission)\n"))
            .m_7220_(Component.m_237113_("§f/lc <message> §7- Leader chat (if you have permission)\n"))
            .m_7220_(Component.m_237113_("§a======================================="));
        
        newMember.m_213846_(welcomeMessage);
    }
}
