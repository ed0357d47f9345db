/*
 * Handles a client's request to start a slayer quest of a chosen difficulty, with the difficulty
 * sent as its enum ordinal. handle defers the work to the server thread and ignores packets with
 * no sending player. handleQuestAcceptance works on the player's slayer capability: it refuses if
 * a quest is already active, fills an empty offer list, takes the first offered quest of that
 * difficulty or generates and adds one, and then accepts it by id. A successful accept tells the
 * player, syncs the capability to the client and notifies API listeners; failures are logged and
 * reported in chat.
 */
package com.prilarel.skillmod.network.packets;

import com.prilarel.skillmod.api.slayer.SlayerAPIImpl;
import com.prilarel.skillmod.capabilities.PlayerSlayerCapability;
import com.prilarel.skillmod.slayer.SlayerNetworking;
import com.prilarel.skillmod.slayer.SlayerQuest;
import com.prilarel.skillmod.slayer.SlayerQuestGenerator;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AcceptQuestPacket {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(AcceptQuestPacket.class);
    
    private final SlayerQuest.Difficulty difficulty;
    
    public AcceptQuestPacket(SlayerQuest.Difficulty difficulty) {
        this.difficulty = difficulty;
    }
    
    public AcceptQuestPacket(FriendlyByteBuf buf) {
        // Decodes the ordinal written by toBytes, so both sides need the same Difficulty constants
        // in the same order; for example, an ordinal of 2 maps back to the third constant.
        this.difficulty = SlayerQuest.Difficulty.values()[buf.readInt()];
    }
    
    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(difficulty.ordinal());
    }
    
    public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The lambda runs later on the server's main thread, so the capability is read and changed
        // there; handle itself returns true at once.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                handleQuestAcceptance(player, difficulty);
            }
        });
        return true;
    }
    
    private void handleQuestAcceptance(ServerPlayer player, SlayerQuest.Difficulty difficulty) {
        // If the player has no slayer capability, the whole body is skipped and the player gets no
        // message.
        player.getCapability(PlayerSlayerCapability.PLAYER_SLAYER).ifPresent(slayerData -> {
            
            // Check if player already has an active quest
            if (slayerData.hasActiveQuest()) {
                player.m_213846_(Component.m_237113_("§cYou already have an active quest!"));
                return;
            }
            
            // Generate quests if none exist
            if (slayerData.getAvailableQuests().isEmpty()) {
                // Refills only when the list is empty; a list that has quests but none of this
                // difficulty is handled below by generating a single quest.
                slayerData.generateInitialQuests(player.m_217043_());
            }
            
            // Find a quest of the requested difficulty
            List<SlayerQuest> availableQuests = slayerData.getAvailableQuests();
            SlayerQuest questToAccept = null;
            
            // Takes the first match in list order, so earlier offers win over later ones of the
            // same difficulty.
            for (SlayerQuest quest : availableQuests) {
                if (quest.getDifficulty() == difficulty) {
                    questToAccept = quest;
                    break;
                }
            }
            
            // If no quest of this difficulty exists, generate one
            if (questToAccept == null) {
                // Adds the generated quest to the offered list before acceptQuest is called with
                // its id.
                questToAccept = SlayerQuestGenerator.generateQuest(difficulty, player.m_217043_());
                if (questToAccept == null) {
                    // A null result stops here, before anything is added to the list or accepted.
                    LOGGER.error("ERROR: SlayerQuestGenerator.generateQuest returned null for difficulty {}", difficulty);
                    player.m_213846_(Component.m_237113_("§cFailed to generate quest! Check server logs."));
                    return;
                }
                slayerData.getAvailableQuests().add(questToAccept);
            }
            
            // Accept the quest
            if (slayerData.acceptQuest(questToAccept.getQuestId())) {
                // The message is built from three parts: a green prefix, the difficulty name in
                // the difficulty's own colour, and the quest name.
                Component message = Component.m_237113_("§aQuest Accepted: ")
                        .m_7220_(Component.m_237113_(difficulty.getDisplayName())
                                .m_130938_(style -> style.m_178520_(difficulty.getColor())))
                        .m_7220_(Component.m_237113_(" - " + questToAccept.getQuestName()));
                
                player.m_213846_(message);
                
                // Sync the updated data to client
                SlayerNetworking.syncSlayerData(player, slayerData);
                // Listeners are notified only after the client has been sent the updated data.
                SlayerAPIImpl.notifyAssigned(player, questToAccept);
            } else {
                // This branch runs when acceptQuest returns false, and the quest stays in the
                // offered list.
                LOGGER.error("ERROR: Failed to accept quest {} for player {}", questToAccept.getQuestName(), player.m_7755_().getString());
                player.m_213846_(Component.m_237113_("§cFailed to accept quest!"));
            }
        });
    }
}
