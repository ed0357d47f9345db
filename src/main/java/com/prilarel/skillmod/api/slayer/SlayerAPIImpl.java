/*
 * Bridges the mod's slayer quests to an API of masters, monsters and tasks. Masters and monsters
 * are assembled on every lookup: the mod's own come first, built from quest difficulties and
 * data-pack quest templates, and registered ones follow. A task is a view over a SlayerQuest. Its
 * master, monster and assignment time are looked up by quest id in maps filled by assignTask and
 * notifyAssigned, falling back to the quest's difficulty and target type. The notify methods are
 * called from the mod's quest code, and notifyCompleted is where points, streaks and per-monster
 * counts change. The task methods change PlayerSlayerData or hand off to SlayerManager, then send
 * the data with SlayerNetworking.
 */
package com.prilarel.skillmod.api.slayer;

import com.prilarel.skillmod.capabilities.PlayerSlayerCapability;
import com.prilarel.skillmod.data.DataDrivenSlayer;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillManager;
import com.prilarel.skillmod.slayer.PlayerSlayerData;
import com.prilarel.skillmod.slayer.SlayerManager;
import com.prilarel.skillmod.slayer.SlayerNetworking;
import com.prilarel.skillmod.slayer.SlayerQuest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * ISlayerAPI over the player's PlayerSlayerData (the active quest is the current task) and the
 * Slayer skill. The mod's own masters are its quest difficulties ("easy", "medium", "hard") and its
 * monsters the quest templates of the data pack, under their entity type's id (e.g.
 * "minecraft:zombie"); a task the mod handed out has those ids. Masters and monsters other mods
 * register, points, per-monster counts and streaks are kept here for the running game; the total
 * of tasks completed is the mod's saved "quests_completed" statistic.
 */
public class SlayerAPIImpl implements ISlayerAPI {

    /**
     * Copy-on-write, so the listener list can change while an event loop runs over it.
     */
    private static final List<ISlayerEventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Registered masters, paired with the mod id that registered each one; only that mod id may
     * unregister the master.
     */
    private static final Map<String, ISlayerMaster> masters = new ConcurrentHashMap<>();
    private static final Map<String, String> masterOwners = new ConcurrentHashMap<>();
    /**
     * The same pairing for registered monsters.
     */
    private static final Map<String, ISlayerMonster> monsters = new ConcurrentHashMap<>();
    private static final Map<String, String> monsterOwners = new ConcurrentHashMap<>();
    /** Per quest id: the master and monster it was assigned with, and when. */
    private static final Map<UUID, String> taskMasters = new ConcurrentHashMap<>();
    private static final Map<UUID, String> taskMonsters = new ConcurrentHashMap<>();
    /**
     * Filled by notifyAssigned; a quest for which it never ran reports 0 as its assignment time.
     */
    private static final Map<UUID, Long> taskAssignedTimes = new ConcurrentHashMap<>();
    /** Per player: slayer points, current and highest streak, tasks per monster. */
    private static final Map<UUID, Integer> points = new ConcurrentHashMap<>();
    /**
     * The current streak grows on each completion and is dropped on cancel; highestStreaks keeps
     * the largest value reached.
     */
    private static final Map<UUID, Integer> streaks = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> highestStreaks = new ConcurrentHashMap<>();
    /**
     * The inner map counts completions per monster id for one player and is created at that
     * player's first completion.
     */
    private static final Map<UUID, Map<String, Integer>> monsterTasks = new ConcurrentHashMap<>();

    /** Called where the mod accepts a quest for the player. */
    public static void notifyAssigned(ServerPlayer player, SlayerQuest quest) {
        // Stamped before listeners run, so a listener reading getAssignedTime already sees the new
        // time.
        taskAssignedTimes.put(quest.getQuestId(), System.currentTimeMillis());
        ISlayerTask task = new Task(player.m_20148_(), quest);
        listeners.forEach(listener -> listener.onTaskAssigned(player, task));
    }

    /** Called where the mod counts a kill towards the active quest. */
    public static void notifyProgress(ServerPlayer player, SlayerQuest quest, Entity killedEntity) {
        ISlayerTask task = new Task(player.m_20148_(), quest);
        listeners.forEach(listener -> listener.onTaskProgress(player, task, killedEntity));
    }

    /** Called where the mod cancels the active quest: the streak ends. */
    public static void notifyCancelled(ServerPlayer player, SlayerQuest quest) {
        // Removing the entry resets the streak, so the next completion starts again at 1.
        streaks.remove(player.m_20148_());
        ISlayerTask task = new Task(player.m_20148_(), quest);
        listeners.forEach(listener -> listener.onTaskCancelled(player, task));
    }

    /**
     * Called where the mod completes a quest: counts it, awards the master's base points and tells
     * the listeners.
     */
    public static void notifyCompleted(ServerPlayer player, SlayerQuest quest, int experienceAwarded) {
        UUID playerId = player.m_20148_();
        Task task = new Task(playerId, quest);
        // Only registered masters are in this map, so tasks from the mod's difficulty masters
        // award 0 points here.
        ISlayerMaster master = masters.get(task.getMasterId());
        int pointsAwarded = master == null ? 0 : master.getBasePoints();
        points.merge(playerId, pointsAwarded, Integer::sum);
        // merge returns the new value, so a streak of 4 becomes 5. A highest streak of 4 then
        // rises to 5, while one of 7 stays at 7.
        int streak = streaks.merge(playerId, 1, Integer::sum);
        highestStreaks.merge(playerId, streak, Math::max);
        // Counted under the task's monster id: the registered id when assignTask recorded one,
        // else the target's entity id.
        monsterTasks.computeIfAbsent(playerId, id -> new ConcurrentHashMap<>()).merge(task.getMonsterId(), 1, Integer::sum);
        // Listeners run after every counter has changed, so they see the new points and streak.
        listeners.forEach(listener -> listener.onTaskCompleted(player, task, pointsAwarded, experienceAwarded));
    }

    private static String entityId(EntityType<?> type) {
        // String.valueOf turns a null registry key into the text "null" instead of throwing.
        return String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(type));
    }

    /** The mod's masters, one per quest difficulty, then the registered ones. */
    private static List<ISlayerMaster> allMasters() {
        List<ISlayerMaster> all = new ArrayList<>();
        // Difficulty masters come first, so getSlayerMaster finds them before any registered
        // master.
        for (SlayerQuest.Difficulty difficulty : SlayerQuest.Difficulty.values()) {
            all.add(new DifficultyMaster(difficulty));
        }
        all.addAll(masters.values());
        return all;
    }

    /** The mod's monsters, the first quest template of each entity type, then the registered ones. */
    private static List<ISlayerMonster> allMonsters() {
        Map<String, ISlayerMonster> all = new LinkedHashMap<>();
        for (SlayerQuest.Difficulty difficulty : SlayerQuest.Difficulty.values()) {
            // Difficulties are scanned in enum order, and putIfAbsent keeps the first template for
            // each entity id. A type that several difficulties use therefore appears once, with
            // the earliest template's counts.
            DataDrivenSlayer.getQuestTemplates(difficulty.name()).forEach(template -> all.putIfAbsent(entityId(template.entityType), new TemplateMonster(template)));
        }
        // Registered monsters can only add new ids; one sharing a template's id is not added.
        monsters.forEach(all::putIfAbsent);
        return new ArrayList<>(all.values());
    }

    private static PlayerSlayerData data(Player player) {
        // Null when the player has no slayer capability; each method below checks for it.
        return player.getCapability(PlayerSlayerCapability.PLAYER_SLAYER).orElse(null);
    }

    @Override
    public Optional<ISlayerTask> getCurrentTask(Player player) {
        PlayerSlayerData data = data(player);
        // The task wraps the live quest, so its progress reads follow the quest as it changes.
        return data == null || !data.hasActiveQuest() ? Optional.empty() : Optional.of(new Task(player.m_20148_(), data.getActiveQuest()));
    }

    /** Gives the player a quest for the registered monster, as if accepted from the master. */
    @Override
    public boolean assignTask(ServerPlayer player, String masterId, String monsterId, int amount) {
        ISlayerMonster monster = getSlayerMonster(monsterId).orElse(null);
        PlayerSlayerData data = data(player);
        // All four checks run before anything changes: an unknown master or monster, a
        // non-positive amount or missing data refuses the task.
        if (getSlayerMaster(masterId).isEmpty() || monster == null || amount <= 0 || data == null) {
            return false;
        }
        // The monster's entity type string is parsed as a registry id, in the form TemplateMonster
        // supplies, e.g. "minecraft:zombie".
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(monster.getEntityType()));
        // Built as an EASY quest whose XP reward is per-kill XP times the amount, so 10 kills at
        // 25 XP each reward 250.
        SlayerQuest quest = new SlayerQuest(SlayerQuest.Difficulty.EASY, type, amount, monster.getName(),
                "Kill " + amount + " " + monster.getName(), new ArrayList<>(), monster.getExperiencePerKill() * amount);
        // The quest is placed among the available ones before acceptQuest is asked to take it by
        // id. If acceptQuest refuses, the quest is taken out again.
        data.getAvailableQuests().add(quest);
        if (!data.acceptQuest(quest.getQuestId())) {
            data.getAvailableQuests().remove(quest);
            return false;
        }
        // Recorded only after acceptance, so the task reports the chosen master and monster
        // instead of the defaults from difficulty and entity type.
        taskMasters.put(quest.getQuestId(), masterId);
        taskMonsters.put(quest.getQuestId(), monsterId);
        // The data is synced before listeners hear of the task.
        SlayerNetworking.syncSlayerData(player, data);
        notifyAssigned(player, quest);
        return true;
    }

    @Override
    public boolean cancelTask(ServerPlayer player) {
        PlayerSlayerData data = data(player);
        // The quest is held before cancelling, so listeners are told which quest ended.
        SlayerQuest quest = data == null ? null : data.getActiveQuest();
        if (quest == null || !data.cancelActiveQuest()) {
            return false;
        }
        SlayerNetworking.syncSlayerData(player, data);
        notifyCancelled(player, quest);
        return true;
    }

    /** Completes the active task, with the mod's rewards, once its kills are all done. */
    @Override
    public boolean completeTask(ServerPlayer player) {
        PlayerSlayerData data = data(player);
        SlayerQuest quest = data == null ? null : data.getActiveQuest();
        // Only a quest whose kills are all done is handed to SlayerManager.completeQuest.
        if (quest == null || !quest.isCompleted()) {
            return false;
        }
        SlayerManager.completeQuest(player, data, quest);
        return true;
    }

    /** Counts the kill when it is of the active task's monster; a finished task is completed. */
    @Override
    public boolean updateTaskProgress(ServerPlayer player, Entity killedEntity) {
        PlayerSlayerData data = data(player);
        SlayerQuest quest = data == null ? null : data.getActiveQuest();
        // Compared by entity type identity, so any entity of the target type counts, whichever
        // registered monster the task was assigned under.
        if (quest == null || quest.getTargetEntity() != killedEntity.m_6095_()) {
            return false;
        }
        quest.addProgress(1);
        // Listeners hear of each kill before a finished quest is passed on, so the last kill still
        // produces a progress event.
        notifyProgress(player, quest, killedEntity);
        // A finished quest goes to SlayerManager.completeQuest; otherwise only the updated
        // progress is synced.
        if (quest.isCompleted()) {
            SlayerManager.completeQuest(player, data, quest);
        } else {
            SlayerNetworking.syncSlayerData(player, data);
        }
        return true;
    }

    @Override
    public int getSlayerLevel(Player player) {
        return SkillManager.getLevel(player, Skill.SLAYER);
    }

    @Override
    public int getSlayerExperience(Player player) {
        return SkillManager.getExperience(player, Skill.SLAYER);
    }

    @Override
    public int getTotalTasksCompleted(Player player) {
        // Read from the saved statistic, unlike the other counters here, which live only in this
        // class's maps.
        return SkillManager.getPlayerSkills(player).getAchievementStatistic("quests_completed");
    }

    @Override
    public int getTasksCompletedForMonster(Player player, String monsterId) {
        // A player with no completions gets an empty map, and so 0.
        return monsterTasks.getOrDefault(player.m_20148_(), Map.of()).getOrDefault(monsterId, 0);
    }

    @Override
    public int getCurrentStreak(Player player) {
        return streaks.getOrDefault(player.m_20148_(), 0);
    }

    @Override
    public int getHighestStreak(Player player) {
        return highestStreaks.getOrDefault(player.m_20148_(), 0);
    }

    @Override
    public Optional<ISlayerMaster> getSlayerMaster(String masterId) {
        return allMasters().stream().filter(master -> master.getId().equals(masterId)).findFirst();
    }

    @Override
    public List<ISlayerMaster> getAllSlayerMasters() {
        return allMasters();
    }

    /** Masters whose minimum combat level the player has. */
    @Override
    public List<ISlayerMaster> getAvailableSlayerMasters(Player player) {
        int combatLevel = SkillManager.getCombatLevel(player);
        // The difficulty masters require combat level 1, so they are listed for any player at that
        // level or above.
        return allMasters().stream().filter(master -> master.getMinimumCombatLevel() <= combatLevel).toList();
    }

    @Override
    public boolean registerSlayerMaster(String modId, ISlayerMaster master) {
        // The lookup rejects ids the mod's own masters use, such as "easy", and putIfAbsent
        // rejects an id already in the registered map.
        if (getSlayerMaster(master.getId()).isPresent() || masters.putIfAbsent(master.getId(), master) != null) {
            return false;
        }
        // The owner is recorded once the master is in the map, which lets unregisterSlayerMaster
        // find it.
        masterOwners.put(master.getId(), modId);
        listeners.forEach(listener -> listener.onSlayerMasterRegistered(modId, master));
        return true;
    }

    @Override
    public boolean unregisterSlayerMaster(String modId, String masterId) {
        // Only the mod id that registered the master removes it; tasks already assigned keep its
        // id in taskMasters.
        return modId.equals(masterOwners.get(masterId)) && masterOwners.remove(masterId) != null && masters.remove(masterId) != null;
    }

    @Override
    public Optional<ISlayerMonster> getSlayerMonster(String monsterId) {
        return allMonsters().stream().filter(monster -> monster.getId().equals(monsterId)).findFirst();
    }

    @Override
    public List<ISlayerMonster> getAllSlayerMonsters() {
        return allMonsters();
    }

    @Override
    public boolean registerSlayerMonster(String modId, ISlayerMonster monster) {
        // The same checks as for masters, so template ids such as "minecraft:zombie" cannot be
        // taken by a registered monster.
        if (getSlayerMonster(monster.getId()).isPresent() || monsters.putIfAbsent(monster.getId(), monster) != null) {
            return false;
        }
        monsterOwners.put(monster.getId(), modId);
        listeners.forEach(listener -> listener.onSlayerMonsterRegistered(modId, monster));
        return true;
    }

    @Override
    public boolean unregisterSlayerMonster(String modId, String monsterId) {
        return modId.equals(monsterOwners.get(monsterId)) && monsterOwners.remove(monsterId) != null && monsters.remove(monsterId) != null;
    }

    @Override
    public boolean isSlayerMonster(Entity entity, String monsterId) {
        // Unknown ids give false; a template monster matches by entity type, and a registered one
        // uses its own matches.
        return getSlayerMonster(monsterId).filter(monster -> monster.matches(entity)).isPresent();
    }

    @Override
    public int getSlayerPoints(Player player) {
        return points.getOrDefault(player.m_20148_(), 0);
    }

    @Override
    public boolean addSlayerPoints(ServerPlayer player, int amount) {
        // Non-positive amounts are refused, so this method can never lower the balance.
        if (amount <= 0) {
            return false;
        }
        points.merge(player.m_20148_(), amount, Integer::sum);
        return true;
    }

    /** Refused when the player has fewer points than asked. */
    @Override
    public boolean spendSlayerPoints(ServerPlayer player, int amount) {
        // Example: with 10 points, spending 4 leaves 6, while spending 12 is refused and leaves
        // 10.
        if (amount <= 0 || getSlayerPoints(player) < amount) {
            return false;
        }
        points.merge(player.m_20148_(), -amount, Integer::sum);
        return true;
    }

    @Override
    public void registerSlayerListener(ISlayerEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterSlayerListener(ISlayerEventListener listener) {
        listeners.remove(listener);
    }

    /** The player's quest as a task; the monster id is the target entity type's id. */
    private record Task(UUID playerId, SlayerQuest quest) implements ISlayerTask {
        @Override
        public UUID getTaskId() {
            return quest.getQuestId();
        }

        @Override
        public UUID getPlayerId() {
            return playerId;
        }

        @Override
        public String getMasterId() {
            // Without a recorded master, the difficulty name in lower case is used; EASY gives
            // "easy", the id of the matching DifficultyMaster.
            return taskMasters.getOrDefault(quest.getQuestId(), quest.getDifficulty().name().toLowerCase());
        }

        @Override
        public String getMonsterId() {
            // Without a recorded monster, the target type's registry id is used, the same id
            // TemplateMonster gives.
            return taskMonsters.getOrDefault(quest.getQuestId(), entityId(quest.getTargetEntity()));
        }

        @Override
        public int getTargetAmount() {
            return quest.getTargetCount();
        }

        @Override
        public int getCurrentProgress() {
            return quest.getCurrentProgress();
        }

        @Override
        public boolean isCompleted() {
            return quest.isCompleted();
        }

        @Override
        public long getAssignedTime() {
            // 0 when notifyAssigned never ran for this quest.
            return taskAssignedTimes.getOrDefault(quest.getQuestId(), 0L);
        }

        @Override
        public double getDifficultyMultiplier() {
            // The difficulty's tier serves as the multiplier.
            return quest.getDifficulty().getTier();
        }
    }

    /** The mod's master for a quest difficulty: it hands out that difficulty's quest templates. */
    private record DifficultyMaster(SlayerQuest.Difficulty difficulty) implements ISlayerMaster {
        @Override
        public String getId() {
            return difficulty.name().toLowerCase();
        }

        @Override
        public String getName() {
            return difficulty.getDisplayName();
        }

        @Override
        public String getDescription() {
            return difficulty.getDisplayName() + " quests of the slayer book";
        }

        @Override
        public int getMinimumCombatLevel() {
            return 1;
        }

        @Override
        public List<String> getAssignableMonsters() {
            // Several templates may target one entity type, so the ids are made distinct.
            return DataDrivenSlayer.getQuestTemplates(getId()).stream().map(template -> entityId(template.entityType)).distinct().toList();
        }

        @Override
        public int getBasePoints() {
            // These masters give no base points, so completing their tasks adds 0 in
            // notifyCompleted.
            return 0;
        }

        @Override
        public double getExperienceMultiplier() {
            return 1.0;
        }
    }

    /**
     * One of the data pack's quest templates. Kill XP and required level are the entity's slayer
     * data (XP 0: the kill is worth the entity's health, as SlayerManager awards it).
     */
    private record TemplateMonster(DataDrivenSlayer.QuestTemplate template) implements ISlayerMonster {
        @Override
        public String getId() {
            return entityId(template.entityType);
        }

        @Override
        public String getName() {
            return template.name;
        }

        @Override
        public String getEntityType() {
            // Equal to the id, so assignTask can parse it straight back into a registry id.
            return getId();
        }

        @Override
        public int getMinAmount() {
            return template.minCount;
        }

        @Override
        public int getMaxAmount() {
            return template.maxCount;
        }

        @Override
        public int getExperiencePerKill() {
            // Looked up from the slayer data on each call; assignTask multiplies this value by the
            // amount to set the quest's reward.
            return DataDrivenSlayer.getEntityXP(new ResourceLocation(getId()));
        }

        @Override
        public int getRequiredCombatLevel() {
            return DataDrivenSlayer.getEntityLevelRequired(new ResourceLocation(getId()));
        }

        @Override
        public boolean matches(Entity entity) {
            // An identity comparison of the entity's type with the template's type.
            return entity.m_6095_() == template.entityType;
        }
    }
}
