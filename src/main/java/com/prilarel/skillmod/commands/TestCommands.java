/*
 * Registers Brigadier command trees that let a qualifying command source run the mod's test suites
 * against itself. The trees are /skills test bonuses, /skillmod test with one literal per suite
 * plus "all", and the shortcuts /testbonuses and /testskills. Every path that reaches an executes
 * call passes the same m_6761_(2) requirement, either on the leaf or on the root literal. Each
 * handler checks that the source's entity is a ServerPlayer. For a player it runs the suite's
 * runAllTests (or SkillBonusVerifier.verifyAllBonuses), passes the results to the matching
 * reportResults and returns 1. For any other source it sends an error via m_81352_ and returns 0.
 */
package com.prilarel.skillmod.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.prilarel.skillmod.test.AchievementSystemTest;
import com.prilarel.skillmod.test.ClanSystemTest;
import com.prilarel.skillmod.test.ConfigurationSystemTest;
import com.prilarel.skillmod.test.DataDrivenConfigSystemTest;
import com.prilarel.skillmod.test.SkillBonusVerifier;
import com.prilarel.skillmod.test.SkillSystemTest;
import com.prilarel.skillmod.test.SlayerSystemTest;
import com.prilarel.skillmod.test.XPLampSystemTest;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Commands for testing various aspects of the mod.
 */
public class TestCommands {
    /**
     * Registers all test commands.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // /skills test bonuses
        dispatcher.register(Commands.m_82127_("skills")
            .then(Commands.m_82127_("test")
                .then(Commands.m_82127_("bonuses")
                    .requires(source -> source.m_6761_(2))
                    .executes(TestCommands::testBonuses))));
        
        // Main test command
        dispatcher.register(Commands.m_82127_("skillmod")
            .requires(source -> source.m_6761_(2))
            .then(Commands.m_82127_("test")
                .then(Commands.m_82127_("all")
                    .executes(TestCommands::testAll))
                .then(Commands.m_82127_("skills")
                    .executes(TestCommands::testSkills))
                .then(Commands.m_82127_("clans")
                    .executes(TestCommands::testClans))
                .then(Commands.m_82127_("achievements")
                    .executes(TestCommands::testAchievements))
                .then(Commands.m_82127_("slayer")
                    .executes(TestCommands::testSlayer))
                .then(Commands.m_82127_("xplamps")
                    .executes(TestCommands::testXPLamps))
                .then(Commands.m_82127_("config")
                    .executes(TestCommands::testConfig))
                .then(Commands.m_82127_("datadriven")
                    .executes(TestCommands::testDataDriven))
                .then(Commands.m_82127_("bonuses")
                    .executes(TestCommands::testBonusesNew))));
        
        // Shortcut commands
        dispatcher.register(Commands.m_82127_("testbonuses")
            .requires(source -> source.m_6761_(2))
            .executes(TestCommands::testBonusesNew));
            
        // This shortcut reuses testSkills, so its output is identical to /skillmod test skills.
        dispatcher.register(Commands.m_82127_("testskills")
            .requires(source -> source.m_6761_(2))
            .executes(TestCommands::testSkills));
    }
    
    /**
     * Handler for /skills test bonuses; it only delegates, so any change to testBonusesNew also
     * changes /skillmod test bonuses and /testbonuses.
     */
    private static int testBonuses(CommandContext<CommandSourceStack> context) {
        return testBonusesNew(context);
    }
    
    private static int testBonusesNew(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        // The pattern match both filters and binds the player; a null entity fails instanceof too,
        // so it takes the error path rather than throwing.
        if (source.m_81373_() instanceof ServerPlayer player) {
            // This status line is sent before verification starts, so it appears above the report
            // in chat.
            player.m_213846_(Component.m_237113_("§6Running skill bonus verification..."));
            // The results are computed first and reported separately, so verification finishes
            // before any report message is sent.
            List<SkillBonusVerifier.BonusTestResult> results = SkillBonusVerifier.verifyAllBonuses(player);
            SkillBonusVerifier.reportResults(player, results);
            // Returns 1 whatever the verification found; pass or fail shows only in the chat
            // report.
            return 1;
        }
        // Non-player sources get this failure message through the source itself, since there is no
        // player to message.
        source.m_81352_(Component.m_237113_("This command can only be run by a player"));
        return 0;
    }
    
    /**
     * The whole suite runs synchronously within one command execution, so a long suite delays that
     * single call.
     */
    private static int testAll(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        if (source.m_81373_() instanceof ServerPlayer player) {
            // The banner is sent once, before the first suite, so each suite's own report follows
            // it.
            player.m_213846_(Component.m_237113_("§6=== Running Complete Mod Test Suite ==="));
            
            // Run all tests
            var skillResults = SkillSystemTest.runAllTests(player);
            // Each suite is reported immediately after it runs, so reports appear in execution
            // order and are not grouped at the end.
            SkillSystemTest.reportResults(player, skillResults);
            
            // The suites run in sequence with no check between them; a failed test never stops the
            // later suites, but an exception thrown by one suite skips all that follow.
            var clanResults = ClanSystemTest.runAllTests(player);
            ClanSystemTest.reportResults(player, clanResults);
            
            var achievementResults = AchievementSystemTest.runAllTests(player);
            AchievementSystemTest.reportResults(player, achievementResults);
            
            var slayerResults = SlayerSystemTest.runAllTests(player);
            SlayerSystemTest.reportResults(player, slayerResults);
            
            var xpLampResults = XPLampSystemTest.runAllTests(player);
            XPLampSystemTest.reportResults(player, xpLampResults);
            
            var configResults = ConfigurationSystemTest.runAllTests(player);
            ConfigurationSystemTest.reportResults(player, configResults);
            
            // The data-driven config suite runs after the plain configuration suite; this is the
            // only ordering between them.
            var dataDrivenResults = DataDrivenConfigSystemTest.runAllTests(player);
            DataDrivenConfigSystemTest.reportResults(player, dataDrivenResults);
            
            // Bonus verification runs last and, unlike testBonusesNew, without its own leading
            // status line.
            var bonusResults = SkillBonusVerifier.verifyAllBonuses(player);
            SkillBonusVerifier.reportResults(player, bonusResults);
            
            // Returns 1 regardless of how many tests failed across the eight suites.
            return 1;
        }
        source.m_81352_(Component.m_237113_("This command can only be run by a player"));
        // A non-player source runs none of the eight suites.
        return 0;
    }
    
    /**
     * This and the handlers below share one shape: check for a player, run one suite, report, and
     * return 1, or else send the error and return 0.
     */
    private static int testSkills(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        if (source.m_81373_() instanceof ServerPlayer player) {
            // The same call that testAll makes first, so /skillmod test skills, /testskills and
            // the first part of "all" give matching reports.
            var results = SkillSystemTest.runAllTests(player);
            SkillSystemTest.reportResults(player, results);
            return 1;
        }
        source.m_81352_(Component.m_237113_("This command can only be run by a player"));
        return 0;
    }
    
    private static int testClans(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        if (source.m_81373_() instanceof ServerPlayer player) {
            // The clan suite is run here in isolation, without the skill suite that precedes it in
            // testAll.
            var results = ClanSystemTest.runAllTests(player);
            ClanSystemTest.reportResults(player, results);
            return 1;
        }
        source.m_81352_(Component.m_237113_("This command can only be run by a player"));
        return 0;
    }
    
    private static int testAchievements(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        if (source.m_81373_() instanceof ServerPlayer player) {
            // The achievement results go straight to the achievement reporter; no other suite
            // runs.
            var results = AchievementSystemTest.runAllTests(player);
            AchievementSystemTest.reportResults(player, results);
            return 1;
        }
        source.m_81352_(Component.m_237113_("This command can only be run by a player"));
        return 0;
    }
    
    private static int testSlayer(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        if (source.m_81373_() instanceof ServerPlayer player) {
            // Runs only the slayer suite; its report is the whole output apart from nothing else
            // being sent.
            var results = SlayerSystemTest.runAllTests(player);
            SlayerSystemTest.reportResults(player, results);
            return 1;
        }
        source.m_81352_(Component.m_237113_("This command can only be run by a player"));
        return 0;
    }
    
    private static int testXPLamps(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        if (source.m_81373_() instanceof ServerPlayer player) {
            // Runs only the XP lamp suite, the same one testAll runs fifth.
            var results = XPLampSystemTest.runAllTests(player);
            XPLampSystemTest.reportResults(player, results);
            return 1;
        }
        source.m_81352_(Component.m_237113_("This command can only be run by a player"));
        return 0;
    }
    
    private static int testConfig(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        if (source.m_81373_() instanceof ServerPlayer player) {
            // Runs only the configuration suite.
            var results = ConfigurationSystemTest.runAllTests(player);
            ConfigurationSystemTest.reportResults(player, results);
            return 1;
        }
        source.m_81352_(Component.m_237113_("This command can only be run by a player"));
        return 0;
    }
    
    private static int testDataDriven(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        if (source.m_81373_() instanceof ServerPlayer player) {
            // Runs only the data-driven config suite, which testAll runs seventh.
            var results = DataDrivenConfigSystemTest.runAllTests(player);
            DataDrivenConfigSystemTest.reportResults(player, results);
            return 1;
        }
        source.m_81352_(Component.m_237113_("This command can only be run by a player"));
        // Zero marks the command as not executed for sources that are not players.
        return 0;
    }
}
