/*
 * Runs the server side of slayer quests from Forge events. On login it gives a player a first
 * daily quest list, on respawn it resends their data, and on each kill by a player it checks the
 * kill against the active quest. A matching kill grants Slayer XP, adds that XP to a running
 * total, and advances progress by one. It then either resyncs or hands off to completeQuest, which
 * pays the percentage bonus, gives item rewards, records achievement statistics and sets any
 * cooldown. The paths that change quest data end with SlayerNetworking.syncSlayerData so the
 * client copy matches.
 */
package com.prilarel.skillmod.slayer;

import com.prilarel.skillmod.achievements.AchievementManager;
import com.prilarel.skillmod.api.slayer.SlayerAPIImpl;
import com.prilarel.skillmod.capabilities.PlayerSlayerCapability;
import com.prilarel.skillmod.data.DataDrivenSlayer;
import com.prilarel.skillmod.data.SkillSettings;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillManager;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Manages slayer quest events and logic
 */
@Mod.EventBusSubscriber(modid = "vulireskillmod")
public class SlayerManager {
    
    /**
     * Login handler; it returns before any sync when the slayer skill is disabled, so in that case
     * the client gets no slayer data from this event.
     */
    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Skip if slayer skill is disabled
            if (!SkillSettings.isSkillEnabled(Skill.SLAYER)) {
                return;
            }
            player.getCapability(PlayerSlayerCapability.PLAYER_SLAYER).ifPresent(data -> {
                // Generate initial quests if none exist and the player has never completed one
                boolean shouldInitialize = data.getAvailableQuests().isEmpty() && 
                                         !data.hasActiveQuest() && 
                                         !data.hasCompletedAnyQuest();
                                         
                // All three conditions must hold, so a player who holds a quest, or has finished
                // one before, never gets a list here even if their available list is empty.
                if (shouldInitialize) {
                    // Use consistent daily quests based on day + player UUID
                    long daysSinceEpoch = System.currentTimeMillis() / (1000L * 60 * 60 * 24);
                    // Dividing milliseconds by 86,400,000 counts whole days since the epoch. Every
                    // login on the same day therefore passes the same number, and with the same
                    // UUID from m_20148_ the generator is seeded identically.
                    List<SlayerQuest> quests = SlayerQuestGenerator.generateConsistentQuestSet(player.m_20148_(), daysSinceEpoch);
                    data.setAvailableQuests(quests);
                }
                
                // Sync data to client
                SlayerNetworking.syncSlayerData(player, data);
            });
        }
    }
    
    /**
     * Respawn only resends the existing data and, unlike login, does not check whether the slayer
     * skill is enabled.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Sync data to client on respawn
            player.getCapability(PlayerSlayerCapability.PLAYER_SLAYER).ifPresent(data -> {
                SlayerNetworking.syncSlayerData(player, data);
            });
        }
    }
    
    @SubscribeEvent
    public static void onEntityKilled(LivingDeathEvent event) {
        // Only deaths whose source gives a ServerPlayer from m_7639_ are counted; all other deaths
        // are ignored.
        if (event.getSource().m_7639_() instanceof ServerPlayer player) {
            // Skip if slayer skill is disabled
            if (!SkillSettings.isSkillEnabled(Skill.SLAYER)) {
                return;
            }
            
            LivingEntity killedEntity = event.getEntity();
            EntityType<?> entityType = killedEntity.m_6095_();
            
            player.getCapability(PlayerSlayerCapability.PLAYER_SLAYER).ifPresent(data -> {
                if (!data.hasActiveQuest()) {
                    return;
                }
                
                // The target check that follows compares EntityType by reference, so only the
                // exact type stored on the quest counts. Kills of any other type give no XP and no
                // progress.
                SlayerQuest activeQuest = data.getActiveQuest();
                
                // Check if killed entity matches quest target
                if (activeQuest.getTargetEntity() == entityType) {
                    // Award Slayer XP based on the killed mob health and data multiplier if available
                    net.minecraft.resources.ResourceLocation rl = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(entityType);
                    // mult stays 0.0 when the entity type has no registry key, which sends control
                    // to the last branch.
                    double mult = 0.0;
                    if (rl != null) mult = com.prilarel.skillmod.data.DataDrivenSlayer.getEntityMultiplier(rl);
                    int slayerXP;
                    // XP is chosen in order: a positive multiplier scales the m_21233_ value, then
                    // a positive fixed XP from data, then the rounded m_21233_ value with a floor
                    // of 1. Example: value 20 with mult 0.5 gives round(10.0) = 10, and no
                    // multiplier, fixed 0 and value 0.4 give max(1, 0) = 1.
                    if (mult > 0.0 && rl != null) {
                        double health = killedEntity.m_21233_();
                        slayerXP = (int)Math.round(health * mult);
                    } else if (rl != null) {
                        int fixed = com.prilarel.skillmod.data.DataDrivenSlayer.getEntityXP(rl);
                        if (fixed > 0) slayerXP = fixed; else slayerXP = Math.max(1, Math.round(killedEntity.m_21233_()));
                    } else {
                        // Entity types without a registry key still grant 1 XP.
                        slayerXP = 1;
                    }
                    // The same amount is granted now and also added to the running total that
                    // completeQuest later scales into the completion bonus.
                    SkillManager.addExperienceWithConfig(player, Skill.SLAYER, slayerXP);
                    
                    // Track XP towards quest completion bonus
                    data.addAccumulatedSlayerXP(slayerXP);
                    
                    // Update quest progress
                    boolean questCompleted = activeQuest.addProgress(1);
                    // Each matching kill adds exactly one to progress regardless of XP. The
                    // notification and chat line go out before completion is handled, so the final
                    // kill still shows a count such as 10/10.
                    SlayerAPIImpl.notifyProgress(player, activeQuest, killedEntity);
                    
                    // Show progress message with XP gained
                    player.m_213846_(activeQuest.getDisplayName().m_6881_()
                        .m_130946_(": ").m_7220_(activeQuest.getProgressText())
                        .m_130946_(" (+" + slayerXP + " Slayer XP)"));
                    
                    // Only one sync is sent per kill, because completeQuest ends with its own sync
                    // and the else branch covers the unfinished case.
                    if (questCompleted) {
                        // Quest completed!
                        completeQuest(player, data, activeQuest);
                    } else {
                        // Sync progress to client
                        SlayerNetworking.syncSlayerData(player, data);
                    }
                }
            });
        }
    }
    
    /**
     * Pays out a finished quest using the quest returned by data.completeActiveQuest, not the
     * quest argument. When that call returns null, the method stops with no bonus, reward, message
     * or sync.
     */
    public static void completeQuest(ServerPlayer player, PlayerSlayerData data, SlayerQuest quest) {
        // Complete the quest
        SlayerQuest completedQuest = data.completeActiveQuest(player.m_20148_());
        if (completedQuest == null) return;
        
        // Check for Slayer XP completion bonus
        double bonusPct = DataDrivenSlayer.getSettings().completionBonusPercent;
        if (bonusPct > 0.0) {
            int accumulatedXP = data.getAccumulatedSlayerXP();
            // The bonus is a percentage of the Slayer XP summed over this quest's kills. For
            // example, 250 accumulated XP at 10 percent gives round(25.0) = 25, while a bonus that
            // rounds to 0 is neither granted nor announced.
            int bonusXP = (int) Math.round(accumulatedXP * (bonusPct / 100.0));
            if (bonusXP > 0) {
                SkillManager.addExperienceWithConfig(player, Skill.SLAYER, bonusXP);
                player.m_213846_(Component.m_237113_("Slayer quest bonus: +" + bonusXP + " XP")
                    .m_130940_(ChatFormatting.AQUA));
            }
        }
        
        // Give rewards to player
        for (ItemStack reward : completedQuest.getRewards()) {
            // When m_36054_ returns false, the stack is passed to m_36176_, so a refused reward
            // takes the second route instead of being skipped.
            if (!player.m_150109_().m_36054_(reward.m_41777_())) {
                // If inventory is full, drop item at player's feet
                player.m_36176_(reward.m_41777_(), false);
            }
        }
        
        // Send completion message
        player.m_213846_(Component.m_237113_("Quest Completed: ")
            .m_7220_(completedQuest.getDisplayName())
            .m_7220_(Component.m_237113_(" - Rewards Claimed").m_130940_(ChatFormatting.GOLD)));
        
        // Count the completion for the quest achievements
        AchievementManager.addStatistic(player, "quests_completed", 1);
        // The statistic name comes from the difficulty constant, e.g. HARD gives
        // hard_quests_completed, so renaming a constant changes which statistic is counted.
        AchievementManager.addStatistic(player, completedQuest.getDifficulty().name().toLowerCase() + "_quests_completed", 1);
        
        // Listeners receive the accumulated Slayer XP as read at this point, after the quest has
        // been completed in the data.
        SlayerAPIImpl.notifyCompleted(player, completedQuest, data.getAccumulatedSlayerXP());
        
        // Play completion sound
        player.m_6330_(SoundEvents.f_12275_, SoundSource.PLAYERS, 0.5f, 1.0f);
        
        // Set quest cooldown if configured
        int cooldownMinutes = DataDrivenSlayer.getSettings().questCooldownMinutes;
        if (cooldownMinutes > 0) {
            // The cooldown end is an absolute wall-clock time in milliseconds; 30 minutes gives
            // now plus 1,800,000. A setting of 0 or less leaves any stored end time as it was.
            long cooldownEndTime = System.currentTimeMillis() + (cooldownMinutes * 60 * 1000L);
            data.setQuestCooldownEndTime(cooldownEndTime);
        }
        
        // Sync data to client
        SlayerNetworking.syncSlayerData(player, data);
    }
    
    // Utility methods for other classes
    public static PlayerSlayerData getSlayerData(ServerPlayer player) {
        // When the capability is absent, a new PlayerSlayerData is returned that is not stored on
        // the player, so changes made to it are not kept.
        return player.getCapability(PlayerSlayerCapability.PLAYER_SLAYER).orElse(new PlayerSlayerData());
    }
    
    /**
     * Returns false when the capability is missing or data.acceptQuest refuses the id. The sync
     * and the chat message happen only on success.
     */
    public static boolean acceptQuest(ServerPlayer player, UUID questId) {
        return player.getCapability(PlayerSlayerCapability.PLAYER_SLAYER).map(data -> {
            boolean success = data.acceptQuest(questId);
            if (success) {
                // Sync data to client
                SlayerNetworking.syncSlayerData(player, data);
                
                // Send acceptance message
                SlayerQuest activeQuest = data.getActiveQuest();
                // The acceptance message is skipped if no active quest is found after a successful
                // accept.
                if (activeQuest != null) {
                    player.m_213846_(Component.m_237113_("Quest Accepted: ")
                        .m_130940_(ChatFormatting.GREEN)
                        .m_7220_(activeQuest.getDisplayName()));
                }
            }
            return success;
        }).orElse(false);
    }
    
    public static boolean abandonQuest(ServerPlayer player) {
        return player.getCapability(PlayerSlayerCapability.PLAYER_SLAYER).map(data -> {
            // Only reports whether there is an active quest
            if (data.hasActiveQuest()) {
                return true;
            }
            return false;
        }).orElse(false);
    }
}
