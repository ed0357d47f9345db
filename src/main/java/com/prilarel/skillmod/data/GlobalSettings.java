/*
 * Holds mod-wide settings as static volatile fields with built-in defaults, which are read through
 * getters. The set overloads replace the core group of fields together, and two narrower setters
 * update the batch delay and the requirement groups with range checks. clear returns every field
 * to its initial value, so a reload can call it before applying a file and any setting the file
 * omits falls back. Volatile makes each single write visible to other threads, but the setters
 * write field by field, so a reader during a reload can see some old and some new values.
 */
package com.prilarel.skillmod.data;

import java.util.List;

/**
 * Global configurable settings loaded from data/<namespace>/skill_settings/global.json
 */
public final class GlobalSettings {
    private GlobalSettings() {}
    
    private static volatile boolean giveStarterBook = true;
    private static volatile boolean keepSkillsOnDeath = true;
    private static volatile int maxSkillLevel = 99;
    private static volatile double globalXpMultiplier = 1.0;
    private static volatile double xpCurveModifier = 1.0;
    private static volatile boolean debugMode = false;
    private static volatile boolean logXpGains = false;
    
    // Leaderboard settings
    private static volatile boolean enableLeaderboards = true;
    private static volatile int leaderboardUpdateIntervalMinutes = 15;
    private static volatile int leaderboardMaxEntries = 100;
    
    // Achievement settings
    private static volatile boolean enableAchievements = true;
    private static volatile double achievementXpMultiplier = 1.0;
    /**
     * setAchievementProgressBatchDelay only accepts 0 to 200 ticks.
     */
    private static volatile int achievementProgressBatchDelayTicks = 5; // default tick coalescing delay
    
    // Requirement / permission groups
    private static volatile java.util.List<String> combatSkillGroup = java.util.List.of("attack","strength","defence","ranged","hitpoints");
    private static volatile java.util.List<String> toolSkillGroup = java.util.List.of(
            "mining","woodcutting","farming","fishing","crafting","smithing","fletching","firemaking",
            "agility","herblore","alchemy","cooking");
    // Debounce for action requirement failures
    private static volatile int requirementMessageDebounceTicks = 40; // ~2s default

    /**
     * Each value here must match its field initializer, so a new field needs both a default and a
     * reset line.
     */
    public static void clear() {
        // Reset to default values so a removed datapack reverts.
        giveStarterBook = true;
        keepSkillsOnDeath = true;
        maxSkillLevel = 99;
        globalXpMultiplier = 1.0;
        xpCurveModifier = 1.0;
        debugMode = false;
        logXpGains = false;
        enableLeaderboards = true;
        leaderboardUpdateIntervalMinutes = 15;
        leaderboardMaxEntries = 100;
        enableAchievements = true;
        achievementXpMultiplier = 1.0;
        achievementProgressBatchDelayTicks = 5;
        combatSkillGroup = java.util.List.of("attack","strength","defence","ranged","hitpoints");
        toolSkillGroup = java.util.List.of(
                "mining","woodcutting","farming","fishing","crafting","smithing","fletching","firemaking",
                "agility","herblore","alchemy","cooking");
        requirementMessageDebounceTicks = 40;
    }

    public static boolean giveStarterBook() { return giveStarterBook; }
    
    public static boolean keepSkillsOnDeath() { return keepSkillsOnDeath; }
    
    public static int maxSkillLevel() { return maxSkillLevel; }
    public static double globalXpMultiplier() { return globalXpMultiplier; }
    public static double xpCurveModifier() { return xpCurveModifier; }
    public static boolean debugMode() { return debugMode; }
    public static boolean logXpGains() { return logXpGains; }
    
    public static boolean enableLeaderboards() { return enableLeaderboards; }
    public static int leaderboardUpdateIntervalMinutes() { return leaderboardUpdateIntervalMinutes; }
    public static int leaderboardMaxEntries() { return leaderboardMaxEntries; }
    
    public static boolean enableAchievements() { return enableAchievements; }
    public static double achievementXpMultiplier() { return achievementXpMultiplier; }
    public static int achievementProgressBatchDelayTicks() { return achievementProgressBatchDelayTicks; }
    public static java.util.List<String> combatSkillGroup() { return combatSkillGroup; }
    public static java.util.List<String> toolSkillGroup() { return toolSkillGroup; }
    public static int requirementMessageDebounceTicks() { return requirementMessageDebounceTicks; }

    /**
     * Shorter overloads turn debug and XP logging off and enable leaderboards at 15 minutes and
     * 100 entries and achievements at multiplier 1.0.
     */
    public static void set(boolean giveBook, boolean keepOnDeath, int maxLevel, double xpMult, double xpCurve) {
        set(giveBook, keepOnDeath, maxLevel, xpMult, xpCurve, false, false);
    }
    
    public static void set(boolean giveBook, boolean keepOnDeath, int maxLevel, double xpMult, double xpCurve, boolean debug, boolean logXp) {
        set(giveBook, keepOnDeath, maxLevel, xpMult, xpCurve, debug, logXp, true, 15, 100, true, 1.0);
    }
    
    /**
     * Values are stored without validation, so a zero or negative level cap or multiplier is kept
     * as given. This overload does not touch the batch delay, skill groups or debounce.
     */
    public static void set(boolean giveBook, boolean keepOnDeath, int maxLevel, double xpMult, double xpCurve, 
                   boolean debug, boolean logXp, boolean enableLeaderboard, int leaderboardInterval, 
                   int leaderboardMax, boolean enableAchievement, double achievementXpMult) {
        giveStarterBook = giveBook;
        keepSkillsOnDeath = keepOnDeath;
        maxSkillLevel = maxLevel;
        globalXpMultiplier = xpMult;
        xpCurveModifier = xpCurve;
        debugMode = debug;
        logXpGains = logXp;
        enableLeaderboards = enableLeaderboard;
        leaderboardUpdateIntervalMinutes = leaderboardInterval;
        leaderboardMaxEntries = leaderboardMax;
        enableAchievements = enableAchievement;
        achievementXpMultiplier = achievementXpMult;
    }
    public static void setAchievementProgressBatchDelay(int ticks) {
        // An out-of-range value is ignored and the previous one kept; e.g. 250 right after clear
        // leaves 5.
        if (ticks >= 0 && ticks <= 200) achievementProgressBatchDelayTicks = ticks;
    }
    /**
     * A null or empty list keeps the current group, and a negative debounce keeps the current
     * value, which lets callers pass null and -1 for "not given". List.copyOf throws
     * NullPointerException on null elements.
     */
    public static void setRequirementGroups(java.util.List<String> combat, java.util.List<String> tool, int debounceTicks) {
        if (combat != null && !combat.isEmpty()) combatSkillGroup = java.util.List.copyOf(combat);
        if (tool != null && !tool.isEmpty()) toolSkillGroup = java.util.List.copyOf(tool);
        if (debounceTicks >= 0) requirementMessageDebounceTicks = debounceTicks;
    }
}
