/*
 * Describes one achievement requirement as a type, a required amount, a target string and extra
 * custom data. checkProgress turns the type into one progress number, read from an
 * AchievementContext, and Achievement compares that number with getRequiredAmount. CUSTOM criteria
 * switch on the target string to pick a named check, and unknown targets give 0. toNBT and fromNBT
 * store and restore all four fields, and customData is kept and stored but never used when working
 * out progress.
 */
package com.prilarel.skillmod.achievements;

import com.prilarel.skillmod.skills.Skill;

import java.util.Locale;

import net.minecraft.nbt.CompoundTag;

/**
 * Defines what criteria must be met for an achievement to be earned
 */
public class AchievementCriteria {
    
    /**
     * Types of achievement criteria for different activities
     */
    public enum Type {
        SKILL_LEVEL,        // Reach specific skill level
        SKILL_TOTAL_LEVEL,  // Reach total level across all skills
        KILL_ENTITY,        // Kill specific types of entities
        CRAFT_ITEM,         // Craft specific items
        MINE_BLOCK,         // Mine specific blocks/ores
        COMPLETE_QUESTS,    // Complete slayer quests
        GAIN_XP,           // Gain XP in specific skills
        DIE_COUNT,         // Die specific number of times
        PLAY_TIME,         // Play for specific duration
        VISIT_DIMENSION,   // Visit specific dimensions
        CUSTOM             // Custom criteria for special cases
    }
    
    private final Type type;
    private final int requiredAmount;
    private final String target;
    private final String customData;
    
    public AchievementCriteria(Type type, int requiredAmount, String target) {
        this(type, requiredAmount, target, "");
    }
    
    public AchievementCriteria(Type type, int requiredAmount, String target, String customData) {
        this.type = type;
        this.requiredAmount = requiredAmount;
        // Null target and customData become empty strings, so the switches on target never get a
        // null, which would throw NullPointerException.
        this.target = target != null ? target : "";
        this.customData = customData != null ? customData : "";
    }
    
    /**
     * Check current progress towards this criteria
     */
    public int checkProgress(AchievementContext context) {
        switch (type) {
            case SKILL_LEVEL:
                // An empty target gives 0 progress instead of failing in Skill.valueOf.
                if (target.isEmpty()) return 0;
                try {
                    // The target is upper-cased with Locale.ROOT to match the enum constant name
                    // whatever the default locale; a name matching no Skill throws
                    // IllegalArgumentException, caught as 0.
                    Skill skill = Skill.valueOf(target.toUpperCase(Locale.ROOT));
                    return context.getSkillLevel(skill);
                } catch (IllegalArgumentException e) {
                    return 0;
                }
                
            case SKILL_TOTAL_LEVEL:
                return context.getTotalLevel();
                
            case KILL_ENTITY:
                return context.getEntityKillCount(target);
                
            case CRAFT_ITEM:
                return context.getItemCraftCount(target);
                
            case MINE_BLOCK:
                return context.getBlockMineCount(target);
                
            case COMPLETE_QUESTS:
                return context.getQuestsCompleted();
                
            case GAIN_XP:
                if (target.isEmpty()) return 0;
                try {
                    Skill skill = Skill.valueOf(target.toUpperCase(Locale.ROOT));
                    return context.getSkillXP(skill);
                } catch (IllegalArgumentException e) {
                    return 0;
                }
                
            case DIE_COUNT:
                return context.getDeathCount();
                
            case PLAY_TIME:
                return context.getPlayTimeMinutes();
                
            case VISIT_DIMENSION:
                // Progress is only 0 or 1 here, so this criteria is met only with a required
                // amount of 1 or less.
                return context.hasVisitedDimension(target) ? 1 : 0;
                
            case CUSTOM:
                return checkCustomCriteria(context);
                
            default:
                return 0;
        }
    }
    
    /**
     * Handle custom achievement criteria
     */
    private int checkCustomCriteria(AchievementContext context) {
        switch (target) {
            case "all_skills_level_50":
                // Counts skills at 50 or above, so the required amount sets how many skills must
                // reach 50.
                int skillsAt50 = 0;
                for (Skill skill : Skill.values()) {
                    if (context.getSkillLevel(skill) >= 50) {
                        skillsAt50++;
                    }
                }
                return skillsAt50;
                
            case "max_combat_level":
                // Reports 1 once combat level is 126 or more, else 0.
                return context.getCombatLevel() >= 126 ? 1 : 0;
                
            case "complete_all_easy_quests":
                return context.getEasyQuestsCompleted();
                
            case "complete_all_medium_quests":
                return context.getMediumQuestsCompleted();
                
            case "complete_all_hard_quests":
                return context.getHardQuestsCompleted();
                
            case "hostile_monsters":
            case "hostile_mobs_killed":
                // Monster kills, kept under "kill_hostile" by AchievementManager.
                return context.getEntityKillCount("hostile");
                
            case "total_items_crafted":
                return context.getItemCraftCount("total");
                
            case "logs_cut":
                return context.getBlockMineCount("logs");
                
            case "any_skill_level_10":
                // Reports 1 if at least one skill is level 10 or above, else 0.
                return countSkillsAtLevel(context, 10) > 0 ? 1 : 0;
                
            case "skills_level_30":
                return countSkillsAtLevel(context, 30);
                
            case "artisan_skills_60":
                // Reports 0 or 1, meaning every Artisan skill is at 60 or above.
                for (Skill skill : Skill.getArtisanSkills()) {
                    // Stops at the first Artisan skill below 60; an empty Artisan list gives 1.
                    if (context.getSkillLevel(skill) < 60) return 0;
                }
                return 1;
                
            case "all_skills_level_90":
                return countSkillsAtLevel(context, 90);
                
            case "all_diaries_completed":
                return context.getDiariesCompleted();
                
            default:
                return 0;
        }
    }
    
    /**
     * Counts skills at or above the level: levels 95, 90 and 40 with level 90 give 2.
     */
    private static int countSkillsAtLevel(AchievementContext context, int level) {
        int count = 0;
        for (Skill skill : Skill.values()) {
            if (context.getSkillLevel(skill) >= level) count++;
        }
        return count;
    }
    
    /**
     * Get human-readable description of what this criteria represents
     */
    public String getCriteriaDescription() {
        // Targets are put into the text as stored, without formatting; VISIT_DIMENSION leaves out
        // the amount.
        switch (type) {
            case SKILL_LEVEL:
                return "Reach level " + requiredAmount + " " + target;
            case SKILL_TOTAL_LEVEL:
                return "Reach total level " + requiredAmount;
            case KILL_ENTITY:
                return "Kill " + requiredAmount + " " + target;
            case CRAFT_ITEM:
                return "Craft " + requiredAmount + " " + target;
            case MINE_BLOCK:
                return "Mine " + requiredAmount + " " + target;
            case COMPLETE_QUESTS:
                return "Complete " + requiredAmount + " slayer quests";
            case GAIN_XP:
                return "Gain " + requiredAmount + " " + target + " XP";
            case DIE_COUNT:
                return "Die " + requiredAmount + " times";
            case PLAY_TIME:
                return "Play for " + requiredAmount + " minutes";
            case VISIT_DIMENSION:
                return "Visit the " + target;
            case CUSTOM:
                return getCustomDescription();
            default:
                return "Complete custom objective";
        }
    }
    
    /**
     * Only five custom targets have their own text; any other custom target gets the generic
     * description.
     */
    private String getCustomDescription() {
        switch (target) {
            case "all_skills_level_50":
                return "Get all skills to level 50";
            case "max_combat_level":
                return "Reach maximum combat level";
            case "complete_all_easy_quests":
                return "Complete all easy slayer quests";
            case "complete_all_medium_quests":
                return "Complete all medium slayer quests";
            case "complete_all_hard_quests":
                return "Complete all hard slayer quests";
            default:
                return "Complete custom objective";
        }
    }
    
    // Serialization support
    public CompoundTag toNBT() {
        CompoundTag tag = new CompoundTag();
        // The type is stored by enum name, so renaming a Type constant breaks tags already saved.
        tag.m_128359_("type", type.name());
        tag.m_128405_("requiredAmount", requiredAmount);
        tag.m_128359_("target", target);
        tag.m_128359_("customData", customData);
        return tag;
    }
    
    public static AchievementCriteria fromNBT(CompoundTag tag) {
        // valueOf throws IllegalArgumentException when the stored name matches no Type, so an
        // unknown type fails here instead of falling back to a default.
        Type type = Type.valueOf(tag.m_128461_("type"));
        int requiredAmount = tag.m_128451_("requiredAmount");
        String target = tag.m_128461_("target");
        String customData = tag.m_128461_("customData");
        
        // Built through the full constructor, so restored null strings are normalized to empty
        // just as for new criteria.
        return new AchievementCriteria(type, requiredAmount, target, customData);
    }
    
    // Getters
    public Type getType() { return type; }
    public int getRequiredAmount() { return requiredAmount; }
    public String getTarget() { return target; }
    public String getCustomData() { return customData; }
}
