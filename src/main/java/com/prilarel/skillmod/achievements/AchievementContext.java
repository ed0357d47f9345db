/*
 * Gives achievement criteria a single read-only view of a player's stats. Each getter forwards
 * straight to the PlayerDataProvider given at construction, so where the numbers come from depends
 * only on that provider.
 */
package com.prilarel.skillmod.achievements;

import com.prilarel.skillmod.skills.Skill;

/**
 * Provides access to player data for achievement criteria checking
 */
public class AchievementContext {
    
    /**
     * Not null-checked: a null provider makes every getter throw NullPointerException.
     */
    private final PlayerDataProvider dataProvider;
    
    /**
     * Interface for accessing player data
     */
    public interface PlayerDataProvider {
        int getSkillLevel(Skill skill);
        int getSkillXP(Skill skill);
        int getTotalLevel();
        int getCombatLevel();
        /**
         * The kill, craft and mine keys are free-form strings. Criteria pass their target here,
         * and custom checks also pass "hostile", "total" and "logs".
         */
        int getEntityKillCount(String entityType);
        int getItemCraftCount(String itemType);
        int getBlockMineCount(String blockType);
        int getQuestsCompleted();
        int getEasyQuestsCompleted();
        int getMediumQuestsCompleted();
        int getHardQuestsCompleted();
        int getDeathCount();
        int getDiariesCompleted();
        int getPlayTimeMinutes();
        /**
         * VISIT_DIMENSION turns this into progress of 1 or 0.
         */
        boolean hasVisitedDimension(String dimension);
    }
    
    public AchievementContext(PlayerDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }
    
    // Skill-related getters
    public int getSkillLevel(Skill skill) { return dataProvider.getSkillLevel(skill); }
    public int getSkillXP(Skill skill) { return dataProvider.getSkillXP(skill); }
    public int getTotalLevel() { return dataProvider.getTotalLevel(); }
    public int getCombatLevel() { return dataProvider.getCombatLevel(); }
    
    // Activity-related getters  
    public int getEntityKillCount(String entityType) { return dataProvider.getEntityKillCount(entityType); }
    public int getItemCraftCount(String itemType) { return dataProvider.getItemCraftCount(itemType); }
    public int getBlockMineCount(String blockType) { return dataProvider.getBlockMineCount(blockType); }
    
    // Quest-related getters
    public int getQuestsCompleted() { return dataProvider.getQuestsCompleted(); }
    public int getEasyQuestsCompleted() { return dataProvider.getEasyQuestsCompleted(); }
    public int getMediumQuestsCompleted() { return dataProvider.getMediumQuestsCompleted(); }
    public int getHardQuestsCompleted() { return dataProvider.getHardQuestsCompleted(); }
    
    // Miscellaneous getters
    public int getDeathCount() { return dataProvider.getDeathCount(); }
    public int getDiariesCompleted() { return dataProvider.getDiariesCompleted(); }
    public int getPlayTimeMinutes() { return dataProvider.getPlayTimeMinutes(); }
    public boolean hasVisitedDimension(String dimension) { return dataProvider.hasVisitedDimension(dimension); }
}
