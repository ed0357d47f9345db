/*
 * Runs the public PrilarelSkillAPI facades for skills, achievements, clans and slayer against a
 * live server that ConsoleSession scripts drive. Listeners registered through the API append
 * strings to a local list, so the tests can assert which events fired and in what order. Other
 * tests register a slayer master and monster, a custom achievement and XP multipliers under a mod
 * id, then play the matching actions and read the results back through the API. One test restarts
 * the session on the same run directory to check a saved slayer statistic.
 */
package com.prilarel.skillmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prilarel.skillmod.api.PrilarelSkillAPI;
import com.prilarel.skillmod.api.achievements.IAchievementAPI;
import com.prilarel.skillmod.api.clans.IClanAPI;
import com.prilarel.skillmod.api.skills.ISkillAPI;
import com.prilarel.skillmod.api.slayer.ISlayerAPI;
import com.prilarel.skillmod.clans.ClanRank;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.slayer.SlayerManager;
import com.prilarel.skillmod.slayer.SlayerQuest;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The README's "For other mods: the API" example, run against the mod started in the stand-in. */
class ApiExampleTest {

    @Test
    void readmeExampleReadsAndChangesThePlayersData(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        // Ada becomes the acting player and owns the clan Wolves, which is read back as her clan
        // and OWNER rank below.
        session.run("as Ada", "/clan create Wolves WLF", "/slayerbook");
        ServerPlayer player = session.host.player("Ada");
        // The book offers a quest set of the day: accept its easy quest and make one kill, after
        // which the mod checks her progress (at level 1).
        SlayerQuest quest = SlayerManager.getSlayerData(player).getAvailableQuests().get(0);
        // The target is kept as its full registry id, which is the form ISlayerTask.getMonsterId()
        // is compared against later.
        String monster = ForgeRegistries.ENTITY_TYPES.getKey(quest.getTargetEntity()).toString();
        // Clicking the quest name accepts it, and one kill gives progress 1. The tick runs the
        // achievement check while Mining is still at level 1, so doneBefore is false.
        session.run("click " + quest.getQuestName(), "kill " + monster, "tick 20");
        // Filled by both listeners in the order their events fire.
        List<String> heard = new ArrayList<>();

        // --- the README example ---
        ISkillAPI skills = PrilarelSkillAPI.getSkillAPI();
        // Registered only after the setup, so the list holds just the events caused by the
        // example.
        skills.registerSkillListener(new ISkillAPI.ISkillEventListener() {
            @Override
            public void onLevelUp(ServerPlayer who, Skill skill, int newLevel, int oldLevel) {
                heard.add(skill + " " + oldLevel + " -> " + newLevel);
            }
        });
        IAchievementAPI achievements = PrilarelSkillAPI.getAchievementAPI();
        achievements.registerAchievementListener(new IAchievementAPI.IAchievementEventListener() {
            @Override
            public void onAchievementCompleted(ServerPlayer who, IAchievementAPI.IAchievementInfo achievement) {
                heard.add(achievement.getName());
            }
        });
        String firstSteps = achievements.getAllAchievements().stream()
                .filter(a -> a.getName().equals("First Steps in Mining"))
                .findFirst().orElseThrow().getId();
        boolean doneBefore = achievements.hasCompletedAchievement(player, firstSteps);

        int before = skills.getLevel(player, Skill.MINING);
        // A single addExperience of 1200 moves Mining from level 1 to 10 and is heard as one
        // event, "MINING 1 -> 10", not nine. The screen line shows level 11 lies 158 XP further,
        // at 1358.
        skills.addExperience(player, Skill.MINING, 1200);
        int after = skills.getLevel(player, Skill.MINING);
        List<String> shown = session.run("/skill mining");
        // The achievement and its lamp come out of the check that this tick runs, not out of
        // addExperience itself.
        List<String> unlocked = session.run("break stone", "tick 20");
        boolean doneAfter = achievements.hasCompletedAchievement(player, firstSteps);

        IClanAPI clans = PrilarelSkillAPI.getClanAPI();
        // Maps the optional clan to its name; a player without a clan would give "none" and a null
        // rank.
        String clan = clans.getPlayerClan(player).map(IClanAPI.IClanInfo::getClanName).orElse("none");
        ClanRank rank = clans.getPlayerRank(player).orElse(null);

        ISlayerAPI slayer = PrilarelSkillAPI.getSlayerAPI();
        // Present because of the quest Ada accepted above; orElseThrow fails the test if not.
        ISlayerAPI.ISlayerTask task = slayer.getCurrentTask(player).orElseThrow();
        // --- end of the example ---

        assertEquals(1, before);
        assertEquals(10, after);
        assertTrue(shown.contains("Ada <- Level: 10 | XP: 1200 | Next: 158 XP"), shown.toString());
        assertFalse(doneBefore);
        assertTrue(doneAfter);
        assertTrue(unlocked.containsAll(List.of("Ada <- ★ Achievement Unlocked: ⛏ First Steps in Mining - Reach level 10 in Mining",
                "Ada <- Received: 500 XP Lamp")), unlocked.toString());
        // In order: the level-up, then the Mining achievement, then the diary task "First Steps",
        // which the same check completes.
        assertEquals(List.of("MINING 1 -> 10", "First Steps in Mining", "First Steps"), heard);
        assertEquals("Wolves", clan);
        assertEquals(ClanRank.OWNER, rank);
        assertEquals(monster, task.getMonsterId());
        // The one kill before the example is the task's whole progress.
        assertEquals(1, task.getCurrentProgress());
        assertEquals(quest.getTargetCount(), task.getTargetAmount());
        // The ids of the mod's task name its own master and monster.
        assertEquals("easy", task.getMasterId());
        assertEquals(quest.getQuestName(), slayer.getSlayerMonster(monster).orElseThrow().getName());
        assertTrue(slayer.getSlayerMaster("easy").orElseThrow().getAssignableMonsters().contains(monster));
        // limit(3) restricts the assertion to the first three masters, whatever else has been
        // registered.
        assertEquals(List.of("easy", "medium", "hard"), slayer.getAllSlayerMasters().stream().map(ISlayerAPI.ISlayerMaster::getId).limit(3).toList());
        assertTrue(slayer.getAllSlayerMonsters().stream().anyMatch(m -> m.getId().equals("minecraft:wither_skeleton")));
        session.run("stop");
    }

    @Test
    void registeredMasterAndMonsterGiveATaskThatKillsCompleteForPoints(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        session.run("as Bo");
        ServerPlayer player = session.host.player("Bo");
        ISlayerAPI slayer = PrilarelSkillAPI.getSlayerAPI();
        // The master assigns only examplemod:zombies and pays 5 base points per completed task.
        slayer.registerSlayerMaster("examplemod", new ISlayerAPI.ISlayerMaster() {
            public String getId() { return "examplemod:turael"; }
            public String getName() { return "Turael"; }
            public String getDescription() { return ""; }
            public int getMinimumCombatLevel() { return 3; }
            public List<String> getAssignableMonsters() { return List.of("examplemod:zombies"); }
            public int getBasePoints() { return 5; }
            public double getExperienceMultiplier() { return 1.0; }
        });
        // The monster accepts any entity through matches and stands for the zombie entity type,
        // with amounts from 1 to 5.
        slayer.registerSlayerMonster("examplemod", new ISlayerAPI.ISlayerMonster() {
            public String getId() { return "examplemod:zombies"; }
            public String getName() { return "Zombies"; }
            public String getEntityType() { return "minecraft:zombie"; }
            public int getMinAmount() { return 1; }
            public int getMaxAmount() { return 5; }
            public int getExperiencePerKill() { return 10; }
            public int getRequiredCombatLevel() { return 1; }
            public boolean matches(net.minecraft.world.entity.Entity entity) { return true; }
        });

        assertTrue(slayer.getSlayerMaster("examplemod:nobody").isEmpty());
        assertTrue(slayer.getSlayerMonster("minecraft:pig").isEmpty());
        // Refused because no master has that id.
        assertFalse(slayer.assignTask(player, "examplemod:nobody", "examplemod:zombies", 2));
        // Succeeds with an amount of 2, which two zombie kills then complete.
        assertTrue(slayer.assignTask(player, "examplemod:turael", "examplemod:zombies", 2));
        // A second assignment is refused while the first task is still active.
        assertFalse(slayer.assignTask(player, "examplemod:turael", "examplemod:zombies", 2));
        List<String> out = session.run("kill zombie", "kill zombie");

        assertTrue(out.contains("Bo <- Quest Completed: Zombies - Rewards Claimed"), out.toString());
        assertTrue(slayer.getCurrentTask(player).isEmpty());
        // Points equal the master's base points of 5 for one completed task.
        assertEquals(5, slayer.getSlayerPoints(player));
        assertEquals(1, slayer.getTasksCompletedForMonster(player, "examplemod:zombies"));
        assertEquals(1, slayer.getCurrentStreak(player));
        // Spending 6 of 5 points fails without taking any, which is why spending all 5 next still
        // succeeds.
        assertFalse(slayer.spendSlayerPoints(player, 6));
        assertTrue(slayer.spendSlayerPoints(player, 5));
        // The count of tasks completed is the mod's saved statistic.
        session = session.restart();
        session.run("as Bo");
        assertEquals(1, slayer.getTotalTasksCompleted(session.host.player("Bo")));
        session.run("stop");
    }

    @Test
    void multipliersApplyCustomAchievementsAreCheckedAndDiaryTasksAreInTheCatalogue(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        // Away from the spawn, where other tests place blocks (the mod keeps placed blocks for the JVM's life).
        session.run("as Jon", "move 7", "as Ivy", "move 7");
        ServerPlayer ivy = session.host.player("Ivy");
        ServerPlayer jon = session.host.player("Jon");
        ISkillAPI skills = PrilarelSkillAPI.getSkillAPI();
        IAchievementAPI achievements = PrilarelSkillAPI.getAchievementAPI();
        // The custom achievement counts as met once the player has any Woodcutting XP.
        achievements.registerCustomAchievement("examplemod", new IAchievementAPI.ICustomAchievement() {
            public String getId() { return "examplemod:lumberjack"; }
            public String getName() { return "Lumberjack"; }
            public String getDescription() { return ""; }
            public String getCategory() { return "SKILLS"; }
            public boolean checkConditions(net.minecraft.world.entity.player.Player player) {
                return skills.getExperience(player, Skill.WOODCUTTING) > 0;
            }
        });
        // Multipliers are registered under a source id and skill; the same pair removes them
        // below.
        skills.registerExperienceMultiplier("test", Skill.MINING, 2.0, "double Mining");
        skills.registerExperienceMultiplier("test", Skill.WOODCUTTING, 3.0, "triple Woodcutting");
        // Ivy breaks stone and an oak log while both multipliers are active, and Jon breaks only
        // stone.
        session.run("hold wooden_pickaxe", "break stone", "hold wooden_axe", "break oak_log", "tick 20",
                "as Jon", "hold wooden_pickaxe", "break stone", "tick 20");
        skills.removeExperienceMultiplier("test", Skill.MINING);
        skills.removeExperienceMultiplier("test", Skill.WOODCUTTING);
        // The last "as" was Jon, so he breaks stone and a log without multipliers: Mining 5 × 2 +
        // 5 = 15 and Woodcutting 25, against Ivy's 5 × 2 = 10 and 25 × 3 = 75.
        session.run("break stone", "hold wooden_axe", "break oak_log", "tick 4");

        // Stone gives 5 Mining XP and an oak log 25 Woodcutting XP, times the multiplier while it is registered.
        assertEquals(List.of(10L, 75L, 15L, 25L), List.of(skills.getExperience(ivy, Skill.MINING), skills.getExperience(ivy, Skill.WOODCUTTING),
                skills.getExperience(jon, Skill.MINING), skills.getExperience(jon, Skill.WOODCUTTING)));
        assertTrue(achievements.hasCompletedAchievement(ivy, "examplemod:lumberjack"));
        // Jon gets Woodcutting XP only in the last batch, which ends with tick 4, and he has not
        // been awarded the achievement by then.
        assertFalse(achievements.hasCompletedAchievement(jon, "examplemod:lumberjack"));
        // Diary tasks are listed in getAllAchievements, so the task's id is found there by name
        // and can be awarded directly.
        String diaryTask = achievements.getAllAchievements().stream().filter(a -> a.getName().equals("First Steps")).findFirst().orElseThrow().getId();
        assertTrue(achievements.awardAchievement(jon, diaryTask));
        assertTrue(achievements.getCompletedAchievements(jon).contains(diaryTask));
        assertFalse(achievements.getCompletedAchievements(ivy).contains(diaryTask));
        session.run("stop");
    }

    @Test
    void clanListenersHearWhatTheClanCommandsDo(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        List<String> heard = new ArrayList<>();
        // Each listener callback appends one string, so the list records both which clan events
        // fired and their order.
        PrilarelSkillAPI.getClanAPI().registerClanListener(new IClanAPI.IClanEventListener() {
            public void onClanCreated(IClanAPI.IClanInfo clan, ServerPlayer owner) { heard.add("created " + clan.getClanName()); }
            public void onPlayerJoinedClan(IClanAPI.IClanInfo clan, ServerPlayer player) { heard.add("joined " + player.m_7755_().getString()); }
            public void onPlayerPromoted(IClanAPI.IClanInfo clan, ServerPlayer player, ClanRank oldRank, ClanRank newRank) {
                heard.add("promoted " + oldRank + " -> " + newRank);
            }
            public void onPlayerLeftClan(IClanAPI.IClanInfo clan, ServerPlayer player) { heard.add("left " + clan.getClanTag()); }
        });
        // Di creates Otters, invites Cy, who accepts; Di promotes Cy, and Cy leaves. That is one
        // event of each kind, and the promotion takes Cy from RECRUIT to CORPORAL.
        session.run("as Cy", "as Di", "/clan create Otters OTR", "/clan invite Cy", "as Cy", "/clan accept",
                "as Di", "/clan promote Cy", "as Cy", "/clan leave");
        assertEquals(List.of("created Otters", "joined Cy", "promoted RECRUIT -> CORPORAL", "left OTR"), heard);
        session.run("stop");
    }
}
