/*
 * These tests check that player and world state survives both a logout within one session and a
 * full restart on the same run directory. Each test starts a ConsoleSession on its own JUnit
 * temporary directory, types console lines and compares filtered output taken before and after
 * restart(), which returns the session to use from then on. Some tests also read state through
 * SlayerManager or the clan API. Each test ends with "stop", and the broken-file test needs that
 * stop before it overwrites the saved files.
 */
package com.prilarel.skillmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prilarel.skillmod.api.PrilarelSkillAPI;
import com.prilarel.skillmod.api.clans.IClanAPI;
import com.prilarel.skillmod.slayer.SlayerManager;
import com.prilarel.skillmod.slayer.SlayerQuest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What the mod keeps survives a logout and a stop with a new start on the same world. */
class SavedStateTest {

    /**
     * Builds the varargs array that run takes; zero gives an empty array, and a negative count
     * makes nCopies throw IllegalArgumentException.
     */
    private static String[] repeat(String line, int times) {
        return Collections.nCopies(times, line).toArray(new String[0]);
    }

    /**
     * Keeps the matching lines in output order, so assertEquals on two results also checks their
     * count and order, not just their content.
     */
    private static List<String> lines(List<String> out, String prefix) {
        return out.stream().filter(l -> l.startsWith(prefix)).toList();
    }

    @Test
    void skillsStatisticsLeaderboardAndInventorySurviveLogoutAndRestart(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        session.run("login SaveKeeper", "hold wooden_sword");
        // Ninety-nine kills leave the player one short of the 100-kill achievement, so it can only
        // fire later if this count was saved across the restart.
        session.run(repeat("kill zombie", 99));
        session.run("tick 10");
        List<String> before = lines(session.run("/skill attack"), "SaveKeeper <- Level");

        List<String> out = session.run("logout SaveKeeper", "login SaveKeeper", "/skill attack");
        assertEquals(before, lines(out, "SaveKeeper <- Level"));
        assertTrue(out.stream().noneMatch(l -> l.contains("restored")), out.toString());

        session = session.restart();
        out = session.run("login SaveKeeper", "/skill attack", "/skilltop attack");
        assertEquals(before, lines(out, "SaveKeeper <- Level"));
        // The leaderboard must rank this player first, which needs its attack level to have been
        // reloaded after the restart.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("SaveKeeper <- #1 SaveKeeper - Level")), out.toString());
        assertTrue(out.stream().noneMatch(l -> l.contains("restored")), out.toString());
        // The 100th kill counts on the 99 saved before the restart
        out = session.run("kill zombie", "tick 10");
        assertTrue(out.contains("SaveKeeper <- ★ Achievement Unlocked: ⚔ Monster Hunter - Kill 100 hostile monsters"), out.toString());
        session.run("stop");
    }

    @Test
    void slayerQuestProgressBonusXpAndCooldownSurviveRestart(@TempDir Path runDir) throws Exception {
        // The file goes under the world's datapacks folder, so it replaces the bundled slayer
        // settings only for this run directory.
        Path slayer = runDir.resolve("world/datapacks/vulireskillmod_config/data/vulireskillmod/skills/slayer.json");
        Files.createDirectories(slayer.getParent());
        // The exact text "completion_bonus_percent": 0.0 must occur in the bundled file; if it
        // doesn't, replace changes nothing, the bonus stays 0 and the check near the end fails,
        // while a missing resource leaves in null and throws.
        try (var in = SavedStateTest.class.getResourceAsStream("/data/vulireskillmod/skills/slayer.json")) {
            Files.writeString(slayer, new String(in.readAllBytes()).replace("\"completion_bonus_percent\": 0.0", "\"completion_bonus_percent\": 50.0"));
        }
        ConsoleSession session = new ConsoleSession(runDir);
        session.run("login SaveSlayer");
        SlayerQuest quest = SlayerManager.getSlayerData(session.host.player("SaveSlayer")).getAvailableQuests().get(0);
        String kill = "kill " + EntityType.m_20613_(quest.getTargetEntity()).m_135815_();
        String name = quest.getQuestName();
        session.run("hold vulireskillmod:slayer_book", "use", "click " + name);
        // Stopping one kill short leaves the quest open, so the final kill after the restart must
        // add to progress that was saved.
        List<String> out = session.run(repeat(kill, quest.getTargetCount() - 1));
        // Pulls the number out of each progress line, for example "...: 3/10 (+5 Slayer XP)" gives
        // 5. A line without that tail is returned whole by replaceAll and makes parseInt throw.
        int earned = out.stream().filter(l -> l.startsWith("SaveSlayer <- " + name + ":"))
            .mapToInt(l -> Integer.parseInt(l.replaceAll(".*\\(\\+(\\d+) Slayer XP\\)", "$1"))).sum();

        session = session.restart();
        out = session.run("login SaveSlayer", kill);
        // The first progress line after the restart must already read target/target, for example
        // 10/10, which proves the earlier kills were restored.
        String last = lines(out, "SaveSlayer <- " + name + ":").get(0);
        assertTrue(last.startsWith("SaveSlayer <- " + name + ": " + quest.getTargetCount() + "/" + quest.getTargetCount()), out.toString());
        earned += Integer.parseInt(last.replaceAll(".*\\(\\+(\\d+) Slayer XP\\)", "$1"));
        // The bonus is half of all kill XP, rounded: for 45 earned in total, 22.5 rounds to 23.
        assertTrue(out.contains("SaveSlayer <- Slayer quest bonus: +" + Math.round(earned * 0.5) + " XP"), out.toString());

        session = session.restart();
        session.run("login SaveSlayer");
        // The next quest is read straight from the slayer data because its name is needed for the
        // click; accepting it must fail, which shows the cooldown was kept through a second
        // restart.
        String next = SlayerManager.getSlayerData(session.host.player("SaveSlayer")).getAvailableQuests().get(0).getQuestName();
        out = session.run("hold vulireskillmod:slayer_book", "use", "click " + next);
        assertTrue(out.contains("SaveSlayer <- Failed to accept quest!"), out.toString());
        session.run("stop");
    }

    @Test
    void clanRegistryAlliancesWarsMotdAndRankSurviveRestart(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        // Three players each found one clan; only Chiefs gets a MOTD, an alliance with Allies and
        // a war with Foes, so all of these and the founder's rank must come back after the
        // restart.
        session.run("as SaveAlly", "/clan create Allies SAL", "as SaveFoe", "/clan create Foes SFO",
            "as SaveChief", "/clan create Chiefs SCH", "/clan motd Hold the line", "/clan alliance Allies", "/clan war Foes");

        session = session.restart();
        List<String> out = session.run("as SaveChief", "/clan info");
        assertTrue(out.contains("SaveChief <- Your Rank: OWNER") && out.contains("SaveChief <- MOTD: Hold the line"), out.toString());
        IClanAPI clans = PrilarelSkillAPI.getClanAPI();
        // orElseThrow makes the test fail if a clan tag was not found after the restart.
        UUID chiefs = clans.getClanByTag("SCH").orElseThrow().getClanId();
        assertTrue(clans.areAllies(chiefs, clans.getClanByTag("SAL").orElseThrow().getClanId()));
        assertTrue(clans.areAtWar(chiefs, clans.getClanByTag("SFO").orElseThrow().getClanId()));
        session.run("stop");
    }

    @Test
    void ridingOnAfterRestartPaysPassiveMountXp(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        session.run("login SaveTime", "ride horse", "move 200");
        // The horse's passive-XP time stamp is the world's game time, which the restart keeps.
        session = session.restart();
        List<String> out = session.run("login SaveTime", "move 200");
        // No mount XP is asserted before the restart, so this payout after the second 200 blocks
        // depends on the horse's time stamp being carried over.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("SaveTime <- +15 Mount XP")), out.toString());
        session.run("stop");
    }

    @Test
    void riddenHorseAndPickedUpBoatKeepTheirLevels(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        session.run("login SaveRider", "ride boat", "move 300");
        List<String> boat = lines(session.run("/mountlevel"), "SaveRider <- Mount Level");
        // Sneaking and interacting with an empty hand picks the boat up as an item before the
        // horse ride.
        session.run("hold nothing", "sneak on", "interact boat", "sneak off", "ride horse", "move 200");
        List<String> horse = lines(session.run("/mountlevel"), "SaveRider <- Mount Level");
        // Neither line may still show the starting Level 1 with 0/125 XP, so both mounts have
        // earned something worth keeping.
        assertFalse(boat.contains("SaveRider <- Mount Level: 1 XP: 0/125") || horse.contains("SaveRider <- Mount Level: 1 XP: 0/125"));

        assertEquals(horse, lines(session.run("logout SaveRider", "login SaveRider", "/mountlevel"), "SaveRider <- Mount Level"));
        session = session.restart();
        assertEquals(horse, lines(session.run("login SaveRider", "/mountlevel"), "SaveRider <- Mount Level"));
        // Placing the held leveled boat and boarding it must bring back the line recorded before
        // pickup, so the level travelled with the item through the restart.
        session.run("sneak on", "sneak off", "hold vulireskillmod:leveled_oak_boat", "use", "ride boat");
        assertEquals(boat, lines(session.run("/mountlevel"), "SaveRider <- Mount Level"));
        session.run("stop");
    }

    @Test
    void damagedPlayerAndSavedDataFilesStartEmpty(@TempDir Path runDir) throws Exception {
        ConsoleSession session = new ConsoleSession(runDir);
        session.run("login SaveBroken", "hold wooden_sword", "kill zombie", "/clan create Broken SBR");
        session.run("stop");
        // Saving happens at stop, so these files exist here; overwriting the clan registry and
        // every player file with text that is not NBT must make the mod start empty instead of
        // failing.
        Files.writeString(runDir.resolve("world/data/simple_clan_registry.dat"), "not nbt");
        // Files.list throws if the playerdata folder is missing, so this also requires that stop
        // wrote at least that folder.
        try (var files = Files.list(runDir.resolve("world/playerdata"))) {
            for (Path file : files.toList()) Files.writeString(file, "not nbt");
        }

        session = new ConsoleSession(runDir);
        List<String> out = session.run("login SaveBroken", "/clan list", "/clan create Broken SBR");
        // An empty clan list and a successful second creation of tag SBR both show the damaged
        // registry was dropped.
        assertTrue(out.contains("SaveBroken <- No clans exist yet!") && out.contains("SaveBroken <- Clan created successfully!"), out.toString());
        session.run("stop");
    }
}
