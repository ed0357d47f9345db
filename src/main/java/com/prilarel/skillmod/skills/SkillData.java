package com.prilarel.skillmod.skills;

import com.prilarel.skillmod.data.GlobalSettings;

import net.minecraft.nbt.CompoundTag;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents skill data for a single skill including XP and level.
 * Uses the configurable max level from GlobalSettings.
 */
public class SkillData {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(SkillData.class);
    
    private int experience;
    /**
     * level is cached from experience using the GlobalSettings values in force when it was last
     * computed. Changing max level or the curve modifier leaves it stale until the next
     * addExperience, setExperience, setLevel or deserializeNBT.
     */
    private int level;
    
    public SkillData() {
        this.experience = 0;
        this.level = 1;
    }
    
    /**
     * The argument is not clamped, so a negative value is kept as negative XP with level 1.
     */
    public SkillData(int experience) {
        this.experience = experience;
        this.level = calculateLevelFromXP(experience);
    }
    
    /**
     * Adds experience to this skill with stability checks.
     */
    public int addExperience(int amount) {
        // Zero and negative amounts are ignored, so XP only drops via setExperience or setLevel.
        // Because amount is positive, the MAX_VALUE - amount test below cannot overflow, and it
        // catches a sum before it wraps.
        if (amount <= 0) {
            return level;
        }
        
        // Check for overflow protection
        if (experience > Integer.MAX_VALUE - amount) {
            LOGGER.error("Warning: XP addition would cause overflow - capping at max value");
            experience = Integer.MAX_VALUE;
        } else {
            experience += amount;
        }
        
        // Ensure experience never goes negative (shouldn't happen, but safety check)
        if (experience < 0) {
            LOGGER.error("Warning: Experience went negative - resetting to 0");
            experience = 0;
        }
        
        // Calculate new level
        level = calculateLevelFromXP(experience);
        
        // Sanity check level bounds - USE CONFIG VALUE
        int maxLevel = GlobalSettings.maxSkillLevel();
        if (level > maxLevel) {
            LOGGER.error("Warning: Calculated level ({}) exceeds max level ({}) - capping", level, maxLevel);
            level = maxLevel;
        }
        
        return level;
    }
    
    /**
     * Calculates level from experience points by comparing against the XP formula
     * for each level up to the configured max level.
     */
    public static int calculateLevelFromXP(int xp) {
        if (xp < 0) {
            return 1; // Negative XP defaults to level 1
        }
        if (xp == 0) {
            return 1;
        }
        
        // Calculate level by comparing XP to the required XP per level
        int level = 1;
        int maxLevel = GlobalSettings.maxSkillLevel();
        
        // Each check re-sums from level 1, so cost grows with the square of the max level. The
        // scan stops at the first unmet threshold.
        for (int i = 2; i <= maxLevel; i++) {
            if (xp >= getXPForLevel(i)) {
                level = i;
            } else {
                break;
            }
        }
        
        return level;
    }
    
    /**
     * Gets the XP required for a specific level using the formula.
     * Applies the global XP curve modifier.
     */
    public static int getXPForLevel(int level) {
        if (level <= 1) {
            return 0;
        }
        int maxLevel = GlobalSettings.maxSkillLevel();
        // Because of this clamp, any level above max returns the max-level threshold.
        if (level > maxLevel) {
            level = maxLevel; // Cap at configured maxLevel
        }
        
        // Get curve modifier from global settings
        double curveModifier = GlobalSettings.xpCurveModifier();
        
        // Formula: sum of floor(L + 300 * 2^(L/7)) / 4
        // Summation over whole range
        // Adjusted by curve modifier for easier/harder progression
        double xp = 0;
        for (int i = 1; i < level; i++) {
            // With modifier 1.0, level 2 needs floor(1 + 300*2^(1/7)) / 4 = 332/4 = 83 XP. Level 3
            // adds 367/4 = 91.75, giving floor(174.75) = 174. Quarter fractions are kept until the
            // final floor.
            xp += Math.floor(i + 300 * Math.pow(2, i / 7.0)) / 4.0;
        }
        
        // Apply curve modifier
        return (int) Math.floor(xp * curveModifier);
    }
    
    /**
     * Gets the experience needed to reach the next level.
     */
    public int getXPToNextLevel() {
        int maxLevel = GlobalSettings.maxSkillLevel();
        if (level >= maxLevel) {
            return 0; // No next level beyond configured max level
        }
        return getXPForLevel(level + 1) - experience;
    }
    
    /**
     * Gets the current experience within the current level.
     */
    public int getCurrentLevelXP() {
        // There is no max-level guard, so at max level this returns XP earned past the max-level
        // threshold.
        return experience - getXPForLevel(level);
    }
    
    /**
     * Gets the total experience needed to advance from the current level to the next level.
     */
    public int getTotalCurrentLevelXP() {
        int maxLevel = GlobalSettings.maxSkillLevel();
        if (level >= maxLevel) {
            return 0; // No next level beyond configured max level
        }
        return getXPForLevel(level + 1) - getXPForLevel(level);
    }
    
    /**
     * Gets the progress percentage for the current level.
     * Returns a value between 0.0 and 1.0
     */
    public float getLevelProgress() {
        int maxLevel = GlobalSettings.maxSkillLevel();
        if (level >= maxLevel) {
            return 1.0f; // At configured max level
        }
        
        int totalXPNeeded = getTotalCurrentLevelXP();
        if (totalXPNeeded == 0) {
            return 1.0f;
        }
        
        return (float) getCurrentLevelXP() / totalXPNeeded;
    }

    /**
     * Gets the progress percentage for the current level.
     * Returns a value between 0.0 and 1.0
     */
    public float getProgressToNextLevel() {
        int maxLevel = GlobalSettings.maxSkillLevel();
        if (level >= maxLevel) {
            return 1.0f; // At configured max level
        }
        
        int currentLevelXP = getXPForLevel(level);
        int nextLevelXP = getXPForLevel(level + 1);
        int currentProgress = experience - currentLevelXP;
        int totalRequired = nextLevelXP - currentLevelXP;
        
        // Unlike getLevelProgress, a non-positive span yields 0.0 here, not 1.0.
        return totalRequired > 0 ? (float) currentProgress / totalRequired : 0.0f;
    }
    
    /**
     * Sets experience directly.
     */
    public void setExperience(int experience) {
        this.experience = Math.max(0, experience);
        this.level = calculateLevelFromXP(this.experience);
    }
    
    /**
     * Checks if this skill has leveled up compared to previous level.
     */
    public boolean hasLeveledUp(int oldLevel) {
        return this.level > oldLevel;
    }
    
    /**
     * Gets experience points (raw XP).
     */
    public int getExperience() {
        return experience;
    }
    
    /**
     * Gets the current level.
     */
    public int getLevel() {
        return level;
    }
    
    /**
     * Sets the skill to a specific level.
     * Also sets experience to match that level.
     */
    public void setLevel(int level) {
        int maxLevel = GlobalSettings.maxSkillLevel();
        this.level = Math.max(1, Math.min(maxLevel, level));
        // XP is set to exactly the level's threshold, so progress within the level becomes 0.
        this.experience = getXPForLevel(this.level);
    }
    
    /**
     * Serializes to NBT for persistence.
     */
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("experience", experience);
        tag.m_128405_("level", level);
        return tag;
    }
    
    /**
     * Deserializes from NBT with validation.
     */
    public void deserializeNBT(CompoundTag tag) {
        this.experience = tag.m_128451_("experience");
        this.level = tag.m_128451_("level");
        
        // Validate consistency
        int calculatedLevel = calculateLevelFromXP(experience);
        // The stored level is always replaced by one recomputed from XP under the current
        // settings. Experience is not clamped, and negative XP gives level 1.
        if (this.level != calculatedLevel) {
            this.level = calculatedLevel;
        }
    }
    
    @Override
    public String toString() {
        return String.format("SkillData{level=%d, xp=%d, nextLevel=%d}", 
            level, experience, getXPToNextLevel());
    }
}
