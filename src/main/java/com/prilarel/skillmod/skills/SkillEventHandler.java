package com.prilarel.skillmod.skills;

import com.prilarel.skillmod.events.PlayerJoinHandler;
import com.prilarel.skillmod.leaderboard.LeaderboardManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles skill-related events and triggers for the skill mod
 */
@Mod.EventBusSubscriber(modid = "vulireskillmod")
public class SkillEventHandler {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(SkillEventHandler.class);
    
    /**
     * Track XP gains for batched notifications
     */
    private static final Map<UUID, List<XPGainEvent>> pendingXPEvents = new ConcurrentHashMap<>();
    /**
     * Each gain resets a player's count to XP_BATCH_DELAY_TICKS. A batch goes out only after three
     * END ticks with no new non-Agility gain, so gains every tick keep postponing it.
     */
    private static final Map<UUID, Integer> xpEventTickers = new ConcurrentHashMap<>();
    private static final int XP_BATCH_DELAY_TICKS = 3; // Wait 3 ticks before sending batched notifications
    
    // Agility XP accumulation tracking
    private static final Map<UUID, Integer> accumulatedAgilityXP = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> agilityXPTickers = new ConcurrentHashMap<>();
    private static final int AGILITY_XP_DISPLAY_INTERVAL = 60; // Show 60 ticks (3 seconds) after the last gain
    
    /**
     * Represents an XP gain event that will be batched.
     */
    public static class XPGainEvent {
        public final Skill skill;
        public final int amount;
        public final long timestamp;
        
        public XPGainEvent(Skill skill, int amount) {
            this.skill = skill;
            this.amount = amount;
            // Wall-clock millis are used only to order a batch. Gains in the same millisecond keep
            // insertion order because List.sort is stable.
            this.timestamp = System.currentTimeMillis();
        }
    }
    
    /**
     * Called when a player levels up in a skill.
     */
    public static void onPlayerLevelUp(ServerPlayer player, Skill skill, int oldLevel, int newLevel) {
        // Send level up notification through network system
        SkillNetworking.sendLevelUpNotification(player, skill, oldLevel, newLevel);
        
        // Apply any special bonuses for leveling up
        if (skill == Skill.HITPOINTS) {
            // Max health is updated through PlayerJoinHandler system
            PlayerJoinHandler.applyHealthBonuses(player);
        }
        
        // Update leaderboard
        PlayerSkillData skillData = SkillManager.getPlayerSkills(player);
        // Without skill data the leaderboard update is skipped, but the notification and health
        // update above have already run.
        if (skillData != null) {
            LeaderboardManager manager = LeaderboardManager.getInstance(player.m_20194_());
            manager.updatePlayerEntry(
                player.m_20148_(), 
                player.m_5446_().getString(), 
                skill, 
                newLevel, 
                skillData.getExperience(skill)
            );
        }
        
        // Log for server records
        LOGGER.info("{} leveled up {} from {} to {}", 
            player.m_7755_().getString(), skill.getDisplayName(), oldLevel, newLevel);
    }
    
    /**
     * Called when a player gains experience in a skill.
     * Special handling for Agility XP to reduce spam.
     */
    public static void onExperienceGained(ServerPlayer player, Skill skill, int amount) {
        // Neither path validates amount, so zero or negative amounts are queued or summed as
        // given.
        UUID playerId = player.m_20148_();
        // Keep the leaderboard entry current with the XP, not only at level-ups and logins
        LeaderboardManager.getInstance(player.m_20194_()).updatePlayerEntry(playerId, player.m_5446_().getString(),
                skill, SkillManager.getLevel(player, skill), SkillManager.getExperience(player, skill));
        
        // Agility: accumulate and show once no new Agility XP arrived for the display interval
        if (skill == Skill.AGILITY) {
            // Each Agility gain restarts the 60-tick timer. A total of zero or below is dropped
            // when the timer runs out.
            int currentAccumulated = accumulatedAgilityXP.getOrDefault(playerId, 0);
            accumulatedAgilityXP.put(playerId, currentAccumulated + amount);
            agilityXPTickers.put(playerId, AGILITY_XP_DISPLAY_INTERVAL);
            return; // Don't send individual notification
        }
        
        // Default XP gain notifications (batched)
        pendingXPEvents.computeIfAbsent(playerId, k -> new ArrayList<>())
                      .add(new XPGainEvent(skill, amount));
        
        // Reset the ticker for this player
        xpEventTickers.put(playerId, XP_BATCH_DELAY_TICKS);
    }
    
    /**
     * Server tick handler for batched XP notifications and Agility accumulation
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires in both the START and END phases. Counting only END makes each
        // counter drop by one per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        
        // Handle regular XP batched notifications
        Iterator<Map.Entry<UUID, Integer>> tickerIterator = xpEventTickers.entrySet().iterator();
        // ConcurrentHashMap iterators do not throw on concurrent change, and Iterator.remove and
        // Entry.setValue write through to the map. An entry added during this loop may or may not
        // be seen this tick.
        while (tickerIterator.hasNext()) {
            Map.Entry<UUID, Integer> entry = tickerIterator.next();
            UUID playerId = entry.getKey();
            int ticker = entry.getValue() - 1;
            
            // A count set to 3 reads 2, 1, then 0, so the batch is sent on the third END phase
            // after the last gain.
            if (ticker <= 0) {
                // Time to send batched notifications
                List<XPGainEvent> events = pendingXPEvents.remove(playerId);
                // Events leave the map before sending, so a player who cannot be found loses the
                // batch.
                if (events != null && !events.isEmpty()) {
                    sendBatchedXPEvents(playerId, events);
                }
                tickerIterator.remove();
            } else {
                entry.setValue(ticker);
            }
        }
        
        // Handle Agility XP accumulation display
        Iterator<Map.Entry<UUID, Integer>> agilityTickerIterator = agilityXPTickers.entrySet().iterator();
        while (agilityTickerIterator.hasNext()) {
            Map.Entry<UUID, Integer> entry = agilityTickerIterator.next();
            UUID playerId = entry.getKey();
            int ticker = entry.getValue() - 1;
            
            // This uses the same countdown with 60, so the total is shown on the 60th END phase
            // after the last Agility gain.
            if (ticker <= 0) {
                // Time to show accumulated Agility XP
                Integer accumulatedXP = accumulatedAgilityXP.remove(playerId);
                if (accumulatedXP != null && accumulatedXP > 0) {
                    sendAccumulatedAgilityXP(playerId, accumulatedXP);
                }
                agilityTickerIterator.remove();
            } else {
                entry.setValue(ticker);
            }
        }
    }
    
    /**
     * Sends batched XP notifications to the client
     */
    private static void sendBatchedXPEvents(UUID playerId, List<XPGainEvent> events) {
        // Find the player
        ServerPlayer player = null;
        // Any exception during lookup drops the notification without logging.
        try {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                player = server.m_6846_().m_11259_(playerId);
            }
        } catch (Exception e) {
            return;
        }
        
        if (player == null) {
            return;
        }
        
        // Send individual XP gain notifications for each event, oldest first
        events.sort(Comparator.comparing(e1 -> e1.timestamp));
        
        // The list was already removed from the map, so sorting it in place affects no other
        // holder.
        for (XPGainEvent event : events) {
            SkillNetworking.sendXPGainNotification(player, event.skill, event.amount);
        }
    }
    
    /**
     * Sends accumulated Agility XP to the client
     */
    private static void sendAccumulatedAgilityXP(UUID playerId, int totalXP) {
        // Find the player
        ServerPlayer player = null;
        try {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                player = server.m_6846_().m_11259_(playerId);
            }
        } catch (Exception e) {
            return;
        }
        
        if (player == null) {
            return;
        }
        
        // Send the accumulated XP
        SkillNetworking.sendXPGainNotification(player, Skill.AGILITY, totalXP);
    }
    
    /**
     * Cleans up XP event trackers when a player disconnects
     */
    public static void onPlayerDisconnect(UUID playerId) {
        // Pending batches and Agility totals are discarded, not sent.
        pendingXPEvents.remove(playerId);
        xpEventTickers.remove(playerId);
        accumulatedAgilityXP.remove(playerId);
        agilityXPTickers.remove(playerId);
    }
    
    /**
     * Called when a player attempts an action that requires a skill level.
     * Sends a warning message when the level requirement is not met.
     */
    public static void onInsufficientLevel(ServerPlayer player, Skill skill, int required, int current) {
        // Create a formatted warning message
        Component errorMessage = Component.m_237113_("You need ")
            .m_7220_(Component.m_237113_(skill.getDisplayName() + " level " + required)
                .m_130940_(ChatFormatting.YELLOW))
            .m_7220_(Component.m_237113_(" to do this. Your current level is "))
            .m_7220_(Component.m_237113_(String.valueOf(current))
                .m_130940_(ChatFormatting.RED))
            .m_7220_(Component.m_237113_("."))
            .m_130940_(ChatFormatting.RED);
        
        // Send the warning message to the player
        player.m_213846_(errorMessage);
        
        // Play a sound effect for feedback
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), 
            SoundEvents.f_12507_, SoundSource.PLAYERS, 0.5f, 1.0f);
    }
}
