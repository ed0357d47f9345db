package com.prilarel.skillmod.client;

import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side message filter that suppresses skill bonus messages.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "vulireskillmod", value = Dist.CLIENT)
public class BonusMessageFilter {
    
    /**
     * Matching is by substring on the plain text of every received chat line, so any line
     * containing one of these phrases is hidden, including text typed by players. Rewording a
     * message on the sending side stops it from matching.
     */
    private static boolean isBonusMessage(Component message) {
        String text = message.getString();
        
        // Check for various bonus message patterns
        return 
            // Mining/farming bonuses
            text.contains("Bonus drop!") ||
            text.contains("Bonus item created!") ||
            text.contains("Construction expertise saved") ||
            
            // Agility bonuses
            text.contains("Agility cushioned your fall") ||
            text.contains("Agility dodge!") ||
            
            // Fishing bonuses
            text.contains("Fishing expertise gave you an extra") ||
            text.contains("climbing with agility") ||
            text.contains("water walking effect");
    }
    
    /**
     * Intercepts client chat messages and cancels bonus messages.
     */
    @SubscribeEvent
    public static void onClientChatReceived(ClientChatReceivedEvent event) {
        // Use unified config system
        if (com.prilarel.skillmod.config.ClientConfigManager.shouldShowSkillBonusMessages()) {
            // With the option on, nothing is cancelled and every message passes through unchanged.
            return; // Show bonus messages if enabled
        }
        
        Component message = event.getMessage();
        
        // Cancel bonus messages before they appear in chat
        if (isBonusMessage(message)) {
            // Cancelling the event keeps the message out of the chat window.
            event.setCanceled(true);
        }
    }
}
