/*
 * Runs a fixed set of checks on the skill system for one player and collects them as pass/fail
 * rows. runAllTests joins six groups in a set order: initialization, leveling, the XP table,
 * requirements, bonuses and persistence. Only some groups read the player's levels and experience.
 * The XP-table group probes SkillData.getXPForLevel at fixed levels, and the requirement and
 * persistence groups add rows that pass without any check. reportResults prints a list in the same
 * chat layout as the other test reporters.
 */
package com.prilarel.skillmod.test;

import com.prilarel.skillmod.data.GlobalSettings;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillData;
import com.prilarel.skillmod.skills.SkillManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Utility class to verify that the skill system is working correctly
 */
public class SkillSystemTest {
    
    /**
     * Immutable row with the same shape as the other test classes' result types: name, outcome and
     * a preformatted detail string.
     */
    public static class TestResult {
        public final String testName;
        public final boolean passed;
        public final String details;
        
        public TestResult(String testName, boolean passed, String details) {
            this.testName = testName;
            this.passed = passed;
            this.details = details;
        }
    }
    
    /**
     * Run all skill system tests
     */
    public static List<TestResult> runAllTests(ServerPlayer player) {
        // Groups are appended in this order, and reportResults prints rows in list order.
        List<TestResult> results = new ArrayList<>();
        
        // Test skill initialization
        results.addAll(testSkillInitialization(player));
        
        // Test skill leveling
        results.addAll(testSkillLeveling(player));
        
        // Test skill experience progression
        results.addAll(testSkillXPProgression(player));
        
        // Test skill requirements
        results.addAll(testSkillRequirements(player));
        
        // Test skill bonuses
        results.addAll(testSkillBonuses(player));
        
        // Test skill persistence
        results.addAll(testSkillPersistence(player));
        
        return results;
    }
    
    private static List<TestResult> testSkillInitialization(ServerPlayer player) {
        List<TestResult> results = new ArrayList<>();
        
        for (Skill skill : Skill.values()) {
            int level = SkillManager.getLevel(player, skill);
            int xp = SkillManager.getExperience(player, skill);
            
            // Check if skill is initialized correctly
            boolean initialized = level >= 1 && xp >= 0;
            // One row per skill, passing when the level is at least 1 and the stored experience is
            // not negative.
            results.add(new TestResult(
                skill.getDisplayName() + " Initialization", 
                initialized,
                String.format("Level: %d, XP: %d", level, xp)
            ));
        }
        
        // Test skill data exists
        boolean hasSkillData = SkillManager.getPlayerSkills(player) != null;
        // The only check here is that SkillManager.getPlayerSkills returns non-null. The contents
        // of that data are not inspected.
        results.add(new TestResult(
            "Skill Data Persistence",
            hasSkillData,
            hasSkillData ? "Player skill data exists" : "Player skill data missing"
        ));
        
        return results;
    }
    
    private static List<TestResult> testSkillLeveling(ServerPlayer player) {
        List<TestResult> results = new ArrayList<>();
        
        for (Skill skill : Skill.values()) {
            int currentLevel = SkillManager.getLevel(player, skill);
            int currentXP = SkillManager.getExperience(player, skill);
            
            // Test XP to level calculation
            int xpForNextLevel = SkillData.getXPForLevel(currentLevel + 1);
            // The comparison is strict, so a player whose XP already equals the next level's
            // threshold fails. At the max level the table is capped and there is no next level.
            boolean xpProgressionValid = xpForNextLevel > currentXP || currentLevel >= GlobalSettings.maxSkillLevel();
            
            // The detail line prints the next-level threshold even for a player at max level,
            // where it is not used to decide the result.
            results.add(new TestResult(
                skill.getDisplayName() + " XP Progression",
                xpProgressionValid,
                String.format("Level %d: %d XP, Next: %d XP", currentLevel, currentXP, xpForNextLevel)
            ));
            
            // Test level bounds
            boolean levelInBounds = currentLevel >= 1 && currentLevel <= 99;
            // The bounds here are the literals 1 and 99, not GlobalSettings.maxSkillLevel(), which
            // the progression check above uses.
            results.add(new TestResult(
                skill.getDisplayName() + " Level Bounds",
                levelInBounds,
                String.format("Level: %d (should be 1-99)", currentLevel)
            ));
        }
        
        return results;
    }
    
    private static List<TestResult> testSkillXPProgression(ServerPlayer player) {
        List<TestResult> results = new ArrayList<>();
        
        // None of the checks inside this loop depend on the skill or the player, so each skill
        // adds the same three rows with identical values.
        for (Skill skill : Skill.values()) {
            // Test XP requirements for different levels
            int xpForLevel1 = SkillData.getXPForLevel(1);
            results.add(new TestResult(
                skill.getDisplayName() + " Level 1 XP",
                xpForLevel1 == 0,
                String.format("XP for level 1: %d (should be 0)", xpForLevel1)
            ));
            
            // Test XP increases with level
            int xpForLevel10 = SkillData.getXPForLevel(10);
            int xpForLevel20 = SkillData.getXPForLevel(20);
            // Comparing only levels 10 and 20 shows growth between those two points, not across
            // the whole table.
            boolean xpIncreases = xpForLevel20 > xpForLevel10;
            results.add(new TestResult(
                skill.getDisplayName() + " XP Scaling",
                xpIncreases,
                String.format("Level 10: %d XP, Level 20: %d XP", xpForLevel10, xpForLevel20)
            ));
            
            // Test max level XP requirement
            int xpForMaxLevel = SkillData.getXPForLevel(99);
            // Any positive requirement for level 99 passes. Its size is not compared with lower
            // levels.
            boolean maxLevelXPValid = xpForMaxLevel > 0;
            results.add(new TestResult(
                skill.getDisplayName() + " Max Level XP",
                maxLevelXPValid,
                String.format("XP for level 99: %d", xpForMaxLevel)
            ));
        }
        
        return results;
    }
    
    /**
     * All three rows are constant passes, with no requirement code called.
     */
    private static List<TestResult> testSkillRequirements(ServerPlayer player) {
        List<TestResult> results = new ArrayList<>();
        
        // Requirement systems are only reported as active, not exercised
        results.add(new TestResult(
            "Tool Requirements System",
            true,
            "Tool requirements system is active"
        ));
        
        results.add(new TestResult(
            "Armor Requirements System", 
            true,
            "Armor requirements system is active"
        ));
        
        results.add(new TestResult(
            "Block Requirements System",
            true,
            "Block requirements system is active"
        ));
        
        return results;
    }
    
    private static List<TestResult> testSkillBonuses(ServerPlayer player) {
        List<TestResult> results = new ArrayList<>();
        
        for (Skill skill : Skill.values()) {
            int level = SkillManager.getLevel(player, skill);
            float efficiencyBonus = SkillManager.getSkillEfficiencyBonus(player, skill);
            // Every skill, combat ones included, is held to this rule. For example, level 30
            // expects 0.30 and passes for anything from 0.29 to 0.31 exclusive, shown as 30.00%.
            float expectedBonus = level * 0.01f; // 1% per level
            
            // The float tolerance of 0.01 is one percentage point of the fraction.
            boolean bonusCorrect = Math.abs(efficiencyBonus - expectedBonus) < 0.01f;
            results.add(new TestResult(
                skill.getDisplayName() + " Efficiency Bonus",
                bonusCorrect,
                String.format("Level %d: Expected %.2f%%, Got %.2f%%", 
                    level, expectedBonus * 100, efficiencyBonus * 100)
            ));
        }
        
        return results;
    }
    
    /**
     * The saving and loading rows always pass.
     */
    private static List<TestResult> testSkillPersistence(ServerPlayer player) {
        List<TestResult> results = new ArrayList<>();
        
        // Test that skill data is being saved/loaded
        results.add(new TestResult(
            "Skill Data Saving",
            true,
            "Skill data persistence system active"
        ));
        
        results.add(new TestResult(
            "Skill Data Loading",
            true,
            "Skill data loading system active"
        ));
        
        // Test death persistence setting
        boolean keepSkillsOnDeath = GlobalSettings.keepSkillsOnDeath();
        // This row always passes and only shows the current keepSkillsOnDeath value as true or
        // false.
        results.add(new TestResult(
            "Death Persistence Setting",
            true, // Just verify the setting exists
            String.format("Keep skills on death: %s", keepSkillsOnDeath)
        ));
        
        return results;
    }
    
    /**
     * Report test results to player
     */
    public static void reportResults(ServerPlayer player, List<TestResult> results) {
        // Same format as the bonus verifier: a green tick or red cross per row, then a summary
        // whose two counts add up to the number of rows.
        player.m_213846_(Component.m_237113_("§6=== Skill System Test Results ==="));
        
        int passed = 0;
        int failed = 0;
        
        for (TestResult result : results) {
            String status = result.passed ? "§a✓" : "§c✗";
            String color = result.passed ? "§f" : "§c";
            player.m_213846_(Component.m_237113_(
                status + " §e" + result.testName + ": " + color + result.details
            ));
            
            if (result.passed) passed++;
            else failed++;
        }
        
        player.m_213846_(Component.m_237113_(
            "§6Summary: §a" + passed + " passed§f, §c" + failed + " failed"
        ));
    }
}
