package com.prilarel.skillmod.skills;

import com.prilarel.skillmod.api.PrilarelSkillAPI;
import com.prilarel.skillmod.capabilities.PlayerSkillCapability;
import com.prilarel.skillmod.config.SkillConfig;
import com.prilarel.skillmod.data.MasteryData;
import com.prilarel.skillmod.data.PrayerSettings;
import com.prilarel.skillmod.util.SkillDataBackup;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod.EventBusSubscriber(modid = "vulireskillmod")
public class SkillManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(SkillManager.class);
    
    /**
     * Simple in-memory cache for player skill data as fallback
     */
    private static final Map<UUID, PlayerSkillData> playerSkillsCache = new ConcurrentHashMap<>();
    
    /**
     * Gets player skills using Forge capability system with fallback
     */
    public static PlayerSkillData getPlayerSkills(Player player) {
        // Whenever the capability is present, its instance is also written into the cache, so the
        // cache always follows the latest capability data. The cached copy is read only when the
        // capability is absent.
        return player.getCapability(PlayerSkillCapability.PLAYER_SKILLS)
            .map(skillData -> cacheSkillData(player, skillData))
            .orElseGet(() -> {
                // Fallback to cache or create new
                PlayerSkillData cached = playerSkillsCache.get(player.m_20148_());
                if (cached != null) {
                    return cached;
                }
                
                // WARNING: This indicates the capability system failed - this shouldn't happen in normal gameplay
                LOGGER.warn("Creating new skill data for {} - capability system may not be working properly!", 
                                   player.m_7755_().getString());
                
                // This record exists only in the cache. Logout removes it, and the next lookup
                // without a capability starts again from a new record.
                PlayerSkillData newData = new PlayerSkillData(player);
                playerSkillsCache.put(player.m_20148_(), newData);
                return newData;
            });
    }
    
    /**
     * Adds experience to a player's skill with validation
     * @param player The player
     * @param skill The skill to gain XP in
     * @param amount The amount of XP to add
     * @return true if the player leveled up
     */
    public static boolean addExperience(Player player, Skill skill, int amount) {
        // Rejected calls return false, just like a gain without a level-up, so callers cannot tell
        // the two apart.
        if (player == null || skill == null) {
            return false;
        }
        
        // Negative amounts are refused, not subtracted. Lowering XP goes through
        // setSkillExperience, setSkillLevel or resetAllSkills instead.
        if (amount < 0) {
            LOGGER.warn("Attempt to add negative XP ({}) to player {} for skill {}", 
                    amount, player.m_7755_().getString(), skill.name());
            return false; // Reject negative XP additions
        }
        
        // Cap excessive XP gains
        final int MAX_SAFE_XP_GAIN = 1000000;
        // This cap runs before the overflow check, so that check never sees more than 1,000,000.
        // Oversized requests still grant the capped amount instead of being rejected.
        if (amount > MAX_SAFE_XP_GAIN) {
            LOGGER.warn("Blocking excessive XP gain ({}) for player {} - reduced to safe limit", 
                    amount, player.m_7755_().getString());
            amount = MAX_SAFE_XP_GAIN;
        }
        
        PlayerSkillData skillData = getPlayerSkills(player);
        int currentXP = skillData.getExperience(skill);
        
        // Check for potential overflow when adding XP
        if (currentXP > Integer.MAX_VALUE - amount) {
            LOGGER.warn("XP addition would cause overflow for player {} - capping at max value", 
                    player.m_7755_().getString());
            amount = Integer.MAX_VALUE - currentXP;
            // The amount reaches zero only when currentXP already equals Integer.MAX_VALUE.
            // Nothing is added in that case and no backup is made.
            if (amount <= 0) {
                return false; // Already at max XP
            }
        }
        
        boolean leveledUp = skillData.addExperience(skill, amount);
        
        // Back up data asynchronously if player leveled up or gained significant XP
        if ((leveledUp || amount >= 50) && player instanceof ServerPlayer serverPlayer) {
            SkillDataBackup.savePlayerDataAsync(serverPlayer);
        }
        
        return leveledUp;
    }
    
    /**
     * Adds experience using the configuration system for XP rates
     * @param player The player
     * @param skill The skill to gain XP in
     * @param baseAmount The base amount of XP (will be modified by config)
     * @return true if the player leveled up
     */
    public static boolean addExperienceWithConfig(Player player, Skill skill, int baseAmount) {
        if (player == null || skill == null) {
            return false;
        }
        
        // Reject negative XP amounts before calculation
        if (baseAmount < 0) {
            LOGGER.error("Warning: Negative base XP amount ({}) for config calculation", baseAmount);
            return false;
        }
        
        // Use the configuration system to calculate XP
        int configuredAmount;
        try {
            configuredAmount = SkillConfig.calculateXP(skill, baseAmount);
            // Multipliers that other mods register through the API apply on top of the config rate
            configuredAmount = (int)Math.round(configuredAmount * PrilarelSkillAPI.getSkillAPI().getExperienceMultiplier(player, skill));
            
            // Ensure configured amount is not negative
            if (configuredAmount < 0) {
                LOGGER.error("Warning: Config calculation resulted in negative XP - using base amount");
                // Falling back to the base keeps a bad config result from blocking the gain.
                configuredAmount = baseAmount;
            }
        } catch (Exception e) {
            LOGGER.error("Error calculating configured XP, using base amount: {}", e.getMessage());
            configuredAmount = baseAmount;
        }
        
        return addExperience(player, skill, configuredAmount);
    }
    
    /**
     * Adds experience with Prayer level bonus applied
     * @param player The player gaining experience
     * @param skill The skill being trained
     * @param baseAmount The base amount of XP (will be modified by Prayer bonus)
     * @return true if the player leveled up
     */
    public static boolean addExperienceWithPrayerBonus(Player player, Skill skill, int baseAmount) {
        if (player == null || skill == null) {
            return false;
        }
        
        // Reject negative XP amounts
        if (baseAmount < 0) {
            LOGGER.error("Warning: Negative base XP amount ({}) for Prayer bonus calculation", baseAmount);
            return false;
        }
        
        // Prayer XP doesn't get bonuses from itself
        if (skill == Skill.PRAYER) {
            // Prayer training gets no bonus from its own level but still goes through the config
            // rate.
            return addExperienceWithConfig(player, skill, baseAmount);
        }
        
        int finalAmount = baseAmount;
        
        try {
            // Get player's Prayer level
            int prayerLevel = getLevel(player, Skill.PRAYER);
            
            // Calculate Prayer bonus with validation
            float prayerBonus = 0.0f;
            
            // Only apply bonus if Prayer level is at or above configured start level
            int prayerStartLevel = PrayerSettings.xpBonusStartLevel();
            if (prayerLevel >= prayerStartLevel) {
                double bonusPerLevel = PrayerSettings.xpBonusPerLevel();
                double maxBonus = PrayerSettings.xpBonusMax();
                
                // Clamp Prayer config values
                bonusPerLevel = Math.max(0.0, Math.min(10.0, bonusPerLevel));
                // After clamping, the per-level rate is 0 to 10 and the total bonus is at most
                // 100, meaning up to 100 times the base.
                maxBonus = Math.max(0.0, Math.min(100.0, maxBonus));
                
                // prayerBonus is a fraction; the message multiplies it by 100. With start level
                // 10, 0.01 per level and max 0.5: level 40 gives min(0.5, 30 × 0.01) = 0.30, and
                // level 80 is capped at 0.5.
                prayerBonus = (float) Math.min(maxBonus, (prayerLevel - prayerStartLevel) * bonusPerLevel);
            }
            
            if (prayerBonus > 0.0f) {
                // Rounding drops small remainders: base 7 at 0.30 gives 2.1, which rounds to 2.
                // Math.round on a float saturates at Integer.MAX_VALUE and does not wrap.
                int bonusAmount = Math.round(baseAmount * prayerBonus);
                
                // Check for integer overflow in bonus calculation
                if (baseAmount > Integer.MAX_VALUE - bonusAmount) {
                    LOGGER.error("Warning: Prayer bonus would cause overflow - capping bonus");
                    finalAmount = Integer.MAX_VALUE;
                } else {
                    finalAmount = baseAmount + bonusAmount;
                }
                
                // Notify player of the bonus (one time in ten)
                if (player instanceof ServerPlayer serverPlayer && serverPlayer.m_217043_().m_188503_(10) == 0) {
                    // The § prefix is a legacy chat formatting code for the text colour.
                    serverPlayer.m_213846_(
                        net.minecraft.network.chat.Component.m_237113_("§ePrayer blessing grants bonus XP! (+" + 
                        Math.round(prayerBonus * 100) + "%)")
                    );
                }
            }
        } catch (Exception e) {
            // Any failure while computing the bonus falls back to the plain base, so XP is still
            // awarded.
            LOGGER.error("Error calculating Prayer bonus, using base amount: {}", e.getMessage());
            finalAmount = baseAmount;
        }
        
        // The Prayer bonus is added to the raw base first, then the config rate applies to the
        // sum. For example, base 100 with a 0.20 bonus passes 120 to the config step.
        return addExperienceWithConfig(player, skill, finalAmount);
    }
    
    /**
     * Gets a player's level in a skill
     */
    public static int getLevel(Player player, Skill skill) {
        return getPlayerSkills(player).getLevel(skill);
    }
    
    /**
     * Gets a player's experience in a skill
     */
    public static int getExperience(Player player, Skill skill) {
        return getPlayerSkills(player).getExperience(skill);
    }
    
    /**
     * Checks if a player meets a level requirement
     */
    public static boolean hasLevel(Player player, Skill skill, int requiredLevel) {
        return getPlayerSkills(player).hasLevel(skill, requiredLevel);
    }
    
    /**
     * Gets the total skill level of a player (sum of all levels)
     */
    public static int getTotalLevel(Player player) {
        return getPlayerSkills(player).getTotalLevel();
    }
    
    /**
     * Gets the combat level of a player
     */
    public static int getCombatLevel(Player player) {
        return getPlayerSkills(player).getCombatLevel();
    }
    
    // Convenience aliases
    public static int getSkillLevel(Player player, Skill skill) {
        return getLevel(player, skill);
    }
    
    public static int getSkillXP(Player player, Skill skill) {
        return getExperience(player, skill);
    }
    
    /**
     * Sets a player's skill level directly
     */
    public static void setSkillLevel(Player player, Skill skill, int level) {
        // The XP is set to the threshold of the target level, so level and XP stay consistent and
        // any progress within the level is lost. Neither setter here syncs the client or makes a
        // backup.
        int xpForLevel = SkillData.getXPForLevel(level);
        PlayerSkillData skillData = getPlayerSkills(player);
        skillData.getSkillData(skill).setExperience(xpForLevel);
    }
    
    /**
     * Sets a player's skill experience directly
     */
    public static void setSkillExperience(Player player, Skill skill, int experience) {
        PlayerSkillData skillData = getPlayerSkills(player);
        skillData.setSkillExperience(skill, experience);
    }
    
    /**
     * Resets all skills for a player
     */
    public static void resetAllSkills(Player player) {
        PlayerSkillData skillData = getPlayerSkills(player);
        skillData.resetAllSkills();
    }
    
    /**
     * Removes player data from cache when they disconnect
     */
    public static void removePlayerDataFromCache(UUID playerUUID) {
        playerSkillsCache.remove(playerUUID);
    }
    
    /**
     * Event handler for when player logs in - sync skill data to client
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            // Get and sync player skill data
            PlayerSkillData skillData = getPlayerSkills(serverPlayer);
            LOGGER.debug("Loaded skill data for {} - Total level: {}", 
                               serverPlayer.m_7755_().getString(), skillData.getTotalLevel());
            SkillNetworking.syncPlayerSkills(serverPlayer);
        }
    }
    
    /**
     * Event handler for when player logs out - clean up cache
     */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Clean up cache
            removePlayerDataFromCache(player.m_20148_());
        }
    }

    /**
     * On clone, drop the old player's cache entry and sync the new player's skills.
     */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // The old entry is removed first and then refetched. The cache then holds the new player's
        // data instead of the old entity's. If the new player has no capability, a fresh empty
        // record is created.
        if (event.getEntity() instanceof ServerPlayer newPlayer && event.getOriginal() instanceof ServerPlayer oldPlayer) {
            removePlayerDataFromCache(oldPlayer.m_20148_());
            // Ensure the new player has skill data and sync it
            getPlayerSkills(newPlayer);
            SkillNetworking.syncPlayerSkills(newPlayer);
        }
    }
    
    
    /**
     * Calculates experience gains based on action difficulty and player level
     */
    public static int calculateExperienceReward(int baseXP, int actionLevel, int playerLevel) {
        // Higher level requirements give more XP
        float levelDifference = Math.max(1, actionLevel - playerLevel + 10);
        // For example, action 20 vs player 10 gives a difference of 20, so ×2.0. Equal levels give
        // ×1.0. A player 5 or more levels above the action gets the floor of 1, so ×0.1.
        float multiplier = Math.max(0.1f, levelDifference / 10.0f);
        
        return Math.round(baseXP * multiplier);
    }
    
    /**
     * Checks if an action is possible based on skill level
     */
    public static boolean canPerformAction(Player player, Skill skill, int requiredLevel) {
        return hasLevel(player, skill, requiredLevel);
    }
    
    /**
     * Gets skill-based efficiency bonus for gathering actions
     */
    public static float getSkillEfficiencyBonus(Player player, Skill skill) {
        int level = getLevel(player, skill);
        double bonusPerLevel = MasteryData.gatheringEfficiencyPerLevel();
        // The result is a fraction. At 0.01 per level, level 50 gives 0.5, and level 120 is capped
        // at 0.99.
        return Math.min(0.99f, (float)(level * bonusPerLevel)); // Cap at 99%
    }
    
    /**
     * Updates skill data in cache
     */
    public static void updatePlayerSkillsCache(UUID playerId, PlayerSkillData skillData) {
        // The next getPlayerSkills call overwrites this entry with the capability instance when
        // one is present. A value stored here only lasts while the capability is missing.
        playerSkillsCache.put(playerId, skillData);
    }
    
    /**
     * Helper method to cache skill data and return it
     */
    private static PlayerSkillData cacheSkillData(Player player, PlayerSkillData skillData) {
        playerSkillsCache.put(player.m_20148_(), skillData);
        return skillData;
    }
}
