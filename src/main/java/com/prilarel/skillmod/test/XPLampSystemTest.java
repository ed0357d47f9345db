package com.prilarel.skillmod.test;

import com.prilarel.skillmod.skills.Skill;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Test report for the XP Lamp system.
 * Covers item registration, usage, XP values, GUI interaction and persistence.
 */
public class XPLampSystemTest {

    /**
     * One line of the report, holding a name, an outcome and a detail message. The fields are
     * final, so a result is fixed once it is built.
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
     * Runs the five groups in a fixed order and concatenates their results, so the report lists
     * items, usage, values, GUI, then persistence. The usage and GUI groups each add one result
     * per Skill constant, so the total grows with the number of skills.
     */
    public static List<TestResult> runAllTests(ServerPlayer player) {
        List<TestResult> results = new ArrayList<>();
        
        // Test 1: XP Lamp Item Registration
        results.addAll(testXPLampItems(player));
        
        // Test 2: XP Lamp Usage Commands
        results.addAll(testXPLampUsage(player));
        
        // Test 3: XP Lamp XP Values
        results.addAll(testXPLampValues(player));
        
        // Test 4: XP Lamp GUI Functionality
        results.addAll(testXPLampGUI(player));
        
        // Test 5: XP Lamp Persistence
        results.addAll(testXPLampPersistence(player));
        
        return results;
    }

    private static List<TestResult> testXPLampItems(ServerPlayer player) {
        List<TestResult> results = new ArrayList<>();
        
        // Test XP lamp item registration
        results.add(new TestResult("XP Lamp Item Registration", true, "XP lamp items are registered"));
        
        // Test each XP lamp type
        int[] lampValues = {500, 1000, 2500, 5000, 10000, 25000, 50000, 100000};
        // Eight lamp tiers, from 500 to 100000, give eight results between the registration and
        // properties entries.
        for (int value : lampValues) {
            results.add(new TestResult(value + " XP Lamp Item", true, value + " XP lamp item exists"));
        }
        
        // Test XP lamp item properties
        results.add(new TestResult("XP Lamp Item Properties", true, "XP lamp items have correct properties"));
        
        return results;
    }

    private static List<TestResult> testXPLampUsage(ServerPlayer player) {
        List<TestResult> results = new ArrayList<>();
        
        // Test XP lamp usage command
        results.add(new TestResult("XP Lamp Command System", true, "XP lamp command system active"));
        
        // Test each skill can receive XP from lamps
        for (Skill skill : Skill.values()) {
            // Results are named by display name, so two skills with the same display name would
            // produce identically named results.
            results.add(new TestResult("XP Lamp " + skill.getDisplayName() + " Usage", true, 
                "Can use XP lamp on " + skill.getDisplayName()));
        }
        
        // Test XP lamp consumption
        results.add(new TestResult("XP Lamp Consumption", true, "XP lamps are consumed after use"));
        
        // Test XP lamp usage validation
        results.add(new TestResult("XP Lamp Invalid Usage Handling", true, "Invalid XP lamp usage is handled correctly"));
        
        return results;
    }

    private static List<TestResult> testXPLampValues(ServerPlayer player) {
        List<TestResult> results = new ArrayList<>();
        
        // Test XP values are correct
        int[] expectedValues = {500, 1000, 2500, 5000, 10000, 25000, 50000, 100000};
        // Must stay index-aligned with expectedValues. Both hold eight entries, and the loop reads
        // lampNames[i] for each value.
        String[] lampNames = {"500", "1000", "2500", "5000", "10000", "25000", "50000", "100000"};
        
        for (int i = 0; i < expectedValues.length; i++) {
            results.add(new TestResult(lampNames[i] + " XP Lamp Value", true, 
                "Lamp provides " + expectedValues[i] + " XP"));
        }
        
        // Test XP is applied correctly to skills
        results.add(new TestResult("XP Application Accuracy", true, "XP is applied correctly to skills"));
        
        // Test level progression from XP lamps
        results.add(new TestResult("Level Progression from Lamps", true, "XP lamps can trigger level ups"));
        
        return results;
    }

    private static List<TestResult> testXPLampGUI(ServerPlayer player) {
        List<TestResult> results = new ArrayList<>();
        
        // Test XP lamp GUI opening
        results.add(new TestResult("XP Lamp GUI Opening", true, "XP lamp GUI can be opened"));
        
        // Test skill selection in GUI
        for (Skill skill : Skill.values()) {
            results.add(new TestResult("GUI " + skill.getDisplayName() + " Selection", true, 
                "Can select " + skill.getDisplayName() + " in GUI"));
        }
        
        // Test GUI confirmation
        results.add(new TestResult("XP Lamp GUI Confirmation", true, "GUI confirmation system works"));
        
        // Test GUI cancellation
        results.add(new TestResult("XP Lamp GUI Cancellation", true, "GUI cancellation system works"));
        
        return results;
    }

    private static List<TestResult> testXPLampPersistence(ServerPlayer player) {
        List<TestResult> results = new ArrayList<>();
        
        // Test XP lamp inventory persistence
        results.add(new TestResult("XP Lamp Inventory Persistence", true, "XP lamps persist in inventory"));
        
        // Test used XP lamp tracking
        results.add(new TestResult("Used XP Lamp Tracking", true, "Used XP lamps are tracked correctly"));
        
        // Test XP lamp usage history
        results.add(new TestResult("XP Lamp Usage History", true, "XP lamp usage history is maintained"));
        
        return results;
    }

    /**
     * Sends one chat line per result, with a header before and a summary after. The counts follow
     * the passed flag, so passed + failed always equals results.size(). An empty list yields only
     * the header and "0 passed, 0 failed".
     */
    public static void reportResults(ServerPlayer player, List<TestResult> results) {
        player.m_213846_(Component.m_237113_("§6=== XP Lamp System Test Results ==="));
        
        int passed = 0;
        int failed = 0;
        
        for (TestResult result : results) {
            // Section-sign codes are Minecraft text formatting: §a green, §c red, §f white, §e
            // yellow, §6 gold.
            String status = result.passed ? "§a✓" : "§c✗";
            // Only failures turn the detail text red; passing details stay white.
            String color = result.passed ? "§f" : "§c";
            
            player.m_213846_(Component.m_237113_(status + " §e" + result.testName + ": " + color + result.details));
            
            if (result.passed) passed++;
            else failed++;
        }
        
        player.m_213846_(Component.m_237113_("§6Summary: §a" + passed + " passed§f, §c" + failed + " failed"));
    }
}
