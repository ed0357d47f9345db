/*
 * Memoizes three kinds of derived numbers in concurrent maps: per-skill XP from a base amount, the
 * XP needed for a level, and mastery bonuses scaled by level. Each getter first runs a timed check
 * that empties all three maps once more than five minutes have passed since the last timed wipe.
 * It then computes a missing entry once and reuses it. A computation that throws is logged and
 * replaced by a fallback, which is stored like a real result until the next wipe. preloadCache
 * fills the maps ahead of use, while shutdown and invalidateCache empty them.
 */
package com.prilarel.skillmod.util;

import com.prilarel.skillmod.config.SkillConfig;
import com.prilarel.skillmod.data.MasteryData;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Performance caching system to avoid repeated calculations.
 */
public class PerformanceCache {
    private static final Logger LOGGER = LoggerFactory.getLogger(PerformanceCache.class);

    // Cache for XP calculations
    private static final Map<String, Integer> xpCalculationCache = new ConcurrentHashMap<>();

    // Cache for level requirements
    private static final Map<Integer, Integer> levelXPRequirementCache = new ConcurrentHashMap<>();

    // Cache for mastery bonuses
    private static final Map<String, Double> masteryBonusCache = new ConcurrentHashMap<>();

    // Cache invalidation timestamp
    private static volatile long lastCacheInvalidation = System.currentTimeMillis();
    /**
     * Compared with strict greater-than, so a call exactly 300000 ms after the last timed wipe
     * does not clear, but one at 300001 ms does.
     */
    private static final long CACHE_INVALIDATION_INTERVAL_MS = 300_000; // 5 minutes

    /**
     * Get cached XP calculation for a skill and base XP amount
     */
    public static int getCachedXPCalculation(Skill skill, int baseXP) {
        // The key joins the enum constant name and the amount, so ATTACK with 10 becomes
        // "ATTACK_10" and each skill and amount pair is cached separately.
        String cacheKey = skill.name() + "_" + baseXP;

        // Check if cache needs invalidation
        checkAndInvalidateCache();

        // The lambda runs only on a miss, and its result, including the unchanged baseXP fallback,
        // is kept in the map.
        return xpCalculationCache.computeIfAbsent(cacheKey, key -> {
            try {
                return SkillConfig.calculateXP(skill, baseXP);
            } catch (Exception e) {
                LOGGER.error("Error calculating XP for cache: {}", e.getMessage());
                return baseXP; // Fallback to base XP
            }
        });
    }

    /**
     * Get cached level XP requirement
     */
    public static int getCachedLevelXPRequirement(int level) {
        checkAndInvalidateCache();

        return levelXPRequirementCache.computeIfAbsent(level, levelKey -> {
            try {
                return SkillData.getXPForLevel(levelKey);
            } catch (Exception e) {
                LOGGER.error("Error calculating level XP requirement for cache: {}", e.getMessage());
                // A failed lookup caches 0 for that level until the next wipe.
                return 0; // Fallback
            }
        });
    }

    /**
     * Get cached mastery bonus
     */
    public static double getCachedMasteryBonus(Skill skill, String bonusType, int level) {
        // bonusType is part of the key, so even an unrecognised type gets its own entry holding
        // 0.0.
        String cacheKey = skill.name() + "_" + bonusType + "_" + level;

        checkAndInvalidateCache();

        return masteryBonusCache.computeIfAbsent(cacheKey, key -> {
            try {
                return switch (bonusType) {
                    // Scales linearly with level, so level 10 yields ten times
                    // MasteryData.damageBonus().
                    case "damage" -> level * MasteryData.damageBonus();
                    case "efficiency" -> level * MasteryData.efficiencyBonus();
                    case "rare_drops" -> level * MasteryData.rareDropBonus();
                    default -> 0.0;
                };
            } catch (Exception e) {
                LOGGER.error("Error calculating mastery bonus for cache: {}", e.getMessage());
                return 0.0; // Fallback
            }
        });
    }

    /**
     * Check if cache needs invalidation and refresh if needed
     */
    private static void checkAndInvalidateCache() {
        long currentTime = System.currentTimeMillis();
        // lastCacheInvalidation is volatile so every thread reads the newest wipe time before
        // comparing.
        if (currentTime - lastCacheInvalidation > CACHE_INVALIDATION_INTERVAL_MS) {
            invalidateCache();
            lastCacheInvalidation = currentTime;
        }
    }

    /**
     * Invalidate all caches
     */
    public static void invalidateCache() {
        // Calling this directly does not reset lastCacheInvalidation, so the timed wipe keeps its
        // own schedule.
        xpCalculationCache.clear();
        levelXPRequirementCache.clear();
        masteryBonusCache.clear();
        LOGGER.debug("Performance cache invalidated");
    }

    /**
     * Get cache statistics for debugging
     */
    public static String getCacheStats() {
        return String.format(
            "Cache Stats - XP Calculations: %d, Level Requirements: %d, Mastery Bonuses: %d",
            xpCalculationCache.size(),
            levelXPRequirementCache.size(),
            masteryBonusCache.size()
        );
    }

    /**
     * Preload common calculations to warm up cache
     */
    public static void preloadCache() {
        // Warms 99 level entries plus, for each skill, 11 XP entries and 18 mastery entries. An
        // exception that escapes ends the rest of the warm-up and is only logged.
        try {
            // Preload level XP requirements for common levels
            for (int level = 1; level <= 99; level++) {
                getCachedLevelXPRequirement(level);
            }

            // Preload common XP calculations
            for (Skill skill : Skill.values()) {
                for (int baseXP : new int[]{1, 5, 10, 15, 20, 25, 30, 40, 50, 75, 100}) {
                    getCachedXPCalculation(skill, baseXP);
                }

                // Preload mastery bonuses for common levels
                for (int level : new int[]{1, 10, 25, 50, 75, 99}) {
                    getCachedMasteryBonus(skill, "damage", level);
                    getCachedMasteryBonus(skill, "efficiency", level);
                    getCachedMasteryBonus(skill, "rare_drops", level);
                }
            }

            LOGGER.debug("Performance cache preloaded: {}", getCacheStats());
        } catch (Exception e) {
            LOGGER.error("Error preloading cache: {}", e.getMessage());
        }
    }

    /**
     * Shutdown and cleanup
     */
    public static void shutdown() {
        // Unlike invalidateCache, this empties the maps without logging.
        xpCalculationCache.clear();
        levelXPRequirementCache.clear();
        masteryBonusCache.clear();
    }
}
