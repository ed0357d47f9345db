/*
 * Builds SlayerQuest objects from templates that DataDrivenSlayer supplies for each difficulty.
 * generateQuest picks a template, clamps the kill count between template and global limits, rolls
 * each reward and wraps the result. generateQuestSet asks for one quest per difficulty from a
 * single random source. generateConsistentQuestSet seeds that source from a UUID and a day number,
 * so the random draws repeat for the same pair.
 */
package com.prilarel.skillmod.slayer;

import com.prilarel.skillmod.data.DataDrivenSlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates random slayer quests based on configuration data
 */
public class SlayerQuestGenerator {
    private static final Logger LOGGER = LoggerFactory.getLogger(SlayerQuestGenerator.class);

    private static class QuestTemplate {
        final EntityType<?> entityType;
        final int minCount;
        final int maxCount;
        final String name;
        final String description;
        final List<ItemStack> rewards;
        final int slayerXP;

        QuestTemplate(EntityType<?> entityType, int minCount, int maxCount, String name, String description, List<ItemStack> rewards, int slayerXP) {
            this.entityType = entityType;
            this.minCount = minCount;
            this.maxCount = maxCount;
            this.name = name;
            this.description = description;
            this.rewards = rewards;
            this.slayerXP = slayerXP;
        }
    }
    
    /**
     * Logs and returns null when no template exists for the difficulty, instead of throwing. The
     * lower-case constant name, such as "medium", is the lookup key.
     */
    public static SlayerQuest generateQuest(SlayerQuest.Difficulty difficulty, RandomSource random) {
        // Convert difficulty enum to string
        String difficultyStr = difficulty.name().toLowerCase();
        
        // Get random quest template from DataDrivenSlayer
        DataDrivenSlayer.QuestTemplate template = DataDrivenSlayer.generateRandomQuest(difficultyStr, new Random(random.m_188505_()));
        if (template == null) {
            LOGGER.error("ERROR: No slayer quests configured for difficulty: {}", difficulty);
            return null;
        }
        
        // Generate random quantity within template range, also considering global min/max
        DataDrivenSlayer.SlayerSettings settings = DataDrivenSlayer.getSettings();
        // Template limits are narrowed to the global ones; template 5 to 20 with global 10 to 15
        // gives 10 to 15.
        int minKills = Math.max(template.minCount, settings.minQuestKills);
        int maxKills = Math.min(template.maxCount, settings.maxQuestKills);
        
        // Ensure min is not greater than max
        if (minKills > maxKills) {
            // When the two ranges do not overlap, the global range wins outright; template 20 to
            // 30 with global 5 to 15 gives 5 to 15.
            minKills = settings.minQuestKills;
            maxKills = settings.maxQuestKills;
        }
        
        // The bound passed is the size of the inclusive span, so 10 to 15 passes 6.
        int count = minKills + random.m_188503_(maxKills - minKills + 1);
        
        // Get random rewards
        List<ItemStack> rewards = new ArrayList<>();
        for (DataDrivenSlayer.RewardEntry rewardEntry : template.rewards) {
            // Each reward entry gets its own Random seeded from the shared source, so with a
            // seeded source the reward rolls repeat in the same order.
            ItemStack reward = rewardEntry.generateReward(new Random(random.m_188505_()));
            // Stacks for which m_41619_ is true are left out, so a quest can end up with fewer
            // rewards than its template lists.
            if (!reward.m_41619_()) {
                rewards.add(reward);
            }
        }
        
        SlayerQuest quest = new SlayerQuest(
            difficulty,
            template.entityType,
            count,
            template.name,
            template.description,
            rewards,
            template.slayerXP
        );
        
        return quest;
    }
    
    /**
     * All three quests draw from one source in turn, so changing the EASY, MEDIUM, HARD order
     * changes which quests a given seed produces.
     */
    public static List<SlayerQuest> generateQuestSet(RandomSource random) {
        List<SlayerQuest> quests = new ArrayList<>();
        quests.add(generateQuest(SlayerQuest.Difficulty.EASY, random));
        quests.add(generateQuest(SlayerQuest.Difficulty.MEDIUM, random));
        quests.add(generateQuest(SlayerQuest.Difficulty.HARD, random));
        return quests;
    }
    
    public static List<SlayerQuest> generateConsistentQuestSet(UUID playerUUID, long daysSinceEpoch) {
        // Create seed from player UUID and current day for consistency
        long seed = playerUUID.getMostSignificantBits() ^ playerUUID.getLeastSignificantBits() ^ daysSinceEpoch;
        // The seed XORs both UUID halves with the day number, so it changes each day for the same
        // player, while the same UUID on the same day gives the same seed.
        RandomSource random = RandomSource.m_216335_(seed);
        return generateQuestSet(random);
    }
}
