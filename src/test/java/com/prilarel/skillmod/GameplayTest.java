/*
 * Plays the mod's skills in a world through console lines and checks the narration and chat they
 * produce. Helpers count exact repeats of a line, test for substrings, and build lamp runs that
 * raise a skill quickly. Some tests reach past the console. They add a listener to Forge's event
 * bus, switch ClientConfigManager settings, rewrite the world's global.json, or read player state
 * after server-side changes. Settings shared by the JVM are put back in finally blocks.
 */
package com.prilarel.skillmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.prilarel.skillmod.config.ClientConfigManager;
import com.prilarel.skillmod.events.SkillActivityHandler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

/** Gameplay jobs (J15-J26) typed at the console as a player acts in the world. */
class GameplayTest {

    /**
     * Exact-equality count, so a message sent twice gives 2 and a single-award assertion catches
     * it.
     */
    private static long count(List<String> out, String line) {
        return out.stream().filter(line::equals).count();
    }

    private static boolean any(List<String> out, String part) {
        return out.stream().anyMatch(l -> l.contains(part));
    }

    /**
     * Builds a give of n 2500-XP lamps followed by n /xplamp lines. For example, lamps("mining",
     * 4) yields 5 lines: the give and four uses, which add 10000 XP when each use spends one lamp.
     */
    private static String[] lamps(String skill, int n) {
        String[] lines = new String[n + 1];
        lines[0] = "give vulireskillmod:xp_lamp_2500 " + n;
        for (int i = 1; i <= n; i++) lines[i] = "/xplamp " + skill;
        return lines;
    }

    @Test
    void breakingGivesXpOnceButNotForGatedOrPlacedBlocks(@TempDir Path dir) {
        ConsoleSession s = new ConsoleSession(dir);
        // Away from the spawn, where other tests place blocks (the placed-block tracker is per JVM).
        s.run("login Gus", "move 30", "hold wooden_pickaxe");
        List<String> out = s.run("break stone", "tick 4");
        assertTrue(out.contains("* Gus picks up 1 stone"), out.toString());
        // Exactly one +5 award, not zero and not a repeat.
        assertEquals(1, count(out, "Gus (client) <- +5 Mining XP"), out.toString());

        out = s.run("break deepslate", "hold iron_pickaxe", "break stone", "tick 4");
        // Both breaks are cancelled: deepslate under the wooden pickaxe and stone under the iron
        // pickaxe. Summing the two counts means the test does not depend on the order of the
        // messages.
        assertEquals(2, count(out, "* Gus's break was cancelled: deepslate stays")
                + count(out, "* Gus's break was cancelled: stone stays"), out.toString());
        // The two refusals name Mining levels 3 and 15 against the player's level 1.
        assertTrue(out.contains("Gus <- Requires Mining 3 (your mining: 1).")
                && out.contains("Gus <- Requires Mining 15 (your mining: 1)."), out.toString());

        out = s.run("hold wooden_pickaxe", "give coal_ore", "place coal_ore", "break coal_ore", "tick 4");
        // A block placed by the player breaks normally in 23 ticks but pays no Mining XP.
        assertTrue(out.contains("* Gus breaks coal_ore (23 ticks of digging)"), out.toString());
        assertFalse(any(out, "Mining XP"), out.toString());
        s.run("stop");
    }

    @Test
    void aPlacedBlockPaysNoXpWhenTheSkillHandlerRunsAfterTheTracker(@TempDir Path dir) {
        ConsoleSession s = new ConsoleSession(dir);
        // The skill handler once more, registered after the tracker, as the other registration order runs it.
        boolean[] on = {true};
        // The flag gates this extra listener, which stays on the JVM-wide bus. Clearing the flag
        // in finally makes it do nothing in later tests.
        MinecraftForge.EVENT_BUS.addListener((BlockEvent.BreakEvent e) -> { if (on[0]) SkillActivityHandler.onBlockBreak(e); });
        try {
            // Places a stone and breaks that same stone, so the duplicated skill handler sees a
            // tracked block.
            List<String> out = s.run("login Pia", "move 90", "hold wooden_pickaxe", "give stone", "place stone", "break stone", "tick 4");
            assertTrue(out.contains("* Pia breaks stone (23 ticks of digging)"), out.toString());
            assertFalse(any(out, "Mining XP"), out.toString());
        } finally {
            on[0] = false;
        }
        s.run("stop");
    }

    @Test
    void miningAndWoodcuttingLevelsFellTreesMineAreasAndDigFaster(@TempDir Path dir) {
        ConsoleSession s = new ConsoleSession(dir);
        s.run("login Ada", "move 60", "hold wooden_axe", "break oak_log");
        // Six lamps add 15000 Woodcutting XP before the iron axe cut.
        s.run(lamps("woodcutting", 6));
        List<String> out = s.run("hold iron_axe", "break oak_log");
        // Tree Feller breaks the connected logs its 5 ms budget allows (at most 63 more).
        assertTrue(out.stream().anyMatch(l -> l.matches("\\* Ada picks up ([2-9]|[1-5]\\d|6[0-4]) oak_log")), out.toString());

        s.run("move 8", "hold wooden_pickaxe");
        // Before the lamps, a stone takes 23 ticks with a wooden pickaxe.
        assertTrue(s.run("break stone").contains("* Ada breaks stone (23 ticks of digging)"));
        s.run(lamps("mining", 4));
        out = s.run("break stone");
        // After 10000 Mining XP one break yields 3 stone, and digging takes at most 19 ticks,
        // matching the "1?\d" pattern.
        assertTrue(out.contains("* Ada picks up 3 stone"), out.toString());
        assertTrue(out.stream().anyMatch(l -> l.matches("\\* Ada breaks stone \\(1?\\d ticks of digging\\)")), out.toString());
        s.run("stop");
    }

    @Test
    void craftingAndSmeltingTrainArtisansAndAGatedCraftEarnsNothing(@TempDir Path dir) {
        ConsoleSession s = new ConsoleSession(dir);
        s.run("login Cora");
        // A wooden pickaxe pays 50 Crafting XP, and smelting 3 iron ingots pays 60 Smithing XP.
        List<String> out = s.run("craft wooden_pickaxe", "smelt iron_ingot 3", "tick 4");
        assertTrue(out.contains("Cora (client) <- +50 Crafting XP"), out.toString());
        assertTrue(out.contains("Cora (client) <- +60 Smithing XP"), out.toString());

        out = s.run("craft stone_pickaxe", "tick 4");
        assertTrue(out.contains("Cora <- Requires Mining 5 (your mining: 1)."), out.toString());
        assertTrue(out.contains("* Cora crafts 1 stone_pickaxe"), out.toString());
        // The gated craft still produces the pickaxe, but no XP line of any skill appears.
        assertFalse(any(out, "XP"), out.toString());
        s.run("stop");
    }

    @Test
    void combatBonusesXpAndWeaponAndArmourGates(@TempDir Path dir) {
        ConsoleSession s = new ConsoleSession(dir);
        s.run("login Duke");
        // Unarmed at Attack/Strength 1: 1 * (1 + 1 * (0.1 + 0.01) / 2), no mastery bonus on top.
        List<String> out = s.run("attack zombie", "kill zombie", "tick 4");
        // The formula gives 1 + 0.11 / 2 = 1.055 damage, printed as 1.1; the zombie's 20 - 1.055 =
        // 18.945 is printed as 18.9.
        assertTrue(out.contains("* Duke hits Zombie for 1.1 (health 18.9/20.0)"), out.toString());
        assertTrue(out.contains("* Zombie dies"), out.toString());
        assertTrue(out.contains("Duke (client) <- +40 Attack XP"), out.toString());

        // The iron sword attack is stopped by its gate, while taking 4 damage from a zombie pays 2
        // Defence XP.
        out = s.run("hold iron_sword", "attack zombie", "hurt 4 zombie", "tick 4");
        assertTrue(out.contains("* Duke's attack on Zombie was stopped"), out.toString());
        assertTrue(out.contains("Duke (client) <- +2 Defence XP"), out.toString());

        // A hit that arrives with no damage, as a shield block or a snowball gives, stays harmless.
        assertTrue(any(s.run("hurt 0"), "* Duke takes 0.0 damage from generic"));

        out = s.run("wear iron_chestplate", "wear leather_helmet");
        // The iron chestplate is refused and the leather helmet is accepted.
        assertTrue(out.contains("* Duke could not wear iron_chestplate"), out.toString());
        assertTrue(out.contains("* Duke wears leather_helmet"), out.toString());
        s.run("stop");
    }

    @Test
    void fishingAndMovingTrainTheirSkillsAndAgilitySoftensFalls(@TempDir Path dir) {
        ConsoleSession s = new ConsoleSession(dir);
        s.run("login Fay");
        List<String> out = s.run("hold fishing_rod", "fish", "move 12", "tick 60");
        assertTrue(any(out, "* Fay picks up 1 "), out.toString());
        assertTrue(any(out, "Fishing XP"), out.toString());
        // Moving 12 blocks pays 3 Agility XP.
        assertTrue(out.contains("Fay (client) <- +3 Agility XP"), out.toString());

        s.run(lamps("agility", 4));
        // After four lamps (10000 Agility XP), a 10-block fall reports the cushion.
        assertTrue(any(s.run("fall 10"), "Fay <- Agility cushioned your fall!"));
        // With bonus messages switched off in the client settings, the client hides that line.
        ClientConfigManager.setShowSkillBonusMessages(false);
        try {
            out = s.run("fall 10");
            assertTrue(any(out, "* Fay falls 10 blocks"), out.toString());
            assertFalse(any(out, "cushioned"), out.toString());
        } finally {
            ClientConfigManager.setShowSkillBonusMessages(true);
        }
        // While Fay sprints, agility takes its share of the sprint's exhaustion off once a second.
        ServerPlayer fay = s.host.player("Fay");
        // Sets Fay sprinting and stores 3.0 through m_36324_().m_150378_. The value is read back
        // with m_150380_ after 20 ticks and must have dropped below 3.0.
        s.host.onServer(() -> {
            fay.setSprinting(true);
            fay.m_36324_().m_150378_(3.0f);
        });
        s.run("tick 20");
        assertTrue(fay.m_36324_().m_150380_() < 3.0f, "exhaustion " + fay.m_36324_().m_150380_());
        s.run("stop");
    }

    @Test
    void thievingPrayerAndConstruction(@TempDir Path dir) throws InterruptedException {
        ConsoleSession s = new ConsoleSession(dir);
        s.run("login Gil");
        List<String> out = s.run("give enchanting_table", "place enchanting_table", "give bone", "hold bone", "use",
                "sneak on", "give diamond", "hold diamond", "use", "tick 4");
        // A buried bone pays 15 Prayer XP, a sneaking use of a diamond pays 25, and placing the
        // enchanting table pays 15 Construction XP.
        assertTrue(out.contains("Gil <- You bury the Bone and gain 15 Prayer XP."), out.toString());
        assertTrue(out.contains("Gil <- You offer it to the gods (+25 Prayer XP)."), out.toString());
        assertTrue(out.contains("Gil (client) <- +15 Construction XP"), out.toString());

        Thread.sleep(150); // the mod's own 100 ms debounce between right clicks on blocks
        out = s.run("interact villager", "chest");
        // Pickpocketing and chest outcomes are chance-based, so either result of each is accepted.
        assertTrue(any(out, "Pickpocket successful.") || any(out, "Pickpocket failed."), out.toString());
        assertTrue(any(out, "from chest!") || any(out, "You triggered a trap!"), out.toString());
        assertTrue(out.contains("* Gil right-clicks the chest: taken"), out.toString());
        s.run("stop");
    }

    @Test
    void mountsLevelAndAPickedUpBoatKeepsItsData(@TempDir Path dir) {
        ConsoleSession s = new ConsoleSession(dir);
        s.run("login Hal");
        List<String> out = s.run("ride horse", "move 60", "sneak on", "sneak off", "ride boat", "move 60");
        // Riding the horse 60 blocks pays +15 Mount XP; the boat ride then reports +30 at 45/125.
        assertTrue(out.contains("Hal <- +15 Mount XP L1 15/125"), out.toString());
        assertTrue(out.contains("Hal <- +30 Mount XP L1 45/125"), out.toString());

        out = s.run("sneak on", "hold nothing", "interact boat", "hold vulireskillmod:leveled_oak_boat", "use",
                "sneak off", "ride boat", "move 60");
        // Picking up the boat with an empty hand gives a leveled_oak_boat item carrying "Boat
        // Level: 1".
        assertTrue(out.contains("* Hal picks up 1 leveled_oak_boat \"Boat Level: 1\""), out.toString());
        // After the picked-up boat is placed again and ridden, the next award reaches 60/125, so
        // its XP came back with it.
        assertTrue(any(out, "Mount XP L1 60/125"), out.toString());
        s.run("stop");
    }

    @Test
    void aLeveledBoatThatFindsNoRoomGivesItsLevelToNoOtherBoat(@TempDir Path dir) {
        ConsoleSession s = new ConsoleSession(dir);
        // Sets the boat to level 4, picks it up, and places five stones that fill the reach.
        s.run("login Cy", "op Cy", "ride boat", "/mountlevel set 4", "sneak on", "hold nothing", "interact boat",
                "sneak off", "give stone 5", "place stone", "place stone", "place stone", "place stone", "place stone",
                "hold vulireskillmod:leveled_oak_boat");
        // Stone fills the reach, so the use places no boat; the next boat to join is a new one.
        assertTrue(s.run("use").contains("* Cy uses leveled_oak_boat on stone (FAIL)"));
        List<String> out = s.run("tick 20", "break stone", "ride boat", "/mountlevel");
        // The failed use placed no boat, so the boat ridden after the stone is broken starts at
        // level 1 rather than 4.
        assertTrue(out.contains("Cy <- Mount Level: 1 XP: 0/125"), out.toString());
        s.run("stop");
    }

    @Test
    void twoRidersOfOneBoatHearOfTheSameAwards(@TempDir Path dir) {
        ConsoleSession s = new ConsoleSession(dir);
        // The boat earns as fast as with one rider.
        List<String> out = s.run("login Kit", "ride boat", "login Lou", "ride boat", "move 60");
        assertTrue(out.contains("* Lou rides Boat"), out.toString());
        // Both riders are told of the same single award, which matches the one-rider numbers.
        assertTrue(out.contains("Kit <- +30 Mount XP L1 45/125"), out.toString());
        assertTrue(out.contains("Lou <- +30 Mount XP L1 45/125"), out.toString());
        s.run("stop");
    }

    @Test
    void aLeveledBoatComesBackAloneAfterLogoutAndDropsItsLevelWhenBroken(@TempDir Path dir) {
        ConsoleSession s = new ConsoleSession(dir);
        s.run("login Bo", "op Bo", "ride boat", "/mountlevel set 4", "logout Bo", "login Bo");
        ServerPlayer bo = s.host.player("Bo");
        // Keeps the entities that are not players and for which m_213877_() is false. The result
        // must be exactly the one that bo.m_20202_() returns.
        List<Entity> left = bo.m_9236_().getAllEntities().stream().filter(e -> !(e instanceof ServerPlayer) && !e.m_213877_()).toList();
        assertEquals(List.of(bo.m_20202_()), left);
        // Killing the boat drops an item that still carries level 4.
        assertTrue(s.run("kill boat").contains("* Bo picks up 1 leveled_oak_boat \"Boat Level: 4\""));
        s.run("stop");
    }

    @Test
    void newPlayersAreWelcomedAndRespawnKeepsBooksAndSkillsAsSet(@TempDir Path dir) throws IOException {
        ConsoleSession s = new ConsoleSession(dir);
        // The welcome appears only on the first login.
        assertTrue(any(s.run("login Ivy"), "Welcome to the Skill System!"));
        List<String> out = s.run("logout Ivy", "login Ivy", "craft wooden_pickaxe", "die", "respawn", "/skills");
        assertFalse(any(out, "Welcome") || any(out, "restored"), out.toString());
        // Both books are kept through death and respawn.
        assertTrue(any(out, "* Ivy respawns (health 20.0/22.1) with 1 skill_book, 1 slayer_book"), out.toString());
        // Crafting level 1 with 50 XP and 33 to go puts level 2 at 83 XP.
        assertTrue(out.contains("Ivy <-   Crafting: Level 1 (50 XP) | Next: 33 XP"), out.toString());

        // With keep_skills_on_death switched off in the world's config pack, a death resets them.
        Path global = dir.resolve("world/datapacks/vulireskillmod_config/data/vulireskillmod/skill_settings/global.json");
        // The replace only works if the file holds exactly this key and value text.
        Files.writeString(global, Files.readString(global).replace("\"keep_skills_on_death\": true", "\"keep_skills_on_death\": false"));
        out = s.run("reload", "die", "respawn", "/skills");
        // Skills reset on death: 0 XP, with the full 83 XP to level 2.
        assertTrue(out.contains("Ivy <-   Crafting: Level 1 (0 XP) | Next: 83 XP"), out.toString());

        out = s.run(lamps("hitpoints", 1));
        // One 2500-XP lamp takes Hitpoints from level 1 to 15.
        assertTrue(out.contains("Ivy (client) <- Hitpoints level up! (1 → 15)"), out.toString());
        // After the level-up, the hurt line reports a maximum health of 50.1 instead of the 22.1
        // seen at respawn.
        assertTrue(any(s.run("hurt 1"), "/50.1)"));

        // A global.json without the key keeps the default, and skills survive death again.
        Files.writeString(global, Files.readString(global).replace("\"keep_skills_on_death\": false,", ""));
        out = s.run("reload", "die", "respawn", "/skills");
        // With the key gone, skills survive death again: Hitpoints is still 15.
        assertTrue(any(out, "Ivy <-   Hitpoints: Level 15"), out.toString());
        s.run("stop");
    }
}
