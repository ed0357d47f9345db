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
        session.run("as Ada", "/clan create Wolves WLF", "/slayerbook");
        ServerPlayer player = session.host.player("Ada");
        // The book offers a quest set of the day: accept its easy quest and make one kill.
        SlayerQuest quest = SlayerManager.getSlayerData(player).getAvailableQuests().get(0);
        String monster = ForgeRegistries.ENTITY_TYPES.getKey(quest.getTargetEntity()).toString();
        session.run("click " + quest.getQuestName(), "kill " + monster);
        List<String> heard = new ArrayList<>();

        // --- the README example ---
        ISkillAPI skills = PrilarelSkillAPI.getSkillAPI();
        skills.registerSkillListener(new ISkillAPI.ISkillEventListener() {
            @Override
            public void onLevelUp(ServerPlayer who, Skill skill, int newLevel, int oldLevel) {
                heard.add(skill + " " + oldLevel + " -> " + newLevel);
            }
        });
        int before = skills.getLevel(player, Skill.MINING);
        skills.addExperience(player, Skill.MINING, 1200);
        int after = skills.getLevel(player, Skill.MINING);
        List<String> shown = session.run("/skill mining");

        IClanAPI clans = PrilarelSkillAPI.getClanAPI();
        String clan = clans.getPlayerClan(player).map(IClanAPI.IClanInfo::getClanName).orElse("none");
        ClanRank rank = clans.getPlayerRank(player).orElse(null);

        IAchievementAPI achievements = PrilarelSkillAPI.getAchievementAPI();
        String firstSteps = achievements.getAllAchievements().stream()
                .filter(a -> a.getName().equals("First Steps in Mining"))
                .findFirst().orElseThrow().getId();
        boolean doneBefore = achievements.hasCompletedAchievement(player, firstSteps);
        session.run("break stone", "tick 20");
        boolean doneAfter = achievements.hasCompletedAchievement(player, firstSteps);

        ISlayerAPI slayer = PrilarelSkillAPI.getSlayerAPI();
        ISlayerAPI.ISlayerTask task = slayer.getCurrentTask(player).orElseThrow();
        // --- end of the example ---

        assertEquals(1, before);
        assertEquals(10, after);
        assertTrue(shown.contains("Ada <- Level: 10 | XP: 1200 | Next: 158 XP"), shown.toString());
        assertEquals(List.of("MINING 1 -> 10"), heard);
        assertEquals("Wolves", clan);
        assertEquals(ClanRank.OWNER, rank);
        assertFalse(doneBefore);
        assertTrue(doneAfter);
        assertEquals(monster, task.getMonsterId());
        assertEquals(1, task.getCurrentProgress());
        assertEquals(quest.getTargetCount(), task.getTargetAmount());
        session.run("stop");
    }

    @Test
    void registeredMasterAndMonsterGiveATaskThatKillsCompleteForPoints(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        session.run("as Bo");
        ServerPlayer player = session.host.player("Bo");
        ISlayerAPI slayer = PrilarelSkillAPI.getSlayerAPI();
        slayer.registerSlayerMaster("examplemod", new ISlayerAPI.ISlayerMaster() {
            public String getId() { return "examplemod:turael"; }
            public String getName() { return "Turael"; }
            public String getDescription() { return ""; }
            public int getMinimumCombatLevel() { return 3; }
            public List<String> getAssignableMonsters() { return List.of("examplemod:zombies"); }
            public int getBasePoints() { return 5; }
            public double getExperienceMultiplier() { return 1.0; }
        });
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

        assertFalse(slayer.assignTask(player, "examplemod:nobody", "examplemod:zombies", 2));
        assertTrue(slayer.assignTask(player, "examplemod:turael", "examplemod:zombies", 2));
        assertFalse(slayer.assignTask(player, "examplemod:turael", "examplemod:zombies", 2));
        List<String> out = session.run("kill zombie", "kill zombie");

        assertTrue(out.contains("Bo <- Quest Completed: Zombies - Rewards Claimed"), out.toString());
        assertTrue(slayer.getCurrentTask(player).isEmpty());
        assertEquals(5, slayer.getSlayerPoints(player));
        assertEquals(1, slayer.getTasksCompletedForMonster(player, "examplemod:zombies"));
        assertEquals(1, slayer.getCurrentStreak(player));
        assertFalse(slayer.spendSlayerPoints(player, 6));
        assertTrue(slayer.spendSlayerPoints(player, 5));
        session.run("stop");
    }

    @Test
    void clanListenersHearWhatTheClanCommandsDo(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        List<String> heard = new ArrayList<>();
        PrilarelSkillAPI.getClanAPI().registerClanListener(new IClanAPI.IClanEventListener() {
            public void onClanCreated(IClanAPI.IClanInfo clan, ServerPlayer owner) { heard.add("created " + clan.getClanName()); }
            public void onPlayerJoinedClan(IClanAPI.IClanInfo clan, ServerPlayer player) { heard.add("joined " + player.m_7755_().getString()); }
            public void onPlayerPromoted(IClanAPI.IClanInfo clan, ServerPlayer player, ClanRank oldRank, ClanRank newRank) {
                heard.add("promoted " + oldRank + " -> " + newRank);
            }
            public void onPlayerLeftClan(IClanAPI.IClanInfo clan, ServerPlayer player) { heard.add("left " + clan.getClanTag()); }
        });
        session.run("as Cy", "as Di", "/clan create Otters OTR", "/clan invite Cy", "as Cy", "/clan accept",
                "as Di", "/clan promote Cy", "as Cy", "/clan leave");
        assertEquals(List.of("created Otters", "joined Cy", "promoted RECRUIT -> CORPORAL", "left OTR"), heard);
        session.run("stop");
    }
}
