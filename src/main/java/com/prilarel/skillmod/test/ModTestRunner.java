/*
 * Registers the /skillmod test command tree and runs the mod's test suites for the player who
 * issued the command. Each leaf takes the ServerPlayer from the command source via m_81375_ and
 * calls a runner. A single-suite runner hands that suite's results to the suite's own
 * reportResults. The "all" runner instead runs every suite, reduces each to passed and failed
 * counts through runTestSuite, and prints one combined summary through printComprehensiveSummary.
 * TestSuiteResult carries those counts between the two steps.
 */
package com.prilarel.skillmod.test;

import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Comprehensive test runner for all mod systems
 */
public class ModTestRunner {
    
    /**
     * Register test commands
     */
    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only the nodes under "test" have an executes lambda; the "skillmod" and "test" nodes
        // have none of their own. These names must stay in step with the help lines printed at the
        // end of printComprehensiveSummary.
        dispatcher.register(Commands.m_82127_("skillmod")
            .then(Commands.m_82127_("test")
                .then(Commands.m_82127_("all")
                    .executes(context -> runAllTests(context.getSource().m_81375_())))
                .then(Commands.m_82127_("skills")
                    .executes(context -> runSkillTests(context.getSource().m_81375_())))
                .then(Commands.m_82127_("clans")
                    .executes(context -> runClanTests(context.getSource().m_81375_())))
                .then(Commands.m_82127_("achievements")
                    .executes(context -> runAchievementTests(context.getSource().m_81375_())))
                .then(Commands.m_82127_("slayer")
                    .executes(context -> runSlayerTests(context.getSource().m_81375_())))
                .then(Commands.m_82127_("xplamps")
                    .executes(context -> runXPLampTests(context.getSource().m_81375_())))
                .then(Commands.m_82127_("config")
                    .executes(context -> runConfigTests(context.getSource().m_81375_())))
                .then(Commands.m_82127_("datadriven")
                    .executes(context -> runDataDrivenTests(context.getSource().m_81375_())))
                .then(Commands.m_82127_("bonuses")
                    .executes(context -> runBonusTests(context.getSource().m_81375_())))));
    }
    
    /**
     * Run all tests
     */
    private static int runAllTests(ServerPlayer player) {
        // The header is sent before any suite runs; if a suite throws, the remaining suites and
        // the summary are skipped.
        player.m_213846_(Component.m_237113_("§6=== Running Complete Mod Test Suite ==="));
        
        // Unlike the single-suite commands, this path never calls a reportResults method, so only
        // per-suite counts are shown, not individual test lines.
        List<TestSuiteResult> suiteResults = new ArrayList<>();
        
        // Run skill system tests
        suiteResults.add(runTestSuite("Skills", SkillSystemTest.runAllTests(player), r -> r.passed));
        
        // Run clan system tests
        suiteResults.add(runTestSuite("Clans", ClanSystemTest.runAllTests(player), r -> r.passed));
        
        // Run achievement system tests
        suiteResults.add(runTestSuite("Achievements", AchievementSystemTest.runAllTests(player), r -> r.passed));
        
        // Run slayer system tests
        suiteResults.add(runTestSuite("Slayer", SlayerSystemTest.runAllTests(player), r -> r.passed));
        
        // Run XP lamp system tests
        suiteResults.add(runTestSuite("XP Lamps", XPLampSystemTest.runAllTests(player), r -> r.passed));
        
        // Run configuration system tests
        suiteResults.add(runTestSuite("Configuration", ConfigurationSystemTest.runAllTests(player), r -> r.passed));
        
        // Run data-driven configuration system tests
        suiteResults.add(runTestSuite("Data-Driven Config", DataDrivenConfigSystemTest.runAllTests(player), r -> r.passed));
        
        // Run skill bonus verification
        suiteResults.add(runTestSuite("Skill Bonuses", SkillBonusVerifier.verifyAllBonuses(player), r -> r.passed));
        
        // Print comprehensive summary
        printComprehensiveSummary(player, suiteResults);
        
        // Brigadier takes this int as the command's result; 1 is returned whatever the tests
        // report.
        return 1;
    }
    
    /**
     * Run skill tests
     */
    private static int runSkillTests(ServerPlayer player) {
        // Single-suite commands delegate both running and printing to the suite class, so each
        // suite's output format is its own.
        var results = SkillSystemTest.runAllTests(player);
        SkillSystemTest.reportResults(player, results);
        return 1;
    }
    
    /**
     * Run clan tests
     */
    private static int runClanTests(ServerPlayer player) {
        var results = ClanSystemTest.runAllTests(player);
        ClanSystemTest.reportResults(player, results);
        return 1;
    }
    
    /**
     * Run achievement tests
     */
    private static int runAchievementTests(ServerPlayer player) {
        var results = AchievementSystemTest.runAllTests(player);
        AchievementSystemTest.reportResults(player, results);
        return 1;
    }
    
    /**
     * Run slayer tests
     */
    private static int runSlayerTests(ServerPlayer player) {
        var results = SlayerSystemTest.runAllTests(player);
        SlayerSystemTest.reportResults(player, results);
        return 1;
    }
    
    /**
     * Run XP lamp tests
     */
    private static int runXPLampTests(ServerPlayer player) {
        var results = XPLampSystemTest.runAllTests(player);
        XPLampSystemTest.reportResults(player, results);
        return 1;
    }
    
    /**
     * Run configuration tests
     */
    private static int runConfigTests(ServerPlayer player) {
        var results = ConfigurationSystemTest.runAllTests(player);
        ConfigurationSystemTest.reportResults(player, results);
        return 1;
    }
    
    /**
     * Run data-driven configuration tests
     */
    private static int runDataDrivenTests(ServerPlayer player) {
        List<DataDrivenConfigSystemTest.TestResult> results = DataDrivenConfigSystemTest.runAllTests(player);
        DataDrivenConfigSystemTest.reportResults(player, results);
        return 1;
    }
    
    /**
     * Run skill bonus tests
     */
    private static int runBonusTests(ServerPlayer player) {
        // Bonus verification is entered through verifyAllBonuses rather than runAllTests but
        // follows the same run-then-report pattern.
        var results = SkillBonusVerifier.verifyAllBonuses(player);
        SkillBonusVerifier.reportResults(player, results);
        return 1;
    }
    
    /**
     * Test suite result wrapper
     */
    public static class TestSuiteResult {
        /**
         * Per-suite counts; total is fixed at construction as passed + failed, so it cannot
         * disagree with the other two.
         */
        public final String suiteName;
        public final int passed;
        public final int failed;
        public final int total;
        
        public TestSuiteResult(String suiteName, int passed, int failed) {
            this.suiteName = suiteName;
            this.passed = passed;
            this.failed = failed;
            this.total = passed + failed;
        }
        
        public double getPassRate() {
            // The cast to double comes before dividing, so 7 passed and 1 failed gives 7 / 8 * 100
            // = 87.5 rather than integer 0; an empty suite returns 0.0 instead of dividing by
            // zero.
            return total > 0 ? (double) passed / total * 100.0 : 0.0;
        }
    }
    
    /**
     * Wrap a suite's results, counting those that passed and those that failed
     */
    private static <T> TestSuiteResult runTestSuite(String suiteName, List<T> results, Predicate<T> passed) {
        // The type parameter lets suites that return different result types share this method.
        int passedCount = (int) results.stream().filter(passed).count();
        // Failures are whatever the predicate rejects: 10 results with 8 matching give passed 8,
        // failed 2. The long from count() is narrowed to int.
        return new TestSuiteResult(suiteName, passedCount, results.size() - passedCount);
    }
    
    /**
     * Print comprehensive summary of all test results
     */
    private static void printComprehensiveSummary(ServerPlayer player, List<TestSuiteResult> suiteResults) {
        player.m_213846_(Component.m_237113_("§6=== Comprehensive Test Summary ==="));
        
        // Totals are summed from the suite counts, not from the underlying result lists.
        int totalPassed = 0;
        int totalFailed = 0;
        int totalTests = 0;
        
        for (TestSuiteResult result : suiteResults) {
            totalPassed += result.passed;
            totalFailed += result.failed;
            totalTests += result.total;
            
            // A suite is marked ✓ whenever it has no failures, so an empty suite shows ✓ alongside
            // 0.0%.
            String status = result.failed == 0 ? "§a✓" : "§c✗";
            String color = result.failed == 0 ? "§a" : "§c";
            // %.1f%% prints the rate with one decimal and a literal percent sign, e.g. 87.5%; the
            // failed count switches to §c only when it is nonzero.
            player.m_213846_(Component.m_237113_(String.format("%s §e%s: %s%d passed§f, %s%d failed §f(%.1f%%)", 
                status, result.suiteName, color, result.passed, 
                result.failed > 0 ? "§c" : "§f", result.failed, result.getPassRate())));
        }
        
        player.m_213846_(Component.m_237113_("§6" + "=".repeat(40)));
        
        String overallStatus = totalFailed == 0 ? "§a✓ ALL TESTS PASSED" : "§c✗ SOME TESTS FAILED";
        String overallColor = totalFailed == 0 ? "§a" : "§c";
        // The overall rate divides summed passes by summed tests rather than averaging suite
        // rates: suites at 1/1 and 9/10 give 10/11 = 90.9%, not 95.0%. It has the same zero guard
        // as getPassRate.
        player.m_213846_(Component.m_237113_(String.format("%s §eOverall: %s%d passed§f, %s%d failed §f(%.1f%%)", 
            overallStatus, overallColor, totalPassed, 
            totalFailed > 0 ? "§c" : "§f", totalFailed, 
            totalTests > 0 ? (double) totalPassed / totalTests * 100.0 : 0.0)));
        
        // A line holding only a formatting code acts as a spacer before the command help.
        player.m_213846_(Component.m_237113_("§7"));
        player.m_213846_(Component.m_237113_("§7Test Commands Available:"));
        player.m_213846_(Component.m_237113_("§7  /skillmod test all - Run complete test suite"));
        player.m_213846_(Component.m_237113_("§7  /skillmod test skills - Test skill system only"));
        player.m_213846_(Component.m_237113_("§7  /skillmod test clans - Test clan system only"));
        player.m_213846_(Component.m_237113_("§7  /skillmod test achievements - Test achievement system only"));
        player.m_213846_(Component.m_237113_("§7  /skillmod test slayer - Test slayer system only"));
        player.m_213846_(Component.m_237113_("§7  /skillmod test xplamps - Test XP lamp system only"));
        player.m_213846_(Component.m_237113_("§7  /skillmod test config - Test configuration system only"));
        player.m_213846_(Component.m_237113_("§7  /skillmod test datadriven - Test data-driven config system only"));
        player.m_213846_(Component.m_237113_("§7  /skillmod test bonuses - Test skill bonuses only"));
    }
}
