/*
 * Drives a ConsoleSession in a fresh temporary run directory for each test. It feeds the session
 * script lines (login, kill, break, tick, hold, use, click) and asserts on the chat lines it
 * returns, each written as "Name <- text". Achievement and diary unlocks only show up in the batch
 * that contains a "tick 10", so each test builds up progress first and then ticks before
 * asserting. Rewards are checked both as "Received:" lines and as items through holds, and unlocks
 * tells whether a batch announced anything at all. Slayer quests are taken and cancelled through
 * the slayer book's screen, or by sending CancelQuestPacket directly.
 */
package com.prilarel.skillmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prilarel.skillmod.achievements.Achievement;
import com.prilarel.skillmod.achievements.AchievementDiary;
import com.prilarel.skillmod.achievements.AchievementManager;
import com.prilarel.skillmod.network.ModNetworking;
import com.prilarel.skillmod.network.packets.CancelQuestPacket;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillManager;
import com.prilarel.skillmod.slayer.SlayerManager;
import com.prilarel.skillmod.slayer.SlayerQuest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Achievements and diaries earned from the console's world verbs; slayer quests through the slayer book. */
class AchievementSlayerTest {

    /**
     * Returns an array of `times` copies of one script line, which session.run executes in order;
     * for example, repeat("kill zombie", 99) runs 99 kills, and a count of 0 yields an empty
     * array.
     */
    private static String[] repeat(String line, int times) {
        return Collections.nCopies(times, line).toArray(new String[0]);
    }

    /**
     * Walks the slots of the player's m_150109_ up to m_6643_ and skips stacks for which m_41619_
     * is true; it returns true at the first stack whose item registry key, as text, equals itemId
     * (for example "minecraft:iron_sword"), and false once every slot has been checked.
     */
    private static boolean holds(ServerPlayer player, String itemId) {
        var inventory = player.m_150109_();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            var stack = inventory.m_8020_(i);
            if (!stack.m_41619_() && ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString().equals(itemId)) return true;
        }
        return false;
    }

    /**
     * Keeps only the lines containing "Achievement Unlocked", so an empty list means no
     * achievement or diary task was announced in that batch.
     */
    private static List<String> unlocks(List<String> out) {
        return out.stream().filter(l -> l.contains("Achievement Unlocked")).toList();
    }

    @Test
    void killsAndLogBreaksEarnAchievementAndDiaryTaskOnceWithTheirRewards(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        // The first kill and "tick 10" run the first achievement check while no goal is met yet.
        // goalMetBeforeTheFirstCheckIsRecordedWithoutReward shows that a goal already met at the
        // first check is recorded silently, so without this step the kills below would announce
        // nothing.
        session.run("login AchHunter", "kill zombie", "tick 10");
        // 1 + 99 = 100 zombie kills, the count Monster Hunter asks for.
        session.run(repeat("kill zombie", 99));
        session.run(repeat("break oak_log", 100));
        // The kills and breaks alone announce nothing; the unlock and reward lines come out of
        // this tick, where the check runs.
        List<String> out = session.run("tick 10");
        assertTrue(out.contains("AchHunter <- ★ Achievement Unlocked: ⚔ Monster Hunter - Kill 100 hostile monsters"), out.toString());
        assertTrue(out.contains("AchHunter <- ★ Achievement Unlocked: ⛏ Tree Chopper - Cut down 100 logs"), out.toString());
        assertTrue(out.contains("AchHunter <- Received: Iron Sword") && out.contains("AchHunter <- Received: Iron Axe"), out.toString());
        ServerPlayer hunter = session.host.player("AchHunter");
        assertTrue(holds(hunter, "minecraft:iron_sword") && holds(hunter, "minecraft:iron_axe"));

        // A "2000 XP Lamp" reward has no lamp of its own: the largest lamp below it, not the 500 one
        session.run(repeat("kill zombie", 400));
        // 100 + 400 = 500 zombie kills in all, which reaches Zombie Slayer's goal.
        out = session.run("tick 10");
        assertTrue(out.contains("AchHunter <- ★ Achievement Unlocked: ⚔ Zombie Slayer - Kill 500 zombies"), out.toString());
        assertTrue(holds(hunter, "vulireskillmod:xp_lamp_1000"));

        // Back after a relog, the completed achievements are not paid again
        out = session.run("logout AchHunter", "login AchHunter", "kill zombie", "break oak_log", "tick 10");
        assertEquals(List.of(), unlocks(out));
        session.run("stop");
    }

    @Test
    void goalMetBeforeTheFirstCheckIsRecordedWithoutReward(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        session.run("login AchVeteran");
        // All 100 kills happen before any tick, so the first check finds Monster Hunter's goal
        // already met.
        session.run(repeat("kill zombie", 100));
        // The first tick records the goal silently; the further kill and tick show that the
        // achievement stays unpaid in later checks too.
        List<String> out = session.run("tick 10", "kill zombie", "tick 10");
        assertEquals(List.of(), unlocks(out));
        ServerPlayer veteran = session.host.player("AchVeteran");
        assertFalse(holds(veteran, "minecraft:iron_sword"));
        // Completion is stored by id, so the id is found by matching the display name in the
        // catalogue.
        UUID hunter = AchievementManager.getAllAchievements().stream()
                .filter(a -> a.getName().equals("Monster Hunter")).findFirst().orElseThrow().getAchievementId();
        assertTrue(AchievementManager.getPlayerData(veteran).isCompleted(hunter));
        session.run("stop");
    }

    @Test
    void lastTaskOfADiaryTierPaysTheTierRewardsOnce(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        // The same early kill and tick as in the first test, so that later goals are met after the
        // first check.
        session.run("login AchDiarist", "kill zombie", "tick 10");
        // 1 + 30 = 31 zombie kills, which the assertion below shows is enough for First Steps.
        session.run(repeat("kill zombie", 30));
        List<String> out = session.run("tick 10");
        assertTrue(out.contains("AchDiarist <- ★ Achievement Unlocked: ⛏ First Steps - Reach level 10 in any skill"), out.toString());
        // First Steps alone does not finish the easy tier, so the tier reward must not be paid
        // yet.
        assertFalse(out.contains("AchDiarist <- Received: 1000 XP Lamp"), "one easy task is left: " + out);

        session.run(repeat("break oak_log", 100));
        out = session.run("tick 10");
        // The index of the Tree Chopper line must be found before the reward lines are looked for
        // after it, which shows the tier rewards come out when its last task completes.
        int tier = out.indexOf("AchDiarist <- ★ Achievement Unlocked: ⛏ Tree Chopper - Cut down 100 logs");
        assertTrue(tier > 0 && out.subList(tier, out.size()).containsAll(
                List.of("AchDiarist <- Received: 1000 XP Lamp", "AchDiarist <- Received: 50 Achievement Points")), out.toString());
        assertTrue(holds(session.host.player("AchDiarist"), "vulireskillmod:xp_lamp_1000"));

        // Another log, a relog and another log, each followed by a check, must not pay the tier's
        // lamp a second time.
        out = session.run("break oak_log", "tick 10", "logout AchDiarist", "login AchDiarist", "break oak_log", "tick 10");
        assertFalse(out.contains("AchDiarist <- Received: 1000 XP Lamp"), out.toString());
        session.run("stop");
    }

    @Test
    void everyCatalogueAchievementAndDiaryTaskCanBeEarned(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        session.run("login AchMaxed", "kill zombie", "tick 10");
        ServerPlayer maxed = session.host.player("AchMaxed");
        var data = AchievementManager.getPlayerData(maxed);
        // onServer runs the block on the server, where levels and statistics are changed directly
        // rather than being earned through hundreds of script lines.
        session.host.onServer(() -> {
            for (Skill skill : Skill.values()) SkillManager.setSkillLevel(maxed, skill, 99);
            // The counts that the slow goals need, under the keys the kill, break and quest handlers write
            for (String key : List.of("kill_hostile", "kill_minecraft:zombie", "mine_minecraft:stone", "mine_logs", "quests_completed")) {
                data.addStatistic(key, 1000);
            }
        });
        // Diary tasks complete in one check, the all-diaries achievement in the next
        List<String> out = session.run("kill ender_dragon", "craft stick 500", "tick 10", "kill zombie", "tick 10");
        // The Completionist title line shows that the last achievement's reward went out.
        assertTrue(out.contains("AchMaxed <- You have unlocked the title: Completionist"), out.toString());
        for (Achievement a : AchievementManager.getAllAchievements()) assertTrue(data.isCompleted(a.getAchievementId()), a.getName());
        for (AchievementDiary diary : AchievementManager.getAllDiaries()) {
            for (Achievement task : diary.getAllTasks()) assertTrue(data.isCompleted(task.getAchievementId()), task.getName());
        }
        session.run("stop");
    }

    @Test
    void bookQuestAdvancesOnlyOnItsTargetPaysAndCoolsDown(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        session.run("login AchSlayer");
        // Index 0 of the quests the book offers is taken; its target entity and count drive the
        // kills below.
        SlayerQuest quest = SlayerManager.getSlayerData(session.host.player("AchSlayer")).getAvailableQuests().get(0);
        String target = EntityType.m_20613_(quest.getTargetEntity()).m_135815_();
        String name = quest.getQuestName();

        // Holding and using the book opens its screen, and clicking the quest name accepts it.
        // Cancel Quest is then refused, because the fresh player has 0 levels against the 10 it
        // costs.
        List<String> out = session.run("hold vulireskillmod:slayer_book", "use", "click " + name, "click Cancel Quest");
        assertTrue(out.contains("AchSlayer <- Quest Accepted: Easy - " + name), out.toString());
        assertTrue(out.contains("AchSlayer <- You need 10 experience levels to cancel your quest! (Current: 0)"), out.toString());

        // Picks skeleton when the target is zombie and zombie otherwise, so this kill never
        // matches the quest and must print no progress line.
        out = session.run("kill " + (target.equals("zombie") ? "skeleton" : "zombie"));
        assertTrue(out.stream().noneMatch(l -> l.startsWith("AchSlayer <- " + name + ":")), out.toString());

        // Exactly getTargetCount() kills of the target. The first must print "name: 1/N (+X Slayer
        // XP)" and the last must complete the quest and pay its rewards.
        out = session.run(repeat("kill " + target, quest.getTargetCount()));
        assertTrue(out.stream().anyMatch(l -> l.matches("AchSlayer <- " + name + ": 1/\\d+ \\(\\+\\d+ Slayer XP\\)")), out.toString());
        assertTrue(out.contains("AchSlayer <- Quest Completed: " + name + " - Rewards Claimed"), out.toString());
        // The registry key of the first reward item, checked in the inventory below.
        String reward = ForgeRegistries.ITEMS.getKey(quest.getRewards().get(0).m_41720_()).toString();
        assertTrue(holds(session.host.player("AchSlayer"), reward));

        // The cooldown refuses the next quest (from the next day's set, given on completion)
        String next = SlayerManager.getSlayerData(session.host.player("AchSlayer")).getAvailableQuests().get(0).getQuestName();
        out = session.run("use", "click " + next);
        assertTrue(out.contains("AchSlayer <- Failed to accept quest!"), out.toString());
        session.run("stop");
    }

    @Test
    void tenQuestsEarnSlayerApprenticeAndCancelNeedsAnActiveQuest(@TempDir Path runDir) throws Exception {
        // A world datapack whose slayer.json makes every quest need a single kill, with no
        // cooldown and no cancel cost, so ten quests fit in ten short cycles.
        Path pack = runDir.resolve("world/datapacks/zfast/data/vulireskillmod/skills");
        Files.createDirectories(pack);
        Files.writeString(pack.resolve("slayer.json"), """
            {"quest_templates": {
               "easy": [{"entity": "minecraft:zombie", "min_count": 1, "max_count": 1, "name": "Quick Zombie"}],
               "medium": [{"entity": "minecraft:spider", "min_count": 1, "max_count": 1, "name": "Quick Spider"}],
               "hard": [{"entity": "minecraft:creeper", "min_count": 1, "max_count": 1, "name": "Quick Creeper"}]},
             "settings": {"min_quest_kills": 1, "max_quest_kills": 1, "quest_cooldown_minutes": 0, "quest_cancel_xp_cost": 0}}
            """);
        ConsoleSession session = new ConsoleSession(runDir);
        // The creeper kill and the tick give the first achievement check while no quest is
        // completed, so the tenth completion later produces an unlock line.
        session.run("login AchQuester", "hold vulireskillmod:slayer_book", "use", "kill creeper", "tick 10");
        // sendToServer bypasses session.run, so its replies are found by remembering the size of
        // session.out beforehand and copying the lines appended after it; the copy is made because
        // subList is only a view.
        int from = session.out.size();
        ModNetworking.sendToServer(new CancelQuestPacket());
        List<String> out = new ArrayList<>(session.out.subList(from, session.out.size()));
        assertTrue(out.contains("AchQuester <- You don't have an active quest to cancel!"), out.toString());

        // With a zero cooldown each cycle opens the book, accepts Quick Zombie and completes it
        // with one kill: ten completions in all.
        for (int i = 0; i < 10; i++) {
            session.run("use", "click Quick Zombie", "kill zombie");
        }
        out = session.run("tick 10");
        assertTrue(out.contains("AchQuester <- ★ Achievement Unlocked: 💀 Slayer Apprentice - Complete 10 slayer quests"), out.toString());

        // Cancelling costs 0 levels under this datapack, and the spider kill after it must not
        // count toward the cancelled quest.
        out = session.run("use", "click Quick Spider", "click Cancel Quest", "kill spider");
        assertTrue(out.contains("AchQuester <- Quest Canceled: Quick Spider (Cost: 0 XP levels)"), out.toString());
        assertTrue(out.stream().noneMatch(l -> l.contains("Quick Spider: 1/1")), out.toString());
        session.run("stop");
    }
}
