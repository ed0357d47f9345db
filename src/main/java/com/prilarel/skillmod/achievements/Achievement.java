/*
 * Holds a fixed achievement definition: name, category, difficulty, the criteria that decide
 * completion, rewards and an optional title. Progress is never stored here; each progress method
 * asks the AchievementCriteria again, passing the given AchievementContext. Points come from the
 * difficulty, and the ID is derived from the name, so a given name always yields the same UUID.
 */
package com.prilarel.skillmod.achievements;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;

/**
 * Represents a single achievement that players can unlock
 */
public class Achievement {
    
    /**
     * Achievement categories for organization and filtering
     */
    public enum Category {
        COMBAT("Combat", 0xFF8B0000, "⚔"),
        SKILLS("Skills", 0xFF228B22, "⛏"), 
        EXPLORATION("Exploration", 0xFF4169E1, "🗺"),
        SLAYER("Slayer", 0xFF8A2BE2, "💀"),
        SOCIAL("Social", 0xFFFF69B4, "👥"),
        GENERAL("General", 0xFFD4AF37, "🏆");
        
        private final String displayName;
        private final int color;
        private final String icon;
        
        Category(String displayName, int color, String icon) {
            this.displayName = displayName;
            this.color = color;
            this.icon = icon;
        }
        
        public String getDisplayName() { return displayName; }
        public int getColor() { return color; }
        public String getIcon() { return icon; }
    }
    
    /**
     * Achievement difficulty levels for visual distinction
     */
    public enum Difficulty {
        /**
         * basePoints becomes the achievementPoints of every achievement with this difficulty. Tier
         * runs from 1 for EASY to 4 for ELITE.
         */
        EASY(1, "Easy", 0xFF00FF00, 10),
        MEDIUM(2, "Medium", 0xFFFFFF00, 25),
        HARD(3, "Hard", 0xFFFF8C00, 50),
        ELITE(4, "Elite", 0xFFFF0000, 100);
        
        private final int tier;
        private final String displayName;
        private final int color;
        private final int basePoints;
        
        Difficulty(int tier, String displayName, int color, int basePoints) {
            this.tier = tier;
            this.displayName = displayName;
            this.color = color;
            this.basePoints = basePoints;
        }
        
        public int getTier() { return tier; }
        public String getDisplayName() { return displayName; }
        public int getColor() { return color; }
        public int getBasePoints() { return basePoints; }
    }
    
    private final UUID achievementId;
    private final String name;
    private final String description;
    private final Category category;
    private final Difficulty difficulty;
    private final AchievementCriteria criteria;
    private final List<AchievementReward> rewards;
    private final int achievementPoints;
    private final String unlockedTitle;

    public Achievement(String name, String description, Category category, Difficulty difficulty,
                      AchievementCriteria criteria, List<AchievementReward> rewards, String unlockedTitle) {
        // Two achievements with the same name get the same ID.
        this.achievementId = generateDeterministicUUID(name);
        this.name = name;
        this.description = description;
        this.category = category;
        this.difficulty = difficulty;
        this.criteria = criteria;
        // A null list becomes an empty one. A non-null list is stored by reference, so changes the
        // caller makes later show through getRewards.
        this.rewards = rewards != null ? rewards : new ArrayList<>();
        this.unlockedTitle = unlockedTitle;

        // Achievement points come from the difficulty
        this.achievementPoints = difficulty.getBasePoints();
    }

    private static UUID generateDeterministicUUID(String name) {
        String seed = "PrilarelSkillMod:Achievement:" + name;
        // nameUUIDFromBytes gives a name-based (version 3) UUID. The fixed prefix keeps these IDs
        // apart from UUIDs hashed from the bare name.
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8));
    }
    
    /**
     * Check if a player has met the achievement criteria
     */
    public boolean meetsCriteria(AchievementContext context) {
        // Met once progress reaches the required amount; a required amount of zero or less is met
        // by any non-negative progress.
        return criteria.checkProgress(context) >= criteria.getRequiredAmount();
    }
    
    /**
     * Get current progress towards the achievement
     */
    public int currentProgress(AchievementContext context) {
        return criteria.checkProgress(context);
    }
    
    /**
     * Get progress as percentage
     */
    public float progressPercent(AchievementContext context) {
        int required = criteria.getRequiredAmount();
        // A required amount of zero or less counts as complete, which also avoids dividing by
        // zero.
        if (required <= 0) return 1.0f;
        
        int current = currentProgress(context);
        // Clamped at 1.0: 30 of 50 gives 0.6, and 80 of 50 gives 1.0, not 1.6.
        return Math.min(1.0f, (float) current / required);
    }
    
    /**
     * Get display name with category icon and difficulty color
     */
    public Component getDisplayName() {
        // The text is the category icon, a space, then the name, and its style is given the
        // difficulty's color.
        return Component.m_237113_(category.getIcon() + " " + name)
            .m_130938_(style -> style.m_178520_(difficulty.getColor()));
    }
    
    /**
     * Get formatted progress text
     */
    public Component getProgressText(AchievementContext context) {
        // Unlike progressPercent this is not capped, so 80 of 50 reads "80/50".
        int current = currentProgress(context);
        int required = criteria.getRequiredAmount();
        return Component.m_237113_(current + "/" + required);
    }
    
    /**
     * Get description text component
     */
    public Component getDescriptionText() {
        return Component.m_237113_(description);
    }
    
    public boolean isVisible() {
        // All achievements are visible
        return true;
    }
    
    // Getters
    public UUID getAchievementId() { return achievementId; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public Category getCategory() { return category; }
    public Difficulty getDifficulty() { return difficulty; }
    public AchievementCriteria getCriteria() { return criteria; }
    public List<AchievementReward> getRewards() { return rewards; }
    public int getAchievementPoints() { return achievementPoints; }
    public String getUnlockedTitle() { return unlockedTitle; }
}
