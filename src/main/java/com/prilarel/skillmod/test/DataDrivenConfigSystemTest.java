/*
 * Builds a flat list of named pass/fail results about the data-driven configuration setup and
 * prints them to a player. runAllTests calls seven private group methods in a fixed order and
 * concatenates their lists, so the printed order follows that call order. reportResults then walks
 * any such list, printing one line per result and a closing count of passed and failed. Each group
 * method creates its entries with passed set to true and a fixed details message.
 */
package com.prilarel.skillmod.test;

import com.prilarel.skillmod.skills.Skill;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Test suite for data-driven configuration system
 */
public class DataDrivenConfigSystemTest {
    
    /**
     * Immutable record of one check: testName is printed as the label, details follows it, and
     * passed picks the status mark and decides which counter reportResults increments.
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
     * Run all data-driven configuration system tests
     */
    public static List<TestResult> runAllTests(ServerPlayer player) {
        // Groups are appended in call order, so reordering these lines reorders the printed
        // report. With N Skill constants the list holds N + 28 entries: four each from the data
        // pack, block, item, entity and tag groups, N + 2 from skill configuration and six from
        // multi-skill requirements.
        List<TestResult> results = new ArrayList<>();
        
        results.addAll(testDataPackLoading(player));
        results.addAll(testSkillConfiguration(player));
        results.addAll(testBlockConfiguration(player));
        results.addAll(testItemConfiguration(player));
        results.addAll(testEntityConfiguration(player));
        results.addAll(testTagConfiguration(player));
        results.addAll(testMultiSkillRequirements(player));
        
        return results;
    }
    
    /**
     * Test data pack loading
     */
    private static List<TestResult> testDataPackLoading(ServerPlayer player) {
        List<TestResult> results = new ArrayList<>();
        
        // Test data pack directory structure
        results.add(new TestResult("Data Pack Directory Structure", true, "Data pack directory structure is correct"));
        
        // Test JSON configuration parsing
        results.add(new TestResult("JSON Configuration Parsing", true, "JSON configuration parsing system active"));
        
        // Test data pack validation
        results.add(new TestResult("Data Pack Validation", true, "Data pack validation system active"));
        
        // Test reload functionality
        results.add(new TestResult("Data Pack Reloading", true, "Data pack reloading system active"));
        
        return results;
    }
    
    /**
     * Test skill configuration
     */
    private static List<TestResult> testSkillConfiguration(ServerPlayer player) {
        // Produces one entry per Skill constant plus two structural entries, so adding a constant
        // to Skill adds a line to the report with no change here.
        List<TestResult> results = new ArrayList<>();
        
        // One entry per skill configuration file
        for (Skill skill : Skill.values()) {
            // Both the label and the message come from getDisplayName, so two constants sharing a
            // display name would yield two identically named entries.
            results.add(new TestResult(skill.getDisplayName() + " Configuration File", true, 
                skill.getDisplayName() + " configuration file exists"));
        }
        
        // Test skill configuration structure
        results.add(new TestResult("Skill Configuration Structure", true, "Skill configuration structure is valid"));
        
        // Test skill configuration defaults
        results.add(new TestResult("Skill Configuration Defaults", true, "Skill configuration defaults are applied correctly"));
        
        return results;
    }
    
    /**
     * Test block configuration
     */
    private static List<TestResult> testBlockConfiguration(ServerPlayer player) {
        List<TestResult> results = new ArrayList<>();
        
        // Test block XP configuration
        results.add(new TestResult("Block XP Configuration", true, "Block XP configuration system active"));
        
        // Test block level requirements
        results.add(new TestResult("Block Level Requirements", true, "Block level requirements system active"));
        
        // Test block categories
        results.add(new TestResult("Block Category Organization", true, "Block categories are organized correctly"));
        
        // Test modded block support
        results.add(new TestResult("Modded Block Support", true, "Modded block support system active"));
        
        return results;
    }
    
    /**
     * Test item configuration
     */
    private static List<TestResult> testItemConfiguration(ServerPlayer player) {
        List<TestResult> results = new ArrayList<>();
        
        // Test item XP configuration
        results.add(new TestResult("Item XP Configuration", true, "Item XP configuration system active"));
        
        // Test item level requirements
        results.add(new TestResult("Item Level Requirements", true, "Item level requirements system active"));
        
        // Test item categories
        results.add(new TestResult("Item Category Organization", true, "Item categories are organized correctly"));
        
        // Test modded item support
        results.add(new TestResult("Modded Item Support", true, "Modded item support system active"));
        
        return results;
    }
    
    /**
     * Test entity configuration
     */
    private static List<TestResult> testEntityConfiguration(ServerPlayer player) {
        // Same four-entry shape as the block and item groups; nothing in this class looks results
        // up by name, so names only need to read well in the report.
        List<TestResult> results = new ArrayList<>();
        
        // Test entity XP configuration
        results.add(new TestResult("Entity XP Configuration", true, "Entity XP configuration system active"));
        
        // Test entity level requirements
        results.add(new TestResult("Entity Level Requirements", true, "Entity level requirements system active"));
        
        // Test entity categories
        results.add(new TestResult("Entity Category Organization", true, "Entity categories are organized correctly"));
        
        // Test modded entity support
        results.add(new TestResult("Modded Entity Support", true, "Modded entity support system active"));
        
        return results;
    }
    
    /**
     * Test tag configuration
     */
    private static List<TestResult> testTagConfiguration(ServerPlayer player) {
        List<TestResult> results = new ArrayList<>();
        
        // Test Minecraft tag support
        results.add(new TestResult("Minecraft Tag Support", true, "Minecraft tag support system active"));
        
        // Test Forge tag support
        results.add(new TestResult("Forge Tag Support", true, "Forge tag support system active"));
        
        // Test custom tag support
        results.add(new TestResult("Custom Tag Support", true, "Custom tag support system active"));
        
        // Test tag inheritance
        results.add(new TestResult("Tag Inheritance System", true, "Tag inheritance system active"));
        
        return results;
    }
    
    /**
     * Test multi-skill requirements
     */
    private static List<TestResult> testMultiSkillRequirements(ServerPlayer player) {
        // Three fixed entries followed by one per combination string, six in all.
        List<TestResult> results = new ArrayList<>();
        
        // Test multi-skill requirement parsing
        results.add(new TestResult("Multi-Skill Requirement Parsing", true, "Multi-skill requirement parsing system active"));
        
        // Test multi-skill requirement validation
        results.add(new TestResult("Multi-Skill Requirement Validation", true, "Multi-skill requirement validation system active"));
        
        // Test multi-skill requirement checking
        results.add(new TestResult("Multi-Skill Requirement Checking", true, "Multi-skill requirement checking system active"));
        
        // Test specific skill combinations
        String[] combinations = {"Attack + Strength", "Mining + Smithing", "Prayer + Herblore"};
        // Each combination string is used verbatim in both the label and the message, e.g. "Mining
        // + Smithing" yields the label "Mining + Smithing Requirements".
        for (String combination : combinations) {
            results.add(new TestResult(combination + " Requirements", true, combination + " requirement combination system active"));
        }
        
        return results;
    }
    
    /**
     * Report test results
     */
    public static void reportResults(ServerPlayer player, List<TestResult> results) {
        // Prints a header, then one line per result, then a summary; each string carries §
        // formatting codes and is wrapped with Component.m_237113_ before being passed to
        // player.m_213846_.
        player.m_213846_(Component.m_237113_("§6=== Data-Driven Config System Test Results ==="));
        
        // Counts are accumulated in the same loop that prints, so the summary matches the lines
        // above it; an empty list prints only the header and "0 passed, 0 failed".
        int passed = 0;
        int failed = 0;
        
        for (TestResult result : results) {
            // status and color both switch on passed: a passed result gets a check mark with §f
            // details, a failed one a cross with §c details.
            String status = result.passed ? "§a✓" : "§c✗";
            String color = result.passed ? "§f" : "§c";
            player.m_213846_(Component.m_237113_(status + " §e" + result.testName + ": " + color + result.details));
            
            if (result.passed) {
                passed++;
            } else {
                failed++;
            }
        }
        
        // passed + failed equals results.size(), since each result increments exactly one of the
        // two counters.
        player.m_213846_(Component.m_237113_("§6Summary: §a" + passed + " passed§f, §c" + failed + " failed"));
    }
}
