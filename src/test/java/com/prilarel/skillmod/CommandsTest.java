/*
 * Types the mod's commands at the console and checks the exact replies players receive. Some
 * results are also read from server state through SkillManager, the mount capability or the
 * client's open screen. Changes made outside commands run through session.host.onServer. Worked
 * levels recur: 1000 XP is level 9 with 154 XP to the next level.
 */
package com.prilarel.skillmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prilarel.skillmod.capabilities.mount.MountLevelCapability;
import com.prilarel.skillmod.registry.ModItems;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The skill, lamp, mount, backup, integration and self-check commands typed at the console. */
class CommandsTest {

    /**
     * Adds a stack of count 1000-XP lamps to the player's inventory through the m_150109_ and
     * m_36054_ calls, run on the server through host.onServer.
     */
    private static void giveLamps(ConsoleSession session, ServerPlayer player, int count) {
        session.host.onServer(() -> player.m_150109_().m_36054_(new ItemStack(ModItems.XP_LAMP_1000.get(), count)));
    }

    @Test
    void lampRaisesSkillShownBySkillAndSkilltop(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        session.run("login Lampy", "/xplamp");
        // session.out holds every line since the session began, not only the lines of the last
        // run.
        assertTrue(session.out.contains("Lampy <- You don't have any XP lamps in your inventory!"));
        giveLamps(session, session.host.player("Lampy"), 1);
        // Only one lamp was given, so only one of the two Mining forms can spend it; the rest of
        // the run finds no lamps.
        List<String> out = session.run("/xplamp", "/xplamp bogus", "/xplamp Mining", "/xplamp mining",
                "/skill mining", "/skilltop mining", "/skilltop bogus");
        assertTrue(out.contains("Lampy <- You have an XP lamp worth 1000 XP."), out.toString());
        assertTrue(out.contains("Lampy <- Invalid skill name! Use /xplamp help for available skills."), out.toString());
        assertTrue(out.contains("Lampy <- You used the XP lamp and gained 1000 XP in Mining!"), out.toString());
        assertTrue(out.contains("Lampy <- You don't have any XP lamps in your inventory!"), out.toString());
        // 1000 XP reaches level 9, and 154 more makes 1154 for level 10.
        assertTrue(out.contains("Lampy <- Level: 9 | XP: 1000 | Next: 154 XP"), out.toString());
        // /skilltop formats XP with a thousands separator.
        assertTrue(out.contains("Lampy <- #1 Lampy - Level 9 (1,000 XP)"), out.toString());
        // The /skilltop refusal echoes the skill name in upper case.
        assertTrue(out.contains("Lampy <- Invalid skill name: BOGUS"), out.toString());
        session.run("stop");
    }

    @Test
    void skilltopFollowsEachGainOfTwoPlayers(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        session.run("login Tia", "login Tom");
        giveLamps(session, session.host.player("Tia"), 1);
        giveLamps(session, session.host.player("Tom"), 1);
        // Tom is the current player after the second login. Tom gains 1000 + 5 + 5 = 1010 XP;
        // after "as Tia", Tia gains 1000 + 5 = 1005.
        session.run("move 90", "hold wooden_pickaxe", "/xplamp mining", "break stone", "break stone",
                "as Tia", "move 90", "hold wooden_pickaxe", "/xplamp mining", "break stone", "tick 4");
        List<String> out = session.run("/skill mining", "/skilltop mining");
        // 1005 XP leaves 1154 - 1005 = 149 XP to level 10, one stone's 5 XP less than after the
        // lamp alone.
        assertTrue(out.contains("Tia <- Level: 9 | XP: 1005 | Next: 149 XP"), out.toString());
        assertTrue(out.contains("Tia <- #1 Tom - Level 9 (1,010 XP)") && out.contains("Tia <- #2 Tia - Level 9 (1,005 XP)"), out.toString());
        session.run("stop");
    }

    @Test
    void booksOpenTheirScreensAndGiveclanNeedsAnOperator(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        session.run("login Booky", "/skillbook");
        // Each book command is checked by the simple class name of the object in the client's
        // f_91080_.
        assertEquals("SkillBookScreen", Minecraft.m_91087_().f_91080_.getClass().getSimpleName());
        session.run("/slayerbook");
        assertEquals("SlayerBookScreen", Minecraft.m_91087_().f_91080_.getClass().getSimpleName());
        // Without op the book is not given; the same command succeeds after op.
        assertFalse(session.run("/giveclan").contains("Booky <- Clan Management book given!"));
        assertTrue(session.run("op Booky", "/giveclan").contains("Booky <- Clan Management book given!"));
        session.run("stop");
    }

    @Test
    void mountlevelSetAndResetChangeTheRiddenMount(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        session.run("login Rider", "op Rider");
        assertTrue(session.run("/mountlevel set 5").contains("Rider <- Not riding a mount."));
        ServerPlayer rider = session.host.player("Rider");
        Entity[] horse = new Entity[1];
        session.host.onServer(() -> {
            // Creates a horse in the rider's level and gathers its capabilities before the player
            // mounts. The later getLevel check reads MOUNT_LEVELS from this same entity.
            horse[0] = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft:horse")).create(rider.m_9236_());
            horse[0].gatherCapabilities();
            rider.startRiding(horse[0]);
        });
        List<String> out = session.run("/mountlevel", "/mountlevel set 5", "/mountlevel", "/mountlevel reset", "/mountlevel");
        // XP to the next level is 125 at level 1 and 725 at level 5; reset returns the mount to
        // level 1.
        assertEquals(List.of("Rider <- Mount Level: 1 XP: 0/125", "Rider <- Set mount level to 5",
                "Rider <- Mount Level: 5 XP: 0/725", "Rider <- Reset mount level.",
                "Rider <- Mount Level: 1 XP: 0/125"), out);
        assertEquals(1, horse[0].getCapability(MountLevelCapability.MOUNT_LEVELS).resolve().get().getLevel());
        // A requested level of 999 ends at 50, with 62600 XP to the next level.
        assertTrue(session.run("/mountlevel set 999", "/mountlevel").contains("Rider <- Mount Level: 50 XP: 0/62600"));
        session.run("login Walker");
        rider.m_8127_();
        session.host.onServer(() -> session.host.player("Walker").startRiding(horse[0]));
        // Walker, who is not an operator, rides the same horse, and the set command must not
        // succeed for him.
        assertFalse(session.run("/mountlevel set 7").contains("Walker <- Set mount level to 7"));
        session.run("stop");
    }

    @Test
    void backupRestoresResetSkillsAndListShowsIt(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        session.run("login Saver", "op Saver");
        ServerPlayer saver = session.host.player("Saver");
        giveLamps(session, saver, 1);
        session.run("/xplamp fishing");
        // Lets common-pool work started by the lamp use finish before the backup is saved.
        ForkJoinPool.commonPool().awaitQuiescence(5, TimeUnit.SECONDS);
        assertTrue(session.run("/skillbackup save Saver").contains("Saver <- Saved backup for Saver"));
        // Right after a save nothing differs, so restore reports that there is nothing to do.
        assertTrue(session.run("/skillbackup restore Saver")
                .contains("Saver <- No backup found or data doesn't need restoration for Saver"));

        session.host.onServer(() -> SkillManager.resetAllSkills(saver));
        assertTrue(session.run("/skillbackup restore Saver").contains("Saver <- Successfully restored skill data for Saver"));
        // The restore brings Fishing back to level 9, the level the 1000-XP lamp had given.
        assertEquals(9, SkillManager.getLevel(saver, Skill.FISHING));

        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // /skillbackup list writes its details to System.err. An autoflushing stream captures
        // them, and finally restores the real stream even if the assertion throws.
        System.setErr(new PrintStream(log, true));
        try {
            assertTrue(session.run("/skillbackup list").contains("Saver <- Listing skill backups in console..."));
        } finally {
            System.setErr(err);
        }
        // The listing must name the player together with the value of saver.m_20148_().
        assertTrue(log.toString().contains("Player: Saver (" + saver.m_20148_() + ")"), log.toString());
        session.run("stop");
    }

    @Test
    void integrationCommandsNameTheItemAndItsConfig(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        session.run("login Integ");
        // Help is not shown before the player is an operator.
        assertFalse(session.run("/skillintegration help").stream().anyMatch(l -> l.contains("Integration Help")));
        List<String> out = session.run("op Integ", "/skillintegration getitem", "/skillintegration check minecraft:bread",
                "/skillintegration check Bad Name", "/skillintegration getblock", "give minecraft:iron_ore", "place minecraft:iron_ore");
        // Tilts the player's view to 45 degrees so the second getblock finds the placed iron ore;
        // the first getblock found no block.
        session.host.player("Integ").xRot = 45;
        out.addAll(session.run("/skillintegration getblock"));
        assertTrue(out.contains("Integ <- Item in hand: vulireskillmod:skill_book"), out.toString());
        assertTrue(out.contains("Integ <- You must be looking at a block!"), out.toString());
        assertTrue(out.contains("Integ <-   🗿 Mining XP: 35"), out.toString());
        assertTrue(out.contains("Integ <-   🍳 Cooking XP: 30"), out.toString());
        // A name with a space is rejected and echoed unchanged.
        assertTrue(out.contains("Integ <- Invalid item name: Bad Name"), out.toString());
        session.run("stop");
    }

    @Test
    void selfChecksPassForMaxLevelSkills(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        session.run("login Tester");
        // Without op, /testskills produces no summary.
        assertFalse(session.run("/testskills").stream().anyMatch(l -> l.contains("Summary")));
        ServerPlayer tester = session.host.player("Tester");
        // Every skill is set to 99 so the efficiency checks expect 99%.
        session.host.onServer(() -> {
            for (Skill skill : Skill.values()) {
                SkillManager.setSkillLevel(tester, skill, 99);
            }
        });
        List<String> out = session.run("op Tester", "/testskills", "/skills test bonuses");
        assertTrue(out.contains("Tester <- Summary: 154 passed, 0 failed"), out.toString());
        assertTrue(out.contains("Tester <- ✓ Mining Efficiency Bonus: Level 99: Expected 99.00%, Got 99.00%"), out.toString());
        assertTrue(out.contains("Tester <- ✓ Woodcutting Efficiency Bonus: Level 99: Expected 99.00%, Got 99.00%"), out.toString());
        session.run("stop");
    }
}
