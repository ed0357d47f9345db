/*
 * Builds a fixed catalogue of achievements and diaries once, when the class loads. Kill,
 * block-break and craft events write per-player statistics into the player's capability and
 * schedule a batched progress check. On the due tick, onServerTick runs updatePlayerProgress,
 * which tests criteria through an AchievementContext backed by PlayerDataProviderImpl. It marks
 * matches complete, then sends notices, pays rewards and pays any diary tier that is now finished.
 * Players who have skill progression but no completed achievements are grandfathered first:
 * achievements they already qualify for are marked complete with no rewards. Three per-player
 * collections last only for the session and are cleared on logout.
 */
package com.prilarel.skillmod.achievements;

import com.prilarel.skillmod.api.achievements.AchievementAPIImpl;
import com.prilarel.skillmod.capabilities.PlayerSkillCapability;
import com.prilarel.skillmod.data.GlobalSettings;
import com.prilarel.skillmod.skills.PlayerSkillData;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillManager;
import com.prilarel.skillmod.tags.ModTags;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod.EventBusSubscriber(modid = "vulireskillmod")
public class AchievementManager {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(AchievementManager.class);
    
    /**
     * The static initializer fills this list once, in the order the create methods are called.
     * updatePlayerProgress and grandfatherIfNeeded walk it in that order, and getAllAchievements
     * hands out copies of it.
     */
    private static final List<Achievement> ALL_ACHIEVEMENTS = new ArrayList<>();
    /**
     * Holds one diary per type added in initializeDiaries. Their tasks are checked after the plain
     * achievements, and their tiers drive diary rewards and diary counts.
     */
    private static final List<AchievementDiary> ALL_DIARIES = new ArrayList<>();

    /** Players whose achievement state has already been synced on login this session. */
    private static final Set<UUID> playersCheckedThisSession = new HashSet<>();

    /** Tracks players we have already grandfathered this session. */
    private static final Set<UUID> grandfatheredThisSession = new HashSet<>();

    /**
     * Maps a player UUID to the server tick at which a batched progress check is due. Only the
     * earliest pending tick is kept for each player, and onServerTick drains entries once they are
     * due.
     */
    private static final ConcurrentHashMap<UUID, Integer> PENDING_PROGRESS_UPDATES = new ConcurrentHashMap<>();
    /**
     * Fallback used whenever the configured batch delay lies outside the range 0 to 200 ticks.
     */
    private static final int DEFAULT_PROGRESS_BATCH_DELAY_TICKS = 5;
    
    static {
        // Runs once, when the class is first loaded, so both lists are complete before any event
        // handler or getter reads them.
        initializeAchievements();
        initializeDiaries();
    }
    
    private static void initializeAchievements() {
        createSkillAchievements();
        createCombatAchievements();
        createSlayerAchievements();
        createGeneralAchievements();
        createEliteAchievements();
    }
    
    /**
     * Adds three milestones for each Skill value, at levels 10, 50 and 99, then three total-level
     * milestones, giving 3n + 3 entries for n skills. Titles come only with the level-99 entries
     * and the two higher total-level entries.
     */
    private static void createSkillAchievements() {
        // Individual skill achievements – each skill gets easy, medium and hard achievements
        for (Skill skill : Skill.values()) {
            // Easy – level 10
            ALL_ACHIEVEMENTS.add(new Achievement(
                "First Steps in " + skill.getDisplayName(),
                "Reach level 10 in " + skill.getDisplayName(),
                Achievement.Category.SKILLS,
                Achievement.Difficulty.EASY,
                new AchievementCriteria(AchievementCriteria.Type.SKILL_LEVEL, 10, skill.name()),
                List.of(new AchievementReward(500, "500 XP Lamp")),
                null
            ));
            // Medium – level 50
            ALL_ACHIEVEMENTS.add(new Achievement(
                skill.getDisplayName() + " Adept",
                "Reach level 50 in " + skill.getDisplayName(),
                Achievement.Category.SKILLS,
                Achievement.Difficulty.MEDIUM,
                new AchievementCriteria(AchievementCriteria.Type.SKILL_LEVEL, 50, skill.name()),
                List.of(new AchievementReward(2500, "2500 XP Lamp")),
                null
            ));
            // Hard – level 99 (grants title)
            ALL_ACHIEVEMENTS.add(new Achievement(
                skill.getDisplayName() + " Master",
                "Reach level 99 in " + skill.getDisplayName(),
                Achievement.Category.SKILLS,
                Achievement.Difficulty.HARD,
                new AchievementCriteria(AchievementCriteria.Type.SKILL_LEVEL, 99, skill.name()),
                List.of(new AchievementReward(10000, "10000 XP Lamp")),
                skill.getDisplayName() + " Master"
            ));
        }

        // Total level achievements
        ALL_ACHIEVEMENTS.add(new Achievement(
            "Rising Star",
            "Reach total level 500",
            Achievement.Category.SKILLS,
            Achievement.Difficulty.MEDIUM,
            new AchievementCriteria(AchievementCriteria.Type.SKILL_TOTAL_LEVEL, 500, ""),
            List.of(new AchievementReward(5000, "5000 XP Lamp")),
            null
        ));

        ALL_ACHIEVEMENTS.add(new Achievement(
            "Legendary Player",
            "Reach total level 1500",
            Achievement.Category.SKILLS,
            Achievement.Difficulty.HARD,
            new AchievementCriteria(AchievementCriteria.Type.SKILL_TOTAL_LEVEL, 1500, ""),
            List.of(new AchievementReward(15000, "15000 XP Lamp")),
            "Legendary"
        ));
        
        // The value 2079 appears both in the description and in the criteria threshold, so
        // changing one means changing the other.
        ALL_ACHIEVEMENTS.add(new Achievement(
            "Maxed Player",
            "Reach the maximum total level (2079)",
            Achievement.Category.SKILLS,
            Achievement.Difficulty.ELITE,
            new AchievementCriteria(AchievementCriteria.Type.SKILL_TOTAL_LEVEL, 2079, ""),
            List.of(new AchievementReward(50000, "50000 XP Lamp")),
            "Maxed"
        ));
    }
    
    private static void createCombatAchievements() {
        // Basic combat achievements
        ALL_ACHIEVEMENTS.add(new Achievement(
            "Monster Hunter",
            "Kill 100 hostile monsters",
            Achievement.Category.COMBAT,
            Achievement.Difficulty.EASY,
            new AchievementCriteria(AchievementCriteria.Type.CUSTOM, 100, "hostile_monsters"),
            List.of(new AchievementReward(new ItemStack(Items.f_42383_), "Iron Sword")),
            null
        ));
        
        // getEntityKillCount prepends kill_ to its argument, which is the same key onEntityKilled
        // builds from a registry id. A target of minecraft:zombie therefore matches the stored key
        // kill_minecraft:zombie.
        ALL_ACHIEVEMENTS.add(new Achievement(
            "Zombie Slayer",
            "Kill 500 zombies",
            Achievement.Category.COMBAT,
            Achievement.Difficulty.MEDIUM,
            new AchievementCriteria(AchievementCriteria.Type.KILL_ENTITY, 500, "minecraft:zombie"),
            List.of(new AchievementReward(2000, "2000 XP Lamp")),
            null
        ));
        
        ALL_ACHIEVEMENTS.add(new Achievement(
            "Dragon Slayer",
            "Defeat the Ender Dragon",
            Achievement.Category.COMBAT,
            Achievement.Difficulty.HARD,
            new AchievementCriteria(AchievementCriteria.Type.KILL_ENTITY, 1, "minecraft:ender_dragon"),
            List.of(new AchievementReward(new ItemStack(Items.f_42683_), "Dragon Head Trophy")),
            "Dragon Slayer"
        ));
    }
    
    /**
     * Three tiers at 10, 50 and 200 quests, each with an empty target string. Only the hardest
     * tier grants a title.
     */
    private static void createSlayerAchievements() {
        // Slayer-specific achievements
        ALL_ACHIEVEMENTS.add(new Achievement(
            "Slayer Apprentice",
            "Complete 10 slayer quests",
            Achievement.Category.SLAYER,
            Achievement.Difficulty.EASY,
            new AchievementCriteria(AchievementCriteria.Type.COMPLETE_QUESTS, 10, ""),
            List.of(new AchievementReward(1000, "1000 XP Lamp")),
            null
        ));
        
        ALL_ACHIEVEMENTS.add(new Achievement(
            "Slayer Veteran",
            "Complete 50 slayer quests",
            Achievement.Category.SLAYER,
            Achievement.Difficulty.MEDIUM,
            new AchievementCriteria(AchievementCriteria.Type.COMPLETE_QUESTS, 50, ""),
            List.of(new AchievementReward(5000, "5000 XP Lamp")),
            null
        ));
        
        ALL_ACHIEVEMENTS.add(new Achievement(
            "Slayer Master",
            "Complete 200 slayer quests",
            Achievement.Category.SLAYER,
            Achievement.Difficulty.HARD,
            new AchievementCriteria(AchievementCriteria.Type.COMPLETE_QUESTS, 200, ""),
            List.of(new AchievementReward(20000, "20000 XP Lamp")),
            "Slayer Master"
        ));
    }
    
    /**
     * getBlockMineCount prepends mine_ to its argument, matching the key onBlockBroken builds. So
     * minecraft:stone reads the statistic mine_minecraft:stone.
     */
    private static void createGeneralAchievements() {
        // General gameplay achievements
        ALL_ACHIEVEMENTS.add(new Achievement(
            "Miner",
            "Mine 1000 stone blocks",
            Achievement.Category.SKILLS,
            Achievement.Difficulty.EASY,
            new AchievementCriteria(AchievementCriteria.Type.MINE_BLOCK, 1000, "minecraft:stone"),
            List.of(new AchievementReward(new ItemStack(Items.f_42390_), "Diamond Pickaxe")),
            null
        ));
        
        ALL_ACHIEVEMENTS.add(new Achievement(
            "Crafter",
            "Craft 500 items",
            Achievement.Category.SKILLS,
            Achievement.Difficulty.MEDIUM,
            new AchievementCriteria(AchievementCriteria.Type.CUSTOM, 500, "total_items_crafted"),
            List.of(new AchievementReward(3000, "3000 XP Lamp")),
            null
        ));
    }
    
    /**
     * The CUSTOM threshold of 10 equals the number of diaries built in initializeDiaries. The
     * provider's getDiariesCompleted counts diaries whose total progress reaches 1.
     */
    private static void createEliteAchievements() {
        // Elite achievements for the most dedicated players
        ALL_ACHIEVEMENTS.add(new Achievement(
            "Completionist",
            "Complete all achievement diaries",
            Achievement.Category.GENERAL,
            Achievement.Difficulty.ELITE,
            new AchievementCriteria(AchievementCriteria.Type.CUSTOM, 10, "all_diaries_completed"),
            List.of(new AchievementReward(100000, "100000 XP Lamp")),
            "Completionist"
        ));
    }
    
    /**
     * Each diary is built from its type alone, so its tasks and tier rewards come from
     * AchievementDiary. A new DiaryType must be added here before it is checked, counted or
     * rewarded.
     */
    private static void initializeDiaries() {
        // Initialize achievement diaries
        ALL_DIARIES.add(new AchievementDiary(AchievementDiary.DiaryType.OVERWORLD));
        ALL_DIARIES.add(new AchievementDiary(AchievementDiary.DiaryType.NETHER));
        ALL_DIARIES.add(new AchievementDiary(AchievementDiary.DiaryType.END));
        ALL_DIARIES.add(new AchievementDiary(AchievementDiary.DiaryType.VILLAGE));
        ALL_DIARIES.add(new AchievementDiary(AchievementDiary.DiaryType.OCEAN));
        ALL_DIARIES.add(new AchievementDiary(AchievementDiary.DiaryType.MINING));
        ALL_DIARIES.add(new AchievementDiary(AchievementDiary.DiaryType.COMBAT));
        ALL_DIARIES.add(new AchievementDiary(AchievementDiary.DiaryType.BUILDING));
        ALL_DIARIES.add(new AchievementDiary(AchievementDiary.DiaryType.FARMING));
        ALL_DIARIES.add(new AchievementDiary(AchievementDiary.DiaryType.EXPLORATION));
    }
    
    /**
     * Throws RuntimeException when the player has no capability, so a caller must either know the
     * capability is present or accept the exception. A fresh wrapper is made on every call and
     * keeps no state beyond the capability data.
     */
    public static PlayerAchievementDataWrapper getPlayerData(ServerPlayer player) {
        return player.getCapability(PlayerSkillCapability.PLAYER_SKILLS)
                .map(PlayerAchievementDataWrapper::new)
                .orElseThrow(() -> new RuntimeException("Player capability not found"));
    }
    
    /**
     * Returns early when achievements are disabled, when the capability is missing, or when the
     * data is still not loaded after a grandfather attempt. Otherwise it tests every achievement
     * and diary task not yet complete, and marks each match complete before any reward is paid. It
     * then notifies and rewards each match, settles diary tiers, and checks custom API
     * achievements last.
     */
    public static void updatePlayerProgress(ServerPlayer player) {
        if (!GlobalSettings.enableAchievements()) {
            return;
        }

        // Defensive capability lookup: any failure is treated as "no data".
        PlayerSkillData rawData;
        try {
            rawData = player.getCapability(com.prilarel.skillmod.capabilities.PlayerSkillCapability.PLAYER_SKILLS)
                    .orElse(null);
        } catch (Throwable t) {
            rawData = null;
        }
        if (rawData == null) return;
        PlayerSkillData skillData = rawData;

        // Bail until the achievement sets have been marked as loaded.
        if (!skillData.areAchievementsLoaded()) {
            // Grandfathering marks the achievements as loaded when it runs.
            grandfatherIfNeeded(player, skillData);
            // grandfatherIfNeeded returns without marking the data when it has already run for
            // this player this session, so data that is still unmarked stops the update here.
            if (!skillData.areAchievementsLoaded()) {
                return;
            }
        }

        // The capability was found just above, so this lookup is expected to find it as well
        // rather than throw.
        PlayerAchievementDataWrapper data = getPlayerData(player);
        AchievementContext context = createContext(player);

        // If the player has zero completed achievements but already qualifies
        // for some, treat that as "fresh load" — grandfather them silently
        // (mark complete, no rewards).
        if (data.getCompletedAchievements().isEmpty() && !grandfatheredThisSession.contains(player.m_20148_())) {
            // Reached only when the data was already marked loaded on entry. A call at the earlier
            // step would have added the player to grandfatheredThisSession, which makes this one
            // return at once.
            grandfatherIfNeeded(player, skillData);
        }

        List<Achievement> newlyCompleted = new ArrayList<>();

        // Check all achievements
        for (Achievement achievement : ALL_ACHIEVEMENTS) {
            UUID id = achievement.getAchievementId();
            // Each match is recorded inside the loop, before any reward is paid, so a later run of
            // this method skips it and pays nothing twice for it.
            if (!data.isCompleted(id) && achievement.meetsCriteria(context)) {
                newlyCompleted.add(achievement);
                data.completeAchievement(id);
            }
        }

        // Check diary achievements
        for (AchievementDiary diary : ALL_DIARIES) {
            for (Achievement task : diary.getAllTasks()) {
                UUID id = task.getAchievementId();
                if (!data.isCompleted(id) && task.meetsCriteria(context)) {
                    newlyCompleted.add(task);
                    data.completeAchievement(id);
                }
            }
        }

        // Notify and award rewards
        if (!newlyCompleted.isEmpty()) {
            LOGGER.info("Awarding {} new achievement(s) to {}: {}",
                newlyCompleted.size(),
                player.m_7755_().getString(),
                newlyCompleted.stream().map(Achievement::getName).toList());
            // Notices go out in completion order: plain achievements first, then diary tasks,
            // diary by diary.
            for (Achievement completed : newlyCompleted) {
                notifyAchievementCompleted(player, completed);
            }
            // The completed set passed here already includes everything marked in this pass, so a
            // tier finished by this pass's tasks qualifies.
            awardCompletedDiaryTiers(player, newlyCompleted, data.getCompletedAchievements());
        }

        // Check the custom achievements other mods registered through the API
        AchievementAPIImpl.checkCustomAchievements(player);
    }

    /**
     * Pays a diary tier's rewards when one of the achievements just completed finishes that tier.
     * A task completes only once, so a tier is paid once; tiers completed by grandfathering are not.
     */
    private static void awardCompletedDiaryTiers(ServerPlayer player, List<Achievement> newlyCompleted, Set<UUID> completedIds) {
        // Keeps the IDs completed in this pass, so a tier pays only when it is finished now. For
        // example, take an easy tier with tasks A and B, where B was completed earlier and A
        // completes now: both tests pass and the tier pays. A later pass with neither A nor B new
        // skips it. A tier with no tasks never pays, because noneMatch on an empty list is true.
        Set<UUID> newIds = new HashSet<>();
        for (Achievement a : newlyCompleted) newIds.add(a.getAchievementId());
        for (AchievementDiary diary : ALL_DIARIES) {
            // The two lists are index-aligned, so each index from 0 to 3 pairs one tier's tasks
            // with that tier's rewards.
            List<List<Achievement>> tiers = List.of(diary.getEasyTasks(), diary.getMediumTasks(), diary.getHardTasks(), diary.getEliteTasks());
            List<List<AchievementReward>> tierRewards = List.of(diary.getEasyRewards(), diary.getMediumRewards(), diary.getHardRewards(), diary.getEliteRewards());
            for (int i = 0; i < tiers.size(); i++) {
                List<Achievement> tasks = tiers.get(i);
                if (tasks.stream().noneMatch(t -> newIds.contains(t.getAchievementId()))
                        || !tasks.stream().allMatch(t -> completedIds.contains(t.getAchievementId()))) continue;
                for (AchievementReward reward : tierRewards.get(i)) {
                    awardReward(player, reward);
                }
            }
        }
    }
    
    public static AchievementContext createContext(ServerPlayer player) {
        return new AchievementContext(new PlayerDataProviderImpl(player));
    }
    
    /**
     * Tells API listeners first, then sends the unlock line, pays every listed reward, and sends a
     * second line when the title is non-empty. It does not record the completion itself, so
     * callers mark it beforehand.
     */
    public static void notifyAchievementCompleted(ServerPlayer player, Achievement achievement) {
        AchievementAPIImpl.notifyCompleted(player, achievement);
        // Send notification
        Component notification = Component.m_237113_("§6★ Achievement Unlocked: ")
                .m_7220_(achievement.getDisplayName())
                .m_7220_(Component.m_237113_(" §7- " + achievement.getDescription()));
        player.m_213846_(notification);

        // Award rewards
        for (AchievementReward reward : achievement.getRewards()) {
            awardReward(player, reward);
        }

        // Handle title unlocks
        if (achievement.getUnlockedTitle() != null && !achievement.getUnlockedTitle().isEmpty()) {
            Component titleNotification = Component.m_237113_("§eYou have unlocked the title: §6" + achievement.getUnlockedTitle());
            player.m_213846_(titleNotification);
        }
    }

    /**
     * Dispatches on the reward type. Only ITEM, XP_LAMP and SKILL_XP hand something to the player;
     * the other three types only send a chat line.
     */
    private static void awardReward(ServerPlayer player, AchievementReward reward) {
        switch (reward.getType()) {
            case ITEM -> {
                if (!reward.getItemReward().m_41619_()) {
                    // If the inventory insert reports failure, the stack goes to the drop call
                    // instead. The same Received line follows in both cases.
                    if (!player.m_150109_().m_36054_(reward.getItemReward().m_41777_())) {
                        player.m_36176_(reward.getItemReward().m_41777_(), false);
                    }
                    player.m_213846_(Component.m_237113_("§aReceived: " + reward.getDescription()));
                }
            }
            case XP_LAMP -> {
                try {
                    ItemStack lampStack;
                    // Use the actual registered XP lamp items
                    switch (reward.getDescription()) {
                        case "500 XP Lamp" -> lampStack = new ItemStack(com.prilarel.skillmod.registry.ModItems.XP_LAMP_500.get());
                        case "1000 XP Lamp" -> lampStack = new ItemStack(com.prilarel.skillmod.registry.ModItems.XP_LAMP_1000.get());
                        case "2500 XP Lamp" -> lampStack = new ItemStack(com.prilarel.skillmod.registry.ModItems.XP_LAMP_2500.get());
                        case "5000 XP Lamp" -> lampStack = new ItemStack(com.prilarel.skillmod.registry.ModItems.XP_LAMP_5000.get());
                        case "10000 XP Lamp" -> lampStack = new ItemStack(com.prilarel.skillmod.registry.ModItems.XP_LAMP_10000.get());
                        default -> {
                            // Other sizes get the largest lamp not above the reward's amount (500 at least)
                            int amount = reward.getAmount();
                            // Worked values: an amount of 15000 or 20000 gives the 10000 lamp,
                            // 3000 gives 2500, and 2000 gives 1000. Anything below 1000, including
                            // zero or a negative amount, gives the 500 lamp. Amounts of 50000 and
                            // 100000 get lamps of exactly that size.
                            var lamp = amount >= 100000 ? com.prilarel.skillmod.registry.ModItems.XP_LAMP_100000
                                    : amount >= 50000 ? com.prilarel.skillmod.registry.ModItems.XP_LAMP_50000
                                    : amount >= 25000 ? com.prilarel.skillmod.registry.ModItems.XP_LAMP_25000
                                    : amount >= 10000 ? com.prilarel.skillmod.registry.ModItems.XP_LAMP_10000
                                    : amount >= 5000 ? com.prilarel.skillmod.registry.ModItems.XP_LAMP_5000
                                    : amount >= 2500 ? com.prilarel.skillmod.registry.ModItems.XP_LAMP_2500
                                    : amount >= 1000 ? com.prilarel.skillmod.registry.ModItems.XP_LAMP_1000
                                    : com.prilarel.skillmod.registry.ModItems.XP_LAMP_500;
                            lampStack = new ItemStack(lamp.get());
                        }
                    }

                    // Try to give lamp with fallback to drop on ground
                    if (!player.m_150109_().m_36054_(lampStack)) {
                        player.m_36176_(lampStack, false);
                        player.m_213846_(Component.m_237113_("§aReceived: " + reward.getDescription() + " §7(dropped due to full inventory)"));
                    } else {
                        player.m_213846_(Component.m_237113_("§aReceived: " + reward.getDescription()));
                    }
                } catch (Exception e) {
                    // Any exception while building or giving the lamp leaves the player without it
                    // and sends an error line instead. The achievement has already been marked
                    // complete by this point.
                    LOGGER.error("Failed to create XP lamp for reward: " + reward.getDescription(), e);
                    player.m_213846_(Component.m_237113_("§cError creating XP lamp reward"));
                }
            }
            case SKILL_XP -> {
                try {
                    // The target must name a Skill constant, in any letter case. An unknown name
                    // throws IllegalArgumentException, which is caught below, so nothing is given
                    // and no message is sent.
                    Skill skill = Skill.valueOf(reward.getTarget().toUpperCase(Locale.ROOT));
                    // Skill XP rewards are scaled by the configured achievement XP multiplier.
                    int adjustedXP = (int)(reward.getAmount() * GlobalSettings.achievementXpMultiplier());
                    // Example: 1000 XP with a multiplier of 1.5 gives 1500. The cast truncates, so
                    // 333 × 1.5 = 499.5 becomes 499.
                    SkillManager.addExperienceWithConfig(player, skill, adjustedXP);
                    player.m_213846_(Component.m_237113_("§aReceived " + adjustedXP + " " + skill.getDisplayName() + " XP"));
                } catch (IllegalArgumentException e) {
                    // Invalid skill name
                }
            }
            // This type and the two after it only send a chat line; they change no player data
            // here.
            case ACHIEVEMENT_POINTS -> {
                player.m_213846_(Component.m_237113_("§aReceived: " + reward.getDescription()));
            }
            case CUSTOM -> {
                player.m_213846_(Component.m_237113_("§aReceived a custom reward: " + reward.getDescription()));
            }
            case TITLE -> {
                player.m_213846_(Component.m_237113_("§aUnlocked title: " + reward.getDescription()));
            }
        }
    }
    
    /**
     * Grandfather players who already have skill progression but no completed achievements.
     *
     * <p>For each achievement whose criteria matches the player's current state, the
     * achievement is marked complete without firing any reward. Diary counts are
     * recomputed and the achievements are marked as loaded. Runs at most once per
     * player per session.</p>
     */
    private static void grandfatherIfNeeded(ServerPlayer player, PlayerSkillData skillData) {
        // The player is added to the set before any check, so every later call this session
        // returns at once, including after the no-progression and already-completed exits below.
        UUID playerId = player.m_20148_();
        if (grandfatheredThisSession.contains(playerId)) return;
        grandfatheredThisSession.add(playerId);
        boolean hasProgression = false;
        for (Skill skill : Skill.values()) {
            // Progression means any skill above level 1; a player at level 1 in every skill counts
            // as fresh.
            if (SkillManager.getLevel(player, skill) > 1) {
                hasProgression = true;
                break;
            }
        }
        if (!hasProgression) {
            // Player has no actual progression — fine, no-op.
            skillData.markAchievementsLoaded();
            return;
        }
        // If the player already has completed achievements there is nothing to recompute.
        if (!skillData.getCompletedAchievements().isEmpty()) {
            skillData.markAchievementsLoaded();
            return;
        }
        LOGGER.warn("Player {} has skill progression but no completed achievements — grandfathering "
            + "all currently-qualifying milestones (no rewards will be awarded). This is the "
            + "safety net that prevents the post-reboot XP-lamp-dispenser bug.",
            player.m_7755_().getString());

        AchievementContext context = createContext(player);
        int grandfathered = 0;
        // Unlike updatePlayerProgress, there is no isCompleted test and no reward: every match is
        // simply recorded. The logged count includes diary tasks as well.
        for (Achievement achievement : ALL_ACHIEVEMENTS) {
            if (achievement.meetsCriteria(context)) {
                // Mark complete without firing rewards.
                skillData.completeAchievement(achievement.getAchievementId());
                grandfathered++;
            }
        }
        for (AchievementDiary diary : ALL_DIARIES) {
            for (Achievement task : diary.getAllTasks()) {
                if (task.meetsCriteria(context)) {
                    skillData.completeAchievement(task.getAchievementId());
                    grandfathered++;
                }
            }
            // Recompute diary counts after the grandfather pass.
            int[] counts = diary.completionCounts(skillData.getCompletedAchievements());
            skillData.setDiaryCounts(diary.getDiaryKey(), counts[0], counts[1], counts[2], counts[3]);
        }
        // The data is marked loaded only after every match is recorded; updatePlayerProgress
        // rechecks this flag to decide whether to go on.
        skillData.markAchievementsLoaded();
        LOGGER.info("Grandfathered {} achievements for player {}", grandfathered, player.m_7755_().getString());
    }

    /**
     * Batches statistic-driven checks, so many events for one player within the delay window lead
     * to a single updatePlayerProgress run. Example: at tick 1000 with a delay of 5 the entry is
     * due at 1005. Another event at tick 1003 computes 1008, but Math::min keeps 1005, so steady
     * activity cannot keep postponing the check.
     */
    private static void schedulePlayerProgressUpdate(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        int configuredDelay = GlobalSettings.achievementProgressBatchDelayTicks();
        if (configuredDelay < 0 || configuredDelay > 200) {
            configuredDelay = DEFAULT_PROGRESS_BATCH_DELAY_TICKS;
        }
        int due = server.m_129921_() + configuredDelay;
        PENDING_PROGRESS_UPDATES.merge(player.m_20148_(), due, Math::min);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so due entries are processed once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        MinecraftServer server = event.getServer();
        int currentTick = server.m_129921_();

        if (PENDING_PROGRESS_UPDATES.isEmpty()) {
            // Nothing to do; avoid iterating an empty map 20×/sec.
            return;
        }

        List<UUID> toRemove = new ArrayList<>();
        // Due entries are collected during the walk and removed after it. An entry is dropped even
        // when its player is missing or fails the status checks, so a skipped check is not
        // retried.
        PENDING_PROGRESS_UPDATES.forEach((uuid, dueTick) -> {
            if (currentTick >= dueTick) {
                ServerPlayer player = server.m_6846_().m_11259_(uuid);
                if (player != null && player.m_6084_() && !player.m_213877_()) {
                    updatePlayerProgress(player);
                }
                toRemove.add(uuid);
            }
        });
        toRemove.forEach(PENDING_PROGRESS_UPDATES::remove);
    }
    
    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players are handled; the pattern also binds the typed variable used
        // below.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        MinecraftServer server = player.m_20194_();
        if (server == null) return;

        UUID playerId = player.m_20148_();
        // The login sync runs once per player per session. onPlayerDisconnect clears the entry, so
        // every new login syncs again.
        if (playersCheckedThisSession.contains(playerId)) {
            return;
        }
        playersCheckedThisSession.add(playerId);

        // Deferred to a later server task before reading the capability.
        server.execute(() -> {
            // The player is looked up again by UUID because the deferred task may run after the
            // player has left.
            ServerPlayer current = server.m_6846_().m_11259_(playerId);
            if (current == null || current.m_213877_()) return;
            try {
                current.getCapability(com.prilarel.skillmod.capabilities.PlayerSkillCapability.PLAYER_SKILLS)
                        .ifPresent(capability -> {
                            PlayerSkillData data = capability;
                            Set<UUID> completed = data.getCompletedAchievements();
                            LOGGER.info("Player {} joined with {} completed achievements (loaded={})",
                                current.m_7755_().getString(), completed.size(), data.areAchievementsLoaded());
                            // Reset diary counts so they re-derive from the loaded completed set.
                            for (AchievementDiary diary : ALL_DIARIES) {
                                // Counts are derived from the completed set as loaded; nothing is
                                // completed or rewarded here.
                                int[] counts = diary.completionCounts(completed);
                                data.setDiaryCounts(diary.getDiaryKey(), counts[0], counts[1], counts[2], counts[3]);
                            }
                        });
            } catch (Exception e) {
                // Only the exception message is logged, not the stack trace.
                LOGGER.error("Error syncing achievement state for player {}: {}",
                    player.m_7755_().getString(), e.getMessage());
            }
            // updatePlayerProgress is not called here; grandfathering is handled
            // lazily inside updatePlayerProgress the first time it runs
            // (driven by block/entity/craft events via the batched flush).
        });
    }
    
    @SubscribeEvent
    public static void onPlayerDisconnect(PlayerEvent.PlayerLoggedOutEvent event) {
        // Clearing all three per-player entries lets the next login resync and be considered for
        // grandfathering again. It also drops any pending check for a player who has gone.
        UUID id = event.getEntity().m_20148_();
        playersCheckedThisSession.remove(id);
        grandfatheredThisSession.remove(id);
        PENDING_PROGRESS_UPDATES.remove(id);
    }
    
    /**
     * Adds to a statistic under the key the criteria read; players without the capability are
     * skipped.
     */
    public static void addStatistic(ServerPlayer player, String key, int value) {
        player.getCapability(PlayerSkillCapability.PLAYER_SKILLS)
                .map(PlayerAchievementDataWrapper::new)
                .ifPresent(data -> data.addStatistic(key, value));
    }

    @SubscribeEvent
    public static void onEntityKilled(LivingDeathEvent event) {
        // A death and a kill are counted independently. A player killed by another player raises
        // both the victim's deaths and the killer's kill_ key.
        if (event.getEntity() instanceof ServerPlayer dead) {
            addStatistic(dead, "deaths", 1);
        }
        // Credits the kill when the damage source's entity is a server player. The key is kill_
        // plus the registry id, for example kill_minecraft:zombie.
        if (event.getSource().m_7639_() instanceof ServerPlayer player) {
            // "kill_hostile" counts every Monster, for the hostile-kill criteria.
            addStatistic(player, "kill_" + ForgeRegistries.ENTITY_TYPES.getKey(event.getEntity().m_6095_()), 1);
            if (event.getEntity() instanceof Monster) {
                addStatistic(player, "kill_hostile", 1);
            }
            // Schedules a check instead of running one now, so a burst of kills leads to a single
            // batched update.
            schedulePlayerProgressUpdate(player);
        }
    }
    
    @SubscribeEvent 
    public static void onBlockBroken(BlockEvent.BreakEvent event) {
        // The key is mine_ plus the broken block's registry id, the same form getBlockMineCount
        // rebuilds from an id such as minecraft:stone.
        if (event.getPlayer() instanceof ServerPlayer player) {
            // "mine_logs" counts the woodcutting blocks, for the logs-cut criterion.
            addStatistic(player, "mine_" + ForgeRegistries.BLOCKS.getKey(event.getState().m_60734_()), 1);
            // A woodcutting block counts twice: once under its own mine_ key and once under
            // mine_logs.
            if (event.getState().m_204336_(ModTags.Blocks.WOODCUTTING_BLOCKS)) {
                addStatistic(player, "mine_logs", 1);
            }
            schedulePlayerProgressUpdate(player);
        }
    }
    
    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        // Both statistics grow by the crafted stack's count rather than by one per event, so a
        // result stack of 4 adds 4 to each key.
        if (event.getEntity() instanceof ServerPlayer player) {
            // "craft_total" counts every crafted item, for the total-crafted criterion.
            int count = event.getCrafting().m_41613_();
            addStatistic(player, "craft_" + ForgeRegistries.ITEMS.getKey(event.getCrafting().m_41720_()), count);
            addStatistic(player, "craft_total", count);
            schedulePlayerProgressUpdate(player);
        }
    }
    
    /**
     * Returns a new list on each call, so callers can reorder or trim it without touching the
     * catalogue; the Achievement objects themselves are shared.
     */
    public static List<Achievement> getAllAchievements() {
        return new ArrayList<>(ALL_ACHIEVEMENTS);
    }
    
    /**
     * Returns a copy, like getAllAchievements; the diary objects are shared.
     */
    public static List<AchievementDiary> getAllDiaries() {
        return new ArrayList<>(ALL_DIARIES);
    }

    /**
     * Wrapper around PlayerSkillData that provides achievement-specific methods
     */
    public static class PlayerAchievementDataWrapper {
        /**
         * Every method forwards to this object, so changes made through the wrapper land directly
         * in the player's capability data.
         */
        private final PlayerSkillData skillData;
        
        public PlayerAchievementDataWrapper(PlayerSkillData skillData) {
            this.skillData = skillData;
        }
        
        public boolean isCompleted(java.util.UUID achievementId) {
            return skillData.isAchievementCompleted(achievementId);
        }
        
        public void completeAchievement(java.util.UUID achievementId) {
            skillData.completeAchievement(achievementId);
        }
        
        public java.util.Set<java.util.UUID> getCompletedAchievements() {
            return skillData.getCompletedAchievements();
        }
        
        public void addStatistic(String key, int value) {
            skillData.addAchievementStatistic(key, value);
        }
        
        public int getStatistic(String key) {
            return skillData.getAchievementStatistic(key);
        }
    }
    
    /**
     * Implementation of PlayerDataProvider that connects to the player's capability
     */
    private static class PlayerDataProviderImpl implements com.prilarel.skillmod.achievements.AchievementContext.PlayerDataProvider {
        /**
         * Holds the player rather than a snapshot, so every getter reads current data, and values
         * can change while one update is marking completions.
         */
        private final ServerPlayer player;
        
        public PlayerDataProviderImpl(ServerPlayer player) {
            this.player = player;
        }
        
        @Override
        public int getSkillLevel(com.prilarel.skillmod.skills.Skill skill) {
            return com.prilarel.skillmod.skills.SkillManager.getLevel(player, skill);
        }
        
        @Override
        public int getSkillXP(com.prilarel.skillmod.skills.Skill skill) {
            return com.prilarel.skillmod.skills.SkillManager.getExperience(player, skill);
        }
        
        @Override
        public int getTotalLevel() {
            return com.prilarel.skillmod.skills.SkillManager.getTotalLevel(player);
        }
        
        @Override
        public int getCombatLevel() {
            return com.prilarel.skillmod.skills.SkillManager.getCombatLevel(player);
        }
        
        /**
         * Each statistic getter goes through getPlayerData, so it throws RuntimeException when the
         * capability is missing.
         */
        @Override
        public int getEntityKillCount(String entityType) {
            //  read from stored statistics
            PlayerAchievementDataWrapper data = getPlayerData(player);
            return data.getStatistic("kill_" + entityType);
        }
        
        @Override
        public int getItemCraftCount(String itemType) {
            //  read from stored statistics
            PlayerAchievementDataWrapper data = getPlayerData(player);
            return data.getStatistic("craft_" + itemType);
        }
        
        @Override
        public int getBlockMineCount(String blockType) {
            //  read from stored statistics
            PlayerAchievementDataWrapper data = getPlayerData(player);
            return data.getStatistic("mine_" + blockType);
        }
        
        @Override
        public int getQuestsCompleted() {
            //  read from stored statistics
            PlayerAchievementDataWrapper data = getPlayerData(player);
            return data.getStatistic("quests_completed");
        }
        
        @Override
        public int getEasyQuestsCompleted() {
            // The three per-difficulty counters use their own keys, separate from
            // quests_completed.
            PlayerAchievementDataWrapper data = getPlayerData(player);
            return data.getStatistic("easy_quests_completed");
        }
        
        @Override
        public int getMediumQuestsCompleted() {
            PlayerAchievementDataWrapper data = getPlayerData(player);
            return data.getStatistic("medium_quests_completed");
        }
        
        @Override
        public int getHardQuestsCompleted() {
            PlayerAchievementDataWrapper data = getPlayerData(player);
            return data.getStatistic("hard_quests_completed");
        }
        
        @Override
        public int getDeathCount() {
            //  read from stored statistics
            PlayerAchievementDataWrapper data = getPlayerData(player);
            return data.getStatistic("deaths");
        }
        
        @Override
        public int getDiariesCompleted() {
            // A diary counts once every task is completed; a diary without tasks counts as done.
            Set<UUID> completed = getPlayerData(player).getCompletedAchievements();
            // Example: if two of the ten diaries report total progress of 1 or more, this returns
            // 2.
            return (int) ALL_DIARIES.stream().filter(diary -> diary.totalProgress(completed) >= 1.0f).count();
        }
        
        @Override
        public int getPlayTimeMinutes() {
            // Play time is not tracked; always 0.
            return 0;
        }
        
        @Override
        public boolean hasVisitedDimension(String dimension) {
            //  read from stored statistics
            PlayerAchievementDataWrapper data = getPlayerData(player);
            // Any positive visited_ value counts as visited; zero or a negative value does not.
            return data.getStatistic("visited_" + dimension) > 0;
        }
    }
}
