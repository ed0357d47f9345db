/*
 * Builds a fixed catalogue of achievements for one DiaryType, split into easy, medium, hard and
 * elite lists, plus a fixed pair of bucket rewards per difficulty. The constructor derives a
 * stable id from the type, fills the task lists by switching on the type, then fills the reward
 * lists. Progress methods never store completion state; they compare each task's achievement id
 * against a set of completed UUIDs that the caller passes in. Every list getter returns a new
 * list, so callers cannot add to or remove from the diary's own lists.
 */
package com.prilarel.skillmod.achievements;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Achievement diary with tasks and rewards in four difficulty buckets:
 * Easy, Medium, Hard, Elite
 */
public class AchievementDiary {

    /**
     * Ten diary categories; each carries a display label, a description and a colour int that
     * getDisplayName applies to the title text.
     */
    public enum DiaryType {
        OVERWORLD("Overworld Tasks", "Complete various tasks in the Overworld", 0xFF228B22),
        NETHER("Nether Tasks", "Survive and thrive in the Nether", 0xFFDC143C),
        END("End Tasks", "Master the End dimension", 0xFF9932CC),
        VILLAGE("Village Tasks", "Help and interact with villagers", 0xFF8B4513),
        OCEAN("Ocean Tasks", "Explore the depths of the ocean", 0xFF006994),
        MINING("Mining Tasks", "Deep underground achievements", 0xFF696969),
        COMBAT("Combat Tasks", "Prove your fighting prowess", 0xFF8B0000),
        BUILDING("Building Tasks", "Construction and creativity", 0xFFD2691E),
        FARMING("Farming Tasks", "Agricultural mastery", 0xFF9ACD32),
        EXPLORATION("Exploration Tasks", "Discover the world", 0xFF4169E1);

        private final String displayName;
        private final String description;
        private final int color;

        DiaryType(String displayName, String description, int color) {
            this.displayName = displayName;
            this.description = description;
            this.color = color;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getDescription() {
            return description;
        }

        public int getColor() {
            return color;
        }
    }

    /**
     * Derived only from the type's constant name, so every instance built for the same type
     * carries an equal id.
     */
    private final UUID diaryId;
    private final DiaryType type;
    private final List<Achievement> easyTasks = new ArrayList<>();
    private final List<Achievement> mediumTasks = new ArrayList<>();
    private final List<Achievement> hardTasks = new ArrayList<>();
    private final List<Achievement> eliteTasks = new ArrayList<>();

    private final List<AchievementReward> easyRewards = new ArrayList<>();
    private final List<AchievementReward> mediumRewards = new ArrayList<>();
    private final List<AchievementReward> hardRewards = new ArrayList<>();
    private final List<AchievementReward> eliteRewards = new ArrayList<>();

    /**
     * The type must be assigned before generateTasks, which switches on it; a null type fails with
     * a NullPointerException in generateDeterministicUUID before any list is filled.
     */
    public AchievementDiary(DiaryType type) {
        // Generate deterministic UUID based on diary type
        this.diaryId = generateDeterministicUUID(type);
        this.type = type;

        generateTasks();
        generateRewards();
    }

    /**
     * Generate a deterministic UUID for a diary type, so the same diary type always has the same UUID
     */
    private static UUID generateDeterministicUUID(DiaryType type) {
        // UUID.nameUUIDFromBytes hashes the bytes into a name-based UUID, so equal seeds give
        // equal UUIDs across runs; renaming an enum constant changes that type's id.
        String seed = "PrilarelSkillMod:Diary:" + type.name();
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Generate all tasks in each bucket
     */
    private void generateTasks() {
        // Each of the ten constants has its own case, and with no default a new constant would
        // simply produce empty task lists.
        switch (type) {
            case OVERWORLD -> {
                generateOverworldTasks();
            }
            case NETHER -> {
                generateNetherTasks();
            }
            case END -> {
                generateEndTasks();
            }
            case VILLAGE -> {
                generateVillageTasks();
            }
            case OCEAN -> {
                generateOceanTasks();
            }
            case MINING -> {
                generateMiningTasks();
            }
            case COMBAT -> {
                generateCombatTasks();
            }
            case BUILDING -> {
                generateBuildingTasks();
            }
            case FARMING -> {
                generateFarmingTasks();
            }
            case EXPLORATION -> {
                generateExplorationTasks();
            }
        }
    }

    /**
     * Overworld gets two easy tasks and one each of medium, hard and elite, all in the SKILLS
     * category, so its buckets hold 2, 1, 1 and 1 entries.
     */
    private void generateOverworldTasks() {
        // EASY TASKS
        easyTasks.add(new Achievement(
            "First Steps",
            "Reach level 10 in any skill",
            Achievement.Category.SKILLS,
            Achievement.Difficulty.EASY,
            new AchievementCriteria(AchievementCriteria.Type.CUSTOM, 1, "any_skill_level_10"),
            java.util.List.of(new AchievementReward(500, "500 XP Lamp")),
            null
        ));

        // The target count is 100 and the reward is an item stack rather than an XP amount, which
        // selects AchievementReward's item constructor.
        easyTasks.add(new Achievement(
            "Tree Chopper",
            "Cut down 100 logs",
            Achievement.Category.SKILLS,
            Achievement.Difficulty.EASY,
            new AchievementCriteria(AchievementCriteria.Type.CUSTOM, 100, "logs_cut"),
            java.util.List.of(new AchievementReward(
                new ItemStack(Items.f_42386_), "Iron Axe")),
            null
        ));

        // MEDIUM TASKS
        mediumTasks.add(new Achievement(
            "Skilled Adventurer",
            "Reach level 30 in 5 different skills",
            Achievement.Category.SKILLS,
            Achievement.Difficulty.MEDIUM,
            new AchievementCriteria(AchievementCriteria.Type.CUSTOM, 5, "skills_level_30"),
            java.util.List.of(new AchievementReward(2000, "2000 XP Lamp")),
            null
        ));

        // HARD TASKS
        hardTasks.add(new Achievement(
            "Master Crafter",
            "Reach level 60 in all Artisan skills",
            Achievement.Category.SKILLS,
            Achievement.Difficulty.HARD,
            new AchievementCriteria(AchievementCriteria.Type.CUSTOM, 1, "artisan_skills_60"),
            java.util.List.of(new AchievementReward(5000, "5000 XP Lamp")),
            "Master Crafter"
        ));

        // ELITE TASKS
        eliteTasks.add(new Achievement(
            "Overworld Champion",
            "Reach level 90 in all skills",
            Achievement.Category.SKILLS,
            Achievement.Difficulty.ELITE,
            new AchievementCriteria(AchievementCriteria.Type.CUSTOM, 21, "all_skills_level_90"),
            java.util.List.of(new AchievementReward(10000, "10000 XP Lamp")),
            "Overworld Champion"
        ));
    }

    /**
     * Combat gets one task per bucket; the medium task uses the SLAYER category and a
     * COMPLETE_QUESTS criterion with an empty target string, and the hard task is a KILL_ENTITY
     * criterion on a namespaced entity id.
     */
    private void generateCombatTasks() {
        // EASY TASKS
        easyTasks.add(new Achievement(
            "Monster Hunter",
            "Kill 100 hostile mobs",
            Achievement.Category.COMBAT,
            Achievement.Difficulty.EASY,
            new AchievementCriteria(AchievementCriteria.Type.CUSTOM, 100, "hostile_mobs_killed"),
            java.util.List.of(new AchievementReward(
                new ItemStack(Items.f_42383_), "Iron Sword")),
            null
        ));

        // MEDIUM TASKS
        mediumTasks.add(new Achievement(
            "Slayer Apprentice",
            "Complete 25 slayer quests",
            Achievement.Category.SLAYER,
            Achievement.Difficulty.MEDIUM,
            new AchievementCriteria(AchievementCriteria.Type.COMPLETE_QUESTS, 25, ""),
            java.util.List.of(new AchievementReward(3000, "3000 XP Lamp")),
            null
        ));

        // HARD TASKS
        hardTasks.add(new Achievement(
            "Boss Slayer",
            "Kill an Ender Dragon",
            Achievement.Category.COMBAT,
            Achievement.Difficulty.HARD,
            new AchievementCriteria(AchievementCriteria.Type.KILL_ENTITY, 1, "minecraft:ender_dragon"),
            java.util.List.of(new AchievementReward(new ItemStack(Items.f_42683_), "Dragon Head Trophy")),
            "Dragon Slayer"
        ));

        // ELITE TASKS
        eliteTasks.add(new Achievement(
            "Combat Master",
            "Reach maximum combat level",
            Achievement.Category.COMBAT,
            Achievement.Difficulty.ELITE,
            new AchievementCriteria(AchievementCriteria.Type.CUSTOM, 1, "max_combat_level"),
            java.util.List.of(new AchievementReward(15000, "15000 XP Lamp")),
            "Combat Master"
        ));
    }

    private void generateNetherTasks() {
    }

    private void generateEndTasks() {
    }

    private void generateVillageTasks() {
    }

    private void generateOceanTasks() {
    }

    private void generateMiningTasks() {
    }

    private void generateBuildingTasks() {
    }

    private void generateFarmingTasks() {
    }

    private void generateExplorationTasks() {
    }

    /**
     * Generate rewards for each difficulty level
     */
    private void generateRewards() {
        // These bucket rewards are the same for every diary type and separate from each
        // achievement's own reward list; each bucket gets one XP lamp and one achievement-points
        // reward, rising from 1000 and 50 for easy to 10000 and 500 for elite.
        easyRewards.add(new AchievementReward(1000, "1000 XP Lamp"));
        // Points go through the static factory because an (int, String) constructor already means
        // an XP lamp.
        easyRewards.add(AchievementReward.achievementPoints(50, "50 Achievement Points"));

        mediumRewards.add(new AchievementReward(2500, "2500 XP Lamp"));
        mediumRewards.add(AchievementReward.achievementPoints(100, "100 Achievement Points"));

        hardRewards.add(new AchievementReward(5000, "5000 XP Lamp"));
        hardRewards.add(AchievementReward.achievementPoints(200, "200 Achievement Points"));

        eliteRewards.add(new AchievementReward(10000, "10000 XP Lamp"));
        eliteRewards.add(AchievementReward.achievementPoints(500, "500 Achievement Points"));
    }

    /**
     * Get completion progress for each bucket
     * @return int[] {easy, medium, hard, elite} completed counts
     */
    public int[] completionCounts(Set<UUID> completedIds) {
        // Array positions are fixed as easy, medium, hard, elite; an empty bucket yields 0 at its
        // position.
        return new int[] {
            countCompleted(easyTasks, completedIds),
            countCompleted(mediumTasks, completedIds),
            countCompleted(hardTasks, completedIds),
            countCompleted(eliteTasks, completedIds)
        };
    }

    /**
     * Counts list entries whose id is in the set; ids in the set that belong to no task here are
     * ignored, and an empty list gives 0.
     */
    private static int countCompleted(List<Achievement> list, Set<UUID> completedIds) {
        int count = 0;
        for (Achievement a : list) {
            if (completedIds.contains(a.getAchievementId())) count++;
        }
        return count;
    }

    /**
     * Get completed fraction (0 to 1) for easy bucket
     */
    public float easyProgress(Set<UUID> completedIds) {
        // An empty bucket reports 1.0 instead of dividing by zero, so it reads as finished;
        // otherwise 1 of 2 easy tasks done gives 0.5.
        return easyTasks.isEmpty() ? 1.0f : (float) countCompleted(easyTasks, completedIds) / easyTasks.size();
    }

    /**
     * Get completed fraction (0 to 1) for medium bucket
     */
    public float mediumProgress(Set<UUID> completedIds) {
        return mediumTasks.isEmpty() ? 1.0f : (float) countCompleted(mediumTasks, completedIds) / mediumTasks.size();
    }

    /**
     * Get completed fraction (0 to 1) for hard bucket
     */
    public float hardProgress(Set<UUID> completedIds) {
        return hardTasks.isEmpty() ? 1.0f : (float) countCompleted(hardTasks, completedIds) / hardTasks.size();
    }

    /**
     * Get completed fraction (0 to 1) for elite bucket
     */
    public float eliteProgress(Set<UUID> completedIds) {
        return eliteTasks.isEmpty() ? 1.0f : (float) countCompleted(eliteTasks, completedIds) / eliteTasks.size();
    }

    /**
     * Get overall completed fraction (0 to 1)
     */
    public float totalProgress(Set<UUID> completedIds) {
        // Pools all tasks instead of averaging the four bucket fractions: with Overworld's 5
        // tasks, finishing both easy ones gives 2/5 = 0.4, not (1+0+0+0)/4 = 0.25.
        int totalTasks = easyTasks.size() + mediumTasks.size() + hardTasks.size() + eliteTasks.size();
        // A diary with no tasks at all reports full completion, matching the per-bucket methods.
        if (totalTasks == 0) return 1.0f;

        int completed = countCompleted(easyTasks, completedIds) + countCompleted(mediumTasks, completedIds) +
                       countCompleted(hardTasks, completedIds) + countCompleted(eliteTasks, completedIds);

        return (float) completed / totalTasks;
    }

    /**
     * Get the unique key for this diary (based on type)
     */
    public String getDiaryKey() {
        // Lower-cased constant name, for example OVERWORLD becomes "overworld"; unlike diaryId
        // this is a readable string key.
        return type.name().toLowerCase();
    }

    /**
     * Get diary display name
     */
    public Component getDisplayName() {
        // Creates a text component from the type's label and styles it with the type's colour int.
        return Component.m_237113_(type.getDisplayName()).m_130938_(style -> style.m_178520_(type.getColor()));
    }

    public UUID getDiaryId() {
        return diaryId;
    }

    public DiaryType getType() {
        return type;
    }

    public List<Achievement> getEasyTasks() {
        // A shallow copy: callers can change the returned list freely, but the Achievement objects
        // inside are the diary's own.
        return new ArrayList<>(easyTasks);
    }

    public List<Achievement> getMediumTasks() {
        return new ArrayList<>(mediumTasks);
    }

    public List<Achievement> getHardTasks() {
        return new ArrayList<>(hardTasks);
    }

    public List<Achievement> getEliteTasks() {
        return new ArrayList<>(eliteTasks);
    }

    /**
     * Concatenates the buckets in easy, medium, hard, elite order into one fresh list, so indexes
     * follow difficulty.
     */
    public List<Achievement> getAllTasks() {
        List<Achievement> all = new ArrayList<>();
        all.addAll(easyTasks);
        all.addAll(mediumTasks);
        all.addAll(hardTasks);
        all.addAll(eliteTasks);
        return all;
    }

    public List<AchievementReward> getEasyRewards() {
        return new ArrayList<>(easyRewards);
    }

    public List<AchievementReward> getMediumRewards() {
        return new ArrayList<>(mediumRewards);
    }

    public List<AchievementReward> getHardRewards() {
        return new ArrayList<>(hardRewards);
    }

    public List<AchievementReward> getEliteRewards() {
        return new ArrayList<>(eliteRewards);
    }
}
