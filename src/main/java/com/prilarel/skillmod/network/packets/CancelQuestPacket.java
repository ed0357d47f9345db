/*
 * Handles a client request with no payload that cancels the sender's active slayer quest in
 * exchange for a configured number of experience levels. The checks run in order: there must be an
 * active quest, then the player must have enough levels, and only then is the cancel attempted.
 * Levels are taken only after cancelActiveQuest returns true, so a failed cancel costs nothing.
 * After a successful cancel, listeners are notified, the player is told the cost and the
 * capability is synced to the client.
 */
package com.prilarel.skillmod.network.packets;

import com.prilarel.skillmod.api.slayer.SlayerAPIImpl;
import com.prilarel.skillmod.capabilities.PlayerSlayerCapability;
import com.prilarel.skillmod.data.DataDrivenSlayer;
import com.prilarel.skillmod.slayer.SlayerNetworking;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet sent from client to server to cancel the current active slayer quest
 */
public class CancelQuestPacket {
    
    public CancelQuestPacket() {
    }
    
    /**
     * Reads nothing, which matches toBytes writing nothing; the packet arriving at all is the
     * request.
     */
    public CancelQuestPacket(FriendlyByteBuf buf) {
    }
    
    public void toBytes(FriendlyByteBuf buf) {
    }
    
    public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                handleQuestCancellation(player);
            }
        });
        return true;
    }
    
    private void handleQuestCancellation(ServerPlayer player) {
        player.getCapability(PlayerSlayerCapability.PLAYER_SLAYER).ifPresent(slayerData -> {
            
            // Check if player has an active quest
            if (!slayerData.hasActiveQuest()) {
                player.m_213846_(Component.m_237113_("§cYou don't have an active quest to cancel!"));
                return;
            }
            
            // Check if player has enough experience levels for the configured cost
            int requiredLevels = DataDrivenSlayer.getSettings().questCancelXpCost;
            // A player needs at least the configured number of levels. With a cost of 5, a player
            // at level 4 is refused, while a player at level 5 can cancel and drops to level 0.
            if (player.f_36078_ < requiredLevels) {
                player.m_213846_(Component.m_237113_("§cYou need " + requiredLevels + " experience levels to cancel your quest! (Current: " + player.f_36078_ + ")"));
                return;
            }
            
            // The name and the quest object are read before the cancel call, so the notification
            // and the message can use them afterwards.
            String questName = slayerData.getActiveQuest().getQuestName();
            com.prilarel.skillmod.slayer.SlayerQuest cancelledQuest = slayerData.getActiveQuest();
            
            // Cancel the quest
            if (slayerData.cancelActiveQuest()) {
                // Listeners are notified before the levels are deducted.
                SlayerAPIImpl.notifyCancelled(player, cancelledQuest);
                // Take the experience levels
                player.m_6749_(-requiredLevels);
                
                Component message = Component.m_237113_("§6Quest Canceled: §r" + questName)
                        .m_7220_(Component.m_237113_(" §7(Cost: " + requiredLevels + " XP levels)"));
                
                player.m_213846_(message);
                
                // Sync the updated data to client
                SlayerNetworking.syncSlayerData(player, slayerData);
            } else {
                // When the cancel returns false, no levels are taken and no sync is sent.
                player.m_213846_(Component.m_237113_("§cFailed to cancel quest!"));
            }
        });
    }
}
