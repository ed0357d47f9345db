/*
 * Holds slayer quest templates grouped by lowercased difficulty, per-entity XP, level requirement
 * and multiplier values, and one SlayerSettings object, all in static state that clear resets.
 * Loaders add templates and entity values. Callers then draw a random template for a difficulty
 * with generateRandomQuest and turn each RewardEntry into an ItemStack with generateReward. Entity
 * getters return fixed defaults for ids that were never stored.
 */
package com.prilarel.skillmod.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Storage for Slayer quest data
 */
public class DataDrivenSlayer {

  private static final Map<String, List<QuestTemplate>> questTemplatesByDifficulty = new ConcurrentHashMap<>();
  /**
   * Replaced as a whole by setSettings and clear. Because SlayerSettings fields are final, a
   * reader holding one object sees a consistent set of values.
   */
  private static SlayerSettings settings = new SlayerSettings();
  private static final Map<ResourceLocation, Integer> entityXP = new ConcurrentHashMap<>();
  private static final Map<ResourceLocation, Integer> entityLevelRequired = new ConcurrentHashMap<>();
  private static final Map<ResourceLocation, Double> entityMultiplier = new ConcurrentHashMap<>();

  public static void clear() {
    questTemplatesByDifficulty.clear();
    entityXP.clear();
    entityLevelRequired.clear();
    entityMultiplier.clear();
    settings = new SlayerSettings();
  }

  public static void addQuestTemplate(String difficulty, QuestTemplate template) {
    // Keys are lowercased with the default locale on both add and lookup, so 'Hard' and 'hard'
    // share one list. Each call appends, so duplicate templates are kept.
    questTemplatesByDifficulty.computeIfAbsent(difficulty.toLowerCase(), k -> new ArrayList<>()).add(template);
  }

  public static void setEntityData(ResourceLocation entityId, int xp, int levelRequired) {
    // Values at or below the getter defaults are not stored and leave any earlier value in place.
    // For example, xp 0 keeps getEntityXP at its previous value or 0.
    if (xp > 0)
      entityXP.put(entityId, xp);
    if (levelRequired > 1)
      entityLevelRequired.put(entityId, levelRequired);
  }

  public static void setEntityMultiplier(ResourceLocation entityId, double mult) {
    // Non-positive multipliers are ignored, so a 0.0 from the getter means none was configured.
    if (mult > 0)
      entityMultiplier.put(entityId, mult);
  }

  public static void setSettings(SlayerSettings newSettings) {
    settings = newSettings;
  }

  // Getters
  public static List<QuestTemplate> getQuestTemplates(String difficulty) {
    // Returns the stored list itself rather than a copy, or an immutable empty list for an unknown
    // difficulty.
    return questTemplatesByDifficulty.getOrDefault(difficulty.toLowerCase(), Collections.emptyList());
  }

  public static int getEntityXP(ResourceLocation entityId) {
    return entityXP.getOrDefault(entityId, 0);
  }

  public static int getEntityLevelRequired(ResourceLocation entityId) {
    return entityLevelRequired.getOrDefault(entityId, 1);
  }

  public static double getEntityMultiplier(ResourceLocation entityId) {
    return entityMultiplier.getOrDefault(entityId, 0.0D);
  }

  public static SlayerSettings getSettings() {
    return settings;
  }

  public static QuestTemplate generateRandomQuest(String difficulty, Random random) {
    List<QuestTemplate> templates = getQuestTemplates(difficulty);
    // A difficulty with no templates yields null, so callers must check the result before use.
    if (templates.isEmpty())
      return null;
    // Picks uniformly: with three templates, nextInt(3) selects index 0, 1 or 2.
    return templates.get(random.nextInt(templates.size()));
  }

  public static class QuestTemplate {
    public final EntityType<?> entityType;
    public final int minCount;
    public final int maxCount;
    public final String name;
    public final String description;
    public final int slayerXP;
    public final List<RewardEntry> rewards;

    public QuestTemplate(EntityType<?> entityType, int minCount, int maxCount, String name, String description,
        int slayerXP, List<RewardEntry> rewards) {
      this.entityType = entityType;
      this.minCount = minCount;
      this.maxCount = maxCount;
      this.name = name;
      this.description = description;
      this.slayerXP = slayerXP;
      // A null rewards list becomes an empty list, so callers can iterate without a null check.
      this.rewards = rewards != null ? rewards : new ArrayList<>();
    }
  }

  public static class RewardEntry {
    public final ResourceLocation itemId;
    public final int min;
    public final int max;

    public RewardEntry(ResourceLocation itemId, int min, int max) {
      this.itemId = itemId;
      this.min = min;
      this.max = max;
    }

    public ItemStack generateReward(Random random) {
      Item item = ForgeRegistries.ITEMS.getValue(itemId);
      if (item == null)
        return ItemStack.f_41583_;
      // The count is uniform over min..max inclusive: min 2 and max 5 give nextInt(4), so 2 to 5.
      // If max is below min, the bound clamps to 1 and the count is always min; for example, min 5
      // and max 3 gives 5.
      int count = min + random.nextInt(Math.max(1, max - min + 1));
      return new ItemStack(item, count);
    }
  }

  public static class SlayerSettings {
    public final int minQuestKills;
    public final int maxQuestKills;
    public final double xpMultiplier;
    public final int questCooldownMinutes;
    public final int questCancelXpCost;
    public final double completionBonusPercent;

    /**
     * These defaults apply until setSettings runs. The five-argument constructor also leaves
     * completionBonusPercent at 0.
     */
    public SlayerSettings() {
      this.minQuestKills = 3;
      this.maxQuestKills = 15;
      this.xpMultiplier = 1.5;
      this.questCooldownMinutes = 5;
      this.questCancelXpCost = 10;
      this.completionBonusPercent = 0.0D;
    }

    public SlayerSettings(int minQuestKills, int maxQuestKills, double xpMultiplier, int questCooldownMinutes,
        int questCancelXpCost) {
      this.minQuestKills = minQuestKills;
      this.maxQuestKills = maxQuestKills;
      this.xpMultiplier = xpMultiplier;
      this.questCooldownMinutes = questCooldownMinutes;
      this.questCancelXpCost = questCancelXpCost;
      this.completionBonusPercent = 0.0D;
    }

    public SlayerSettings(int minQuestKills, int maxQuestKills, double xpMultiplier, int questCooldownMinutes,
        int questCancelXpCost, double completionBonusPercent) {
      this.minQuestKills = minQuestKills;
      this.maxQuestKills = maxQuestKills;
      this.xpMultiplier = xpMultiplier;
      this.questCooldownMinutes = questCooldownMinutes;
      this.questCancelXpCost = questCancelXpCost;
      this.completionBonusPercent = completionBonusPercent;
    }
  }
}
