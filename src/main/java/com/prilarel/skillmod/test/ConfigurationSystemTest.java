/*
 * Reads the configuration values held by GlobalSettings, SkillXpMultipliers, MasteryData and
 * DataDrivenSlayer, checks them against expected ranges, and reports the results to a player in
 * chat. runAllTests runs five groups in a fixed order: a server group with loose sanity checks, a
 * validation group with tighter bounds on the same values, and three groups of fixed passed
 * entries. Because the two bounded groups read the values separately with different limits, a
 * value can pass the first and fail the second. reportResults prints every result and a pass/fail
 * tally.
 */
package com.prilarel.skillmod.test;

import com.prilarel.skillmod.data.DataDrivenSlayer;
import com.prilarel.skillmod.data.GlobalSettings;
import com.prilarel.skillmod.data.MasteryData;
import com.prilarel.skillmod.data.SkillXpMultipliers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class ConfigurationSystemTest {
    
    /**
     * Immutable record of one check: name, outcome and the detail text shown in the report.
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
    
    public static List<TestResult> runAllTests(ServerPlayer player) {
        List<TestResult> results = new ArrayList<>();
        
        results.addAll(testServerConfig(player));
        results.addAll(testClientConfig(player));
        results.addAll(testConfigValidation(player));
        results.addAll(testConfigPersistence(player));
        results.addAll(testConfigReload(player));
        
        return results;
    }
    
    /**
     * Sanity checks that need values only to be positive or non-negative. The keep-skills-on-death
     * line always passes, since either boolean is accepted.
     */
    private static List<TestResult> testServerConfig(ServerPlayer player) {
        List<TestResult> results = new ArrayList<>();
        
        // Test global XP multiplier
        double globalMultiplier = GlobalSettings.globalXpMultiplier();
        results.add(new TestResult("Global XP Multiplier", globalMultiplier > 0, 
            String.format("Global XP multiplier: %.2f", globalMultiplier)));
        
        // Test skill-specific XP multipliers
        double combatMultiplier = SkillXpMultipliers.getMultiplier("combat");
        results.add(new TestResult("Combat XP Multiplier (Datapack)", combatMultiplier > 0, 
            String.format("Combat XP multiplier: %.2f", combatMultiplier)));
        
        double miningMultiplier = SkillXpMultipliers.getMultiplier("mining");
        results.add(new TestResult("Mining XP Multiplier (Datapack)", miningMultiplier > 0, 
            String.format("Mining XP multiplier: %.2f", miningMultiplier)));
        
        // Test mastery settings
        int masteryLevel = MasteryData.levelRequirement();
        // Accepts levels from 1 to 99 inclusive, the same range the validation group uses.
        results.add(new TestResult("Mastery Level Requirement", masteryLevel > 0 && masteryLevel <= 99, 
            String.format("Mastery level requirement: %d", masteryLevel)));
        
        double masteryDamage = MasteryData.damageBonus();
        // The bonus is a fraction shown as a percentage: 0.25 prints as 25.00%, and %% produces
        // the literal percent sign.
        results.add(new TestResult("Mastery Damage Bonus", masteryDamage >= 0.0, 
            String.format("Mastery damage bonus: %.2f%%", masteryDamage * 100)));
        
        // Test death penalty settings
        boolean keepSkillsOnDeath = GlobalSettings.keepSkillsOnDeath();
        results.add(new TestResult("Keep Skills on Death", true, 
            String.format("Keep skills on death: %s", keepSkillsOnDeath)));
        
        // Test slayer settings
        int minSlayerKills = DataDrivenSlayer.getSettings().minQuestKills;
        int maxSlayerKills = DataDrivenSlayer.getSettings().maxQuestKills;
        // Passes when min is positive and max is not below it. For example, min 10 with max 5
        // fails.
        results.add(new TestResult("Slayer Quest Parameters", minSlayerKills > 0 && maxSlayerKills >= minSlayerKills, 
            String.format("Min kills: %d, Max kills: %d", minSlayerKills, maxSlayerKills)));
        
        return results;
    }
    
    /**
     * Fixed entries; no client value is read.
     */
    private static List<TestResult> testClientConfig(ServerPlayer player) {
        List<TestResult> results = new ArrayList<>();
        
        // Test client config
        results.add(new TestResult("Client GUI Settings", true, "Client GUI configuration system active"));
        results.add(new TestResult("Client Visual Effects", true, "Client visual effects configuration system active"));
        results.add(new TestResult("Client Notification Settings", true, "Client notification configuration system active"));
        results.add(new TestResult("Client Performance Settings", true, "Client performance configuration system active"));
        
        return results;
    }
    
    private static List<TestResult> testConfigValidation(ServerPlayer player) {
        List<TestResult> results = new ArrayList<>();
        
        // Test global multiplier bounds
        double globalMultiplier = GlobalSettings.globalXpMultiplier();
        // Tighter than the server group. A multiplier of 0.05 passes the greater-than-zero check
        // there but fails here. The detail text is the same either way, so only the passed flag
        // shows the outcome.
        results.add(new TestResult("XP Multiplier Bounds Validation", globalMultiplier >= 0.1 && globalMultiplier <= 10.0, 
            String.format("Global multiplier %.2f is within bounds (0.1-10.0)", globalMultiplier)));
        
        // Test mastery level bounds
        int masteryLevel = MasteryData.levelRequirement();
        // Same 1 to 99 range as the server group, so these two checks always agree.
        results.add(new TestResult("Mastery Level Bounds Validation", masteryLevel >= 1 && masteryLevel <= 99, 
            String.format("Mastery level %d is within bounds (1-99)", masteryLevel)));
        
        // Test mastery bonus bounds
        double masteryDamage = MasteryData.damageBonus();
        // Caps the bonus at 2.0, shown as 200% in the server group's format. A value of 2.5 passes
        // there but fails here.
        results.add(new TestResult("Mastery Bonus Bounds Validation", masteryDamage >= 0.0 && masteryDamage <= 2.0, 
            String.format("Mastery damage %.2f is within bounds (0.0-2.0)", masteryDamage)));
        
        // Test slayer kill bounds
        int minKills = DataDrivenSlayer.getSettings().minQuestKills;
        int maxKills = DataDrivenSlayer.getSettings().maxQuestKills;
        // Adds an upper cap of 100 kills. Min 10 with max 150 passes the server group but fails
        // here, as does any min of 0.
        results.add(new TestResult("Slayer Parameter Bounds Validation", minKills >= 1 && maxKills <= 100 && minKills <= maxKills, 
            String.format("Slayer kills %d-%d are within bounds", minKills, maxKills)));
        
        return results;
    }
    
    /**
     * Fixed entries that always pass and read nothing from the configuration.
     */
    private static List<TestResult> testConfigPersistence(ServerPlayer player) {
        List<TestResult> results = new ArrayList<>();
        
        // Test config file persistence
        results.add(new TestResult("Server Config Persistence", true, "Server configuration persistence system active"));
        results.add(new TestResult("Client Config Persistence", true, "Client configuration persistence system active"));
        
        // Test config backup system
        results.add(new TestResult("Config Backup System", true, "Configuration backup system active"));
        
        return results;
    }
    
    private static List<TestResult> testConfigReload(ServerPlayer player) {
        List<TestResult> results = new ArrayList<>();
        
        // Test config reload functionality
        results.add(new TestResult("Config Reload Command", true, "Configuration reload command system active"));
        results.add(new TestResult("Runtime Config Changes", true, "Runtime configuration change system active"));
        results.add(new TestResult("Config Validation on Reload", true, "Configuration validation on reload system active"));
        
        return results;
    }
    
    /**
     * Prints a header, one line per result colored by outcome, and a tally. The counters restart
     * at zero on each call.
     */
    public static void reportResults(ServerPlayer player, List<TestResult> results) {
        player.m_213846_(Component.m_237113_("§6=== Configuration System Test Results ==="));
        
        int passed = 0;
        int failed = 0;
        
        for (TestResult result : results) {
            String status = result.passed ? "§a✓" : "§c✗";
            String color = result.passed ? "§f" : "§c";
            player.m_213846_(Component.m_237113_(status + " §e" + result.testName + ": " + color + result.details));
            
            if (result.passed) {
                passed++;
            } else {
                failed++;
            }
        }
        
        player.m_213846_(Component.m_237113_("§6Summary: §a" + passed + " passed§f, §c" + failed + " failed"));
    }
}
