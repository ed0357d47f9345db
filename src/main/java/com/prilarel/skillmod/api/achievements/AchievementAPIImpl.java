/*
 * Exposes the mod's achievements and diary tasks, plus achievements other mods register, through
 * one interface keyed by string id. Each query rebuilds the full list of infos from
 * AchievementManager and the custom map, wrapping each entry in BuiltIn or CustomInfo, and then
 * finds ids in that list. Completion for both kinds lives in the player's PlayerSkillData under
 * the UUID that key derives, so awarding, removing and checking all agree on one key per id. The
 * listener list and the custom map are static and shared by every instance. Within this class,
 * only awardAchievement marks an achievement complete; checkCustomAchievements and
 * updateAchievementProgress both call it.
 */
package com.prilarel.skillmod.api.achievements;

import com.prilarel.skillmod.achievements.Achievement;
import com.prilarel.skillmod.achievements.AchievementManager;
import com.prilarel.skillmod.api.PrilarelSkillAPI;
import com.prilarel.skillmod.skills.PlayerSkillData;
import com.prilarel.skillmod.skills.SkillManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * IAchievementAPI over AchievementManager's achievements and diary tasks and the completed set kept
 * in each player's PlayerSkillData. A built-in achievement's id is its UUID as a string. Custom
 * achievements are kept here; their completion and progress are stored with the player's data
 * like the mod's own (under a UUID made from the id, and the statistic "progress_" + id).
 */
public class AchievementAPIImpl implements IAchievementAPI {

    /**
     * Copy-on-write, so a listener may register or unregister while an event is being sent without
     * disturbing the loop in progress.
     */
    private static final List<IAchievementEventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by the custom achievement's own id; the record also keeps the registering mod's id, so
     * unregistering can check who asks.
     */
    private static final Map<String, Custom> customAchievements = new ConcurrentHashMap<>();

    private record Custom(String modId, ICustomAchievement achievement) {}

    /** Called by AchievementManager when it announces a completed achievement. */
    public static void notifyCompleted(ServerPlayer player, Achievement achievement) {
        listeners.forEach(listener -> listener.onAchievementCompleted(player, new BuiltIn(achievement)));
    }

    /**
     * Called by AchievementManager's progress check: completes each custom achievement whose
     * conditions now hold.
     */
    public static void checkCustomAchievements(ServerPlayer player) {
        // Completed custom achievements are skipped before checkConditions runs, so their
        // conditions are not evaluated again.
        for (Custom custom : customAchievements.values()) {
            String id = custom.achievement().getId();
            if (!SkillManager.getPlayerSkills(player).isAchievementCompleted(key(id)) && custom.achievement().checkConditions(player)) {
                // Going through the API instance reuses awardAchievement's checks, its completion
                // step and its listener call.
                PrilarelSkillAPI.getAchievementAPI().awardAchievement(player, id);
            }
        }
    }

    /**
     * The mod's achievements followed by every diary's tasks; a task named like an achievement has
     * its id and is left out, as the mod's progress check skips it.
     */
    private static List<Achievement> modAchievements() {
        // The LinkedHashMap keeps achievements first and then tasks, in listed order; putIfAbsent
        // keeps the first entry for each UUID.
        Map<UUID, Achievement> all = new LinkedHashMap<>();
        AchievementManager.getAllAchievements().forEach(a -> all.putIfAbsent(a.getAchievementId(), a));
        AchievementManager.getAllDiaries().forEach(diary -> diary.getAllTasks().forEach(a -> all.putIfAbsent(a.getAchievementId(), a)));
        return new ArrayList<>(all.values());
    }

    /**
     * Built-in ids are UUID strings and map to themselves. Any other id, such as "first_kill",
     * becomes the name-based UUID of "custom:first_kill". That UUID is the same on every call, so
     * stored progress and completion are found again. A custom id that happens to parse as a UUID
     * is used as is.
     */
    private static UUID key(String achievementId) {
        try {
            return UUID.fromString(achievementId);
        } catch (IllegalArgumentException e) {
            return UUID.nameUUIDFromBytes(("custom:" + achievementId).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Rebuilds the merged list on each call and compares string forms, so an id must equal
     * UUID.toString() output exactly (lower-case hex with dashes) to be found as built-in.
     */
    private static Optional<Achievement> builtIn(String achievementId) {
        return modAchievements().stream()
                .filter(a -> a.getAchievementId().toString().equals(achievementId)).findFirst();
    }

    @Override
    public boolean hasCompletedAchievement(Player player, String achievementId) {
        // Reads stored completion only and does not check that the id is known to the API.
        return SkillManager.getPlayerSkills(player).isAchievementCompleted(key(achievementId));
    }

    /** Completes the achievement; a built-in one is announced and rewarded as the mod does. */
    @Override
    public boolean awardAchievement(ServerPlayer player, String achievementId) {
        // Unknown ids and already completed ones are refused before anything is written, so this
        // returns true at most once per player and id until removeAchievement clears it.
        Optional<IAchievementInfo> info = getAchievementInfo(achievementId);
        if (info.isEmpty() || hasCompletedAchievement(player, achievementId)) {
            return false;
        }
        // Completion is stored before anyone is told, so a listener that queries
        // hasCompletedAchievement already sees the achievement as done.
        SkillManager.getPlayerSkills(player).completeAchievement(key(achievementId));
        // Built-in achievements are handed to AchievementManager to announce; custom ones have no
        // such handler, so their listeners are told right here.
        Optional<Achievement> achievement = builtIn(achievementId);
        if (achievement.isPresent()) {
            AchievementManager.notifyAchievementCompleted(player, achievement.get());
        } else {
            listeners.forEach(listener -> listener.onAchievementCompleted(player, info.get()));
        }
        return true;
    }

    @Override
    public boolean removeAchievement(ServerPlayer player, String achievementId) {
        // Returns whether the achievement was completed before the call; uncompleting runs either
        // way, so an id that was never completed yields false.
        PlayerSkillData data = SkillManager.getPlayerSkills(player);
        boolean completed = data.isAchievementCompleted(key(achievementId));
        data.uncompleteAchievement(key(achievementId));
        return completed;
    }

    @Override
    public List<String> getCompletedAchievements(Player player) {
        // Ids come in getAllAchievements order, built-ins first; a completion stored for an id
        // that is no longer registered is not listed.
        return getAllAchievements().stream().map(IAchievementInfo::getId)
                .filter(id -> hasCompletedAchievement(player, id)).toList();
    }

    /** Completed achievements as a percentage (0 to 100) of all achievements. */
    @Override
    public double getCompletionPercentage(Player player) {
        // Example: 3 completed out of 12 gives 100.0 * 3 / 12 = 25.0. The leading 100.0 makes the
        // division floating point, and zero achievements give 0.0 rather than NaN.
        int total = getAllAchievements().size();
        return total == 0 ? 0.0 : 100.0 * getCompletedAchievements(player).size() / total;
    }

    @Override
    public Optional<IAchievementInfo> getAchievementInfo(String achievementId) {
        return getAllAchievements().stream().filter(info -> info.getId().equals(achievementId)).findFirst();
    }

    @Override
    public List<IAchievementInfo> getAllAchievements() {
        // Builds a new list on each call, so callers may change it without touching any stored
        // state.
        List<IAchievementInfo> all = new ArrayList<>();
        modAchievements().forEach(a -> all.add(new BuiltIn(a)));
        customAchievements.values().forEach(c -> all.add(new CustomInfo(c.achievement())));
        return all;
    }

    @Override
    public List<IAchievementInfo> getAchievementsByCategory(String category) {
        // Case is ignored, so a lower-case category name also matches the upper-case enum names
        // that built-ins report.
        return getAllAchievements().stream().filter(info -> info.getCategory().equalsIgnoreCase(category)).toList();
    }

    /** Achievements not yet completed whose prerequisites are all completed. */
    @Override
    public List<IAchievementInfo> getAvailableAchievements(Player player) {
        // Built-ins list no prerequisites, and allMatch on an empty list is true, so every
        // uncompleted built-in counts as available. A custom achievement also needs each id it
        // lists to be completed.
        return getAllAchievements().stream()
                .filter(info -> !hasCompletedAchievement(player, info.getId()))
                .filter(info -> info.getPrerequisites().stream().allMatch(id -> hasCompletedAchievement(player, id)))
                .toList();
    }

    @Override
    public boolean registerCustomAchievement(String modId, ICustomAchievement achievement) {
        // Refuses any id that is already known, built-in or custom; the first registration stays
        // and no listener is told.
        if (getAchievementInfo(achievement.getId()).isPresent()) {
            return false;
        }
        customAchievements.put(achievement.getId(), new Custom(modId, achievement));
        listeners.forEach(listener -> listener.onCustomAchievementRegistered(modId, achievement));
        return true;
    }

    @Override
    public boolean unregisterCustomAchievement(String modId, String achievementId) {
        Custom custom = customAchievements.get(achievementId);
        // Only the mod id that registered the achievement can remove it. Completion and progress
        // stored under its key are left as they are, and listeners are not told.
        return custom != null && custom.modId().equals(modId) && customAchievements.remove(achievementId) != null;
    }

    @Override
    public boolean checkCustomAchievementConditions(Player player, String achievementId) {
        Custom custom = customAchievements.get(achievementId);
        // Built-in and unknown ids give false, since only registered custom achievements carry
        // conditions.
        return custom != null && custom.achievement().checkConditions(player);
    }

    /**
     * Only custom achievements take progress from outside; the mod works out its own from the
     * player's data. Reaching the target of a progressive one completes it.
     */
    @Override
    public boolean updateAchievementProgress(ServerPlayer player, String achievementId, int progress) {
        // Built-in ids are refused here even though getAchievementInfo knows them.
        Custom custom = customAchievements.get(achievementId);
        if (custom == null) {
            return false;
        }
        PlayerSkillData data = SkillManager.getPlayerSkills(player);
        // The statistic can only be added to, so it is set to the new progress by adding the
        // difference. Stored 3 and progress 7 adds 4; progress 2 adds -1.
        int oldProgress = data.getAchievementStatistic("progress_" + achievementId);
        data.addAchievementStatistic("progress_" + achievementId, progress - oldProgress);
        IAchievementInfo info = new CustomInfo(custom.achievement());
        // Listeners hear the old and new values even when the two are equal.
        listeners.forEach(listener -> listener.onAchievementProgress(player, info, oldProgress, progress));
        // At or past the target, the award is attempted on every update. awardAchievement refuses
        // an already completed achievement, so it completes only once; a non-progressive custom
        // achievement is never completed here.
        if (info.isProgressive() && progress >= info.getTargetProgress()) {
            awardAchievement(player, achievementId);
        }
        return true;
    }

    @Override
    public boolean incrementAchievementProgress(ServerPlayer player, String achievementId, int amount) {
        // For a built-in id the read succeeds, but updateAchievementProgress refuses the write, so
        // this returns false.
        return updateAchievementProgress(player, achievementId, getAchievementProgress(player, achievementId) + amount);
    }

    @Override
    public int getAchievementProgress(Player player, String achievementId) {
        // Built-in progress is computed from an AchievementManager context that needs a
        // ServerPlayer, so any other player gets 0; custom progress is read from the stored
        // statistic.
        Optional<Achievement> achievement = builtIn(achievementId);
        if (achievement.isPresent()) {
            return player instanceof ServerPlayer serverPlayer
                    ? achievement.get().currentProgress(AchievementManager.createContext(serverPlayer)) : 0;
        }
        return SkillManager.getPlayerSkills(player).getAchievementStatistic("progress_" + achievementId);
    }

    @Override
    public void registerAchievementListener(IAchievementEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterAchievementListener(IAchievementEventListener listener) {
        listeners.remove(listener);
    }

    /** One of the mod's achievements; its target is the amount its criteria require. */
    private record BuiltIn(Achievement achievement) implements IAchievementInfo {
        @Override
        public String getId() {
            return achievement.getAchievementId().toString();
        }

        @Override
        public String getName() {
            return achievement.getName();
        }

        @Override
        public String getDescription() {
            return achievement.getDescription();
        }

        @Override
        public String getCategory() {
            return achievement.getCategory().name();
        }

        @Override
        public String getDifficulty() {
            return achievement.getDifficulty().name();
        }

        @Override
        public List<String> getPrerequisites() {
            // Built-ins declare no prerequisites, so they always pass the prerequisite filter in
            // getAvailableAchievements.
            return List.of();
        }

        @Override
        public boolean isProgressive() {
            // A criterion requiring 1 is not progressive; one requiring 5 is progressive, with a
            // target of 5.
            return achievement.getCriteria().getRequiredAmount() > 1;
        }

        @Override
        public int getTargetProgress() {
            return achievement.getCriteria().getRequiredAmount();
        }

        @Override
        public int getRewardPoints() {
            return achievement.getAchievementPoints();
        }
    }

    /**
     * Wraps a registered custom achievement and passes each value through from it, except
     * difficulty.
     */
    private record CustomInfo(ICustomAchievement achievement) implements IAchievementInfo {
        @Override
        public String getId() {
            return achievement.getId();
        }

        @Override
        public String getName() {
            return achievement.getName();
        }

        @Override
        public String getDescription() {
            return achievement.getDescription();
        }

        @Override
        public String getCategory() {
            return achievement.getCategory();
        }

        @Override
        public String getDifficulty() {
            // Custom achievements have no difficulty of their own, so each one reports the fixed
            // "CUSTOM".
            return "CUSTOM";
        }

        @Override
        public List<String> getPrerequisites() {
            return achievement.getPrerequisites();
        }

        @Override
        public boolean isProgressive() {
            return achievement.isProgressive();
        }

        @Override
        public int getTargetProgress() {
            return achievement.getTargetProgress();
        }

        @Override
        public int getRewardPoints() {
            return achievement.getRewardPoints();
        }
    }
}
