/*
 * Holds one player's skill levels and experience, along with completed achievements, achievement
 * statistics and diary counts, and saves and loads all of it as one NBT compound. Skills live in
 * an EnumMap with an entry for every Skill, filled at construction and refilled on reset and load.
 * Changes through addExperience, setSkillLevel, setSkillExperience and resetAllSkills send a skill
 * sync when the owner is a ServerPlayer. Before that sync, addExperience also fires level-up or XP
 * events and API listeners. Achievement and diary setters send and fire nothing.
 */
package com.prilarel.skillmod.skills;

import com.prilarel.skillmod.api.skills.SkillAPIImpl;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.INBTSerializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayerSkillData implements INBTSerializable<CompoundTag> {
    private static final Logger LOGGER = LoggerFactory.getLogger(PlayerSkillData.class);
    /**
     * Every Skill constant has an entry once the constructor ends, so the getters call straight
     * through; callers must pass a non-null skill.
     */
    private final Map<Skill, SkillData> skills;
    /**
     * May be a client or server player; only a ServerPlayer triggers events and syncs.
     */
    private final Player player;
    private final Set<UUID> completedAchievements = new HashSet<>();
    private final Map<String, Integer> achievementStatistics = new HashMap<>();
    /**
     * Set by deserializeNBT and markAchievementsLoaded; deserializeNBT decides when a load leaves
     * it false.
     */
    private boolean achievementsLoaded = false; // whether achievement data counts as loaded
    /**
     * serializeNBT writes 0 for any of the four slots an array lacks.
     */
    private final Map<String, int[]> diaryCounts = new HashMap<>(); // diaryKey -> [easy,medium,hard,elite]
    
    public PlayerSkillData(Player player) {
        this.player = player;
        this.skills = new EnumMap<>(Skill.class);
        
        // Initialize all skills
        initializeSkills();
    }
    
    /**
     * Puts a fresh SkillData in for every Skill, dropping earlier values. deserializeNBT calls it
     * so that skills missing from the tag end up fresh.
     */
    private void initializeSkills() {
        for (Skill skill : Skill.values()) {
            skills.put(skill, new SkillData());
        }
    }
    
    /**
     * Returns whether the gain raised the level. A null skill, or an amount of zero or less,
     * changes nothing and returns false. Amounts above 10,000,000 are cut, so a gain of 12,000,000
     * adds 10,000,000.
     */
    public boolean addExperience(Skill skill, int amount) {
        // Safety checks
        if (skill == null) {
            LOGGER.error("Warning: Attempted to add XP to null skill");
            return false;
        }
        if (amount <= 0) {
            return false;
        }
        
        // Cap a single XP gain
        if (amount > 10_000_000) {
            LOGGER.error("Warning: Blocking excessive XP gain ({}) - reduced to safe limit", amount);
            amount = 10_000_000;
        }
        
        SkillData skillData = skills.get(skill);
        if (skillData == null) {
            LOGGER.error("Warning: No skill data found for skill {}", skill.name());
            return false;
        }
        
        // The level is read before the gain so hasLeveledUp and the event handlers can compare
        // against it.
        int oldLevel = skillData.getLevel();
        int newLevel = skillData.addExperience(amount);
        boolean leveledUp = skillData.hasLeveledUp(oldLevel);
        
        // Trigger skill events and sync after XP gain (server side only)
        if (player instanceof ServerPlayer) {
            ServerPlayer serverPlayer = (ServerPlayer) player;
            
            // Any exception from the handlers, listeners or sync is logged with its message only.
            // The XP already added stays, and leveledUp is still returned.
            try {
                // Exactly one of the two handlers runs per gain; a gain that levels up goes to
                // onPlayerLevelUp and not also to onExperienceGained.
                if (leveledUp) {
                    SkillEventHandler.onPlayerLevelUp(serverPlayer, skill, oldLevel, newLevel);
                } else {
                    SkillEventHandler.onExperienceGained(serverPlayer, skill, amount);
                }
                // Listeners registered through the API hear of every gain and level-up.
                SkillAPIImpl.notifyExperienceGained(serverPlayer, skill, amount, skillData.getExperience(), oldLevel, newLevel);
                
                // Sync to client
                SkillNetworking.syncPlayerSkills(serverPlayer);
            } catch (Exception e) {
                LOGGER.error("Error handling skill XP gain for player {}: {}", serverPlayer.m_7755_().getString(), e.getMessage());
            }
        }
        
        return leveledUp;
    }
    
    /**
     * Returns the live SkillData, so changes made on it skip the sync that the setters here send.
     */
    public SkillData getSkillData(Skill skill) {
        return skills.get(skill);
    }
    
    public int getLevel(Skill skill) {
        return skills.get(skill).getLevel();
    }
    
    public int getExperience(Skill skill) {
        return skills.get(skill).getExperience();
    }
    
    public boolean hasLevel(Skill skill, int requiredLevel) {
        return getLevel(skill) >= requiredLevel;
    }
    
    public int getTotalLevel() {
        return skills.values().stream()
                .mapToInt(SkillData::getLevel)
                .sum();
    }
    
    /**
     * Summed as long so that large experience totals across many skills do not overflow an int.
     */
    public long getTotalExperience() {
        return skills.values().stream()
                .mapToLong(SkillData::getExperience)
                .sum();
    }
    
    /**
     * Hitpoints and magic are fixed, so defence and prayer feed the base, and the larger of melee
     * and ranged is added. With every used skill at 1: base (1+99+0)*0.25 = 25, melee 2*0.325 =
     * 0.65, total 25. With all at 99: base (99+99+49)*0.25 = 61.75, melee 198*0.325 = 64.35, total
     * 126.
     */
    public int getCombatLevel() {
        // Simplified combat level calculation
        int attack = getLevel(Skill.ATTACK);
        int strength = getLevel(Skill.STRENGTH);
        int defence = getLevel(Skill.DEFENCE);
        int hitpoints = 99; // Hitpoints is fixed at 99
        int ranged = getLevel(Skill.RANGED);
        int magic = 1; // Magic is fixed at 1
        int prayer = getLevel(Skill.PRAYER);
        
        // prayer / 2 is integer division, so it has already rounded down before Math.floor sees
        // it; prayer 45 gives 22.
        double baseCombat = (defence + hitpoints + Math.floor(prayer / 2)) * 0.25;
        double meleeCombat = (attack + strength) * 0.325;
        // Ranged 99 gives floor(148.5) = 148, times 0.325 = 48.1, so at equal levels melee
        // outweighs ranged.
        double rangedCombat = Math.floor(ranged * 1.5) * 0.325;
        double magicCombat = Math.floor(magic * 1.5) * 0.325; // Minimal contribution since magic is level 1
        
        return (int) Math.floor(baseCombat + Math.max(meleeCombat, Math.max(rangedCombat, magicCombat)));
    }
    
    /**
     * Sets the level directly; no level-up or XP events fire, only the sync.
     */
    public void setSkillLevel(Skill skill, int level) {
        skills.get(skill).setLevel(level);
        if (player instanceof ServerPlayer) {
            SkillNetworking.syncPlayerSkills((ServerPlayer) player);
        }
    }
    
    public void setSkillExperience(Skill skill, int experience) {
        skills.get(skill).setExperience(experience);
        if (player instanceof ServerPlayer) {
            SkillNetworking.syncPlayerSkills((ServerPlayer) player);
        }
    }
    
    /**
     * Replaces every skill with fresh data and keeps achievements, statistics and diary counts.
     */
    public void resetAllSkills() {
        for (Skill skill : Skill.values()) {
            skills.put(skill, new SkillData());
        }
        if (player instanceof ServerPlayer) {
            SkillNetworking.syncPlayerSkills((ServerPlayer) player);
        }
    }
    
    /**
     * The map is new but holds the same SkillData objects, so edits on a value still reach this
     * player.
     */
    public Map<Skill, SkillData> getAllSkills() {
        return new EnumMap<>(skills);
    }
    
    // Achievement tracking methods
    public boolean isAchievementCompleted(UUID achievementId) {
        return completedAchievements.contains(achievementId);
    }
    
    /**
     * Only records the id; nothing is synced or announced here.
     */
    public void completeAchievement(UUID achievementId) {
        completedAchievements.add(achievementId);
    }

    public void uncompleteAchievement(UUID achievementId) {
        completedAchievements.remove(achievementId);
    }
    
    public Set<UUID> getCompletedAchievements() {
        return new HashSet<>(completedAchievements);
    }

    public boolean areAchievementsLoaded() { return achievementsLoaded; }
    public void markAchievementsLoaded() { this.achievementsLoaded = true; }
    
    // Achievement statistics tracking
    public void addAchievementStatistic(String key, int value) {
        // Adds to the running total, starting from 0 for a new key. A key at 3 given 2 becomes 5,
        // and a negative value lowers it.
        achievementStatistics.put(key, achievementStatistics.getOrDefault(key, 0) + value);
    }
    
    public int getAchievementStatistic(String key) {
        return achievementStatistics.getOrDefault(key, 0);
    }

    /**
     * Copies the map but not the arrays, so writing into a returned array changes the stored
     * counts.
     */
    public Map<String, int[]> getDiaryCounts() { return new HashMap<>(diaryCounts); }
    /**
     * Replaces any earlier counts for the key.
     */
    public void setDiaryCounts(String diaryKey, int easy, int medium, int hard, int elite) {
        diaryCounts.put(diaryKey, new int[]{easy, medium, hard, elite});
    }
    
    /**
     * Writes one compound per skill under the enum constant's name, plus an "achievements"
     * compound. That compound holds "completed" (a list of UUID strings), "statistics" (ints) and
     * "diaries" (per diary: easy, medium, hard, elite). deserializeNBT reads the same keys, so the
     * two must change together.
     */
    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        
        for (Map.Entry<Skill, SkillData> entry : skills.entrySet()) {
            // Keys are enum names, so renaming a Skill constant leaves its saved data unread on
            // the next load.
            tag.m_128365_(entry.getKey().name(), entry.getValue().serializeNBT());
        }
        
        // Save achievement data
        CompoundTag achievementTag = new CompoundTag();
        
        // Save completed achievements (as a list of UUID strings)
        ListTag completedList = new ListTag();
        for (UUID achievementId : completedAchievements) {
            completedList.add(StringTag.m_129297_(achievementId.toString()));
        }
        achievementTag.m_128365_("completed", completedList);
        
        // Save achievement statistics
        CompoundTag statsTag = new CompoundTag();
        for (Map.Entry<String, Integer> entry : achievementStatistics.entrySet()) {
            statsTag.m_128405_(entry.getKey(), entry.getValue());
        }
        achievementTag.m_128365_("statistics", statsTag);

        // Save diary counts
        CompoundTag diariesTag = new CompoundTag();
        int dIndex = 0;
        for (Map.Entry<String, int[]> e : diaryCounts.entrySet()) {
            CompoundTag dTag = new CompoundTag();
            int[] arr = e.getValue();
            // Missing slots are written as 0; for example, a two-element array saves hard and
            // elite as 0.
            dTag.m_128405_("easy", arr.length > 0 ? arr[0] : 0);
            dTag.m_128405_("medium", arr.length > 1 ? arr[1] : 0);
            dTag.m_128405_("hard", arr.length > 2 ? arr[2] : 0);
            dTag.m_128405_("elite", arr.length > 3 ? arr[3] : 0);
            diariesTag.m_128365_(e.getKey(), dTag);
            dIndex++;
        }
        achievementTag.m_128365_("diaries", diariesTag);
        
        tag.m_128365_("achievements", achievementTag);
        return tag;
    }
    
    /**
     * Skills are reset before loading, so a skill absent from the tag comes back fresh. The
     * achievement set, statistics and diary map are cleared only when their own entry is present.
     * So a tag lacking "statistics" leaves the current statistics as they were.
     */
    @Override
    public void deserializeNBT(CompoundTag tag) {
        initializeSkills();
        boolean anySkillTagPresent = false;
        for (Skill skill : Skill.values()) {
            if (tag.m_128441_(skill.name())) {
                anySkillTagPresent = true;
                skills.get(skill).deserializeNBT(tag.m_128469_(skill.name()));
            }
        }
        
        // Load achievement data
        boolean achievementsTagPresent = tag.m_128441_("achievements");
        if (achievementsTagPresent) {
            CompoundTag achievementTag = tag.m_128469_("achievements");
            
            // Load completed achievements (support legacy CompoundTag and new ListTag)
            // Tag type ids: 9 = list, 8 = string, 10 = compound
            if (achievementTag.m_128425_("completed", 9)) {
                // Entries that are not valid UUID strings are skipped one at a time, so one bad
                // entry does not lose the rest.
                ListTag completedList = achievementTag.m_128437_("completed", 8);
                completedAchievements.clear();
                for (int i = 0; i < completedList.size(); i++) {
                    try {
                        UUID achievementId = UUID.fromString(completedList.m_128778_(i));
                        completedAchievements.add(achievementId);
                    } catch (IllegalArgumentException e) {
                        // Skip invalid UUID strings
                    }
                }
            } else if (achievementTag.m_128425_("completed", 10)) {
                // Compound form: only keys starting with "achievement_" count, and their string
                // values are parsed as UUIDs.
                CompoundTag completedTag = achievementTag.m_128469_("completed");
                completedAchievements.clear();
                for (String key : completedTag.m_128431_()) {
                    if (key.startsWith("achievement_")) {
                        try {
                            UUID achievementId = UUID.fromString(completedTag.m_128461_(key));
                            completedAchievements.add(achievementId);
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                }
            }
            
            // Load achievement statistics
            if (achievementTag.m_128441_("statistics")) {
                CompoundTag statsTag = achievementTag.m_128469_("statistics");
                achievementStatistics.clear();
                for (String key : statsTag.m_128431_()) {
                    achievementStatistics.put(key, statsTag.m_128451_(key));
                }
            }

            if (achievementTag.m_128441_("diaries")) {
                CompoundTag diariesTag = achievementTag.m_128469_("diaries");
                diaryCounts.clear();
                for (String key : diariesTag.m_128431_()) {
                    CompoundTag dTag = diariesTag.m_128469_(key);
                    diaryCounts.put(key, new int[]{dTag.m_128451_("easy"), dTag.m_128451_("medium"), dTag.m_128451_("hard"), dTag.m_128451_("elite")});
                }
            }
        }
        // Prior skill data without an achievements tag counts as not loaded
        if (!achievementsTagPresent && anySkillTagPresent) {
            // A tag with skill entries but no "achievements" gives false, while a tag with
            // neither, such as an empty one, gives true.
            achievementsLoaded = false;
        } else {
            // otherwise consider loaded
            achievementsLoaded = true;
        }
        // Logged at info level on every load.
        LoggerFactory.getLogger(PlayerSkillData.class).info("PlayerSkillData deserialized: skillsPresent={} achievementsTagPresent={} completed={} loaded={}", anySkillTagPresent, achievementsTagPresent, completedAchievements.size(), achievementsLoaded);
    }
    
    /**
     * Copies each skill's experience through setExperience, plus completed achievements and
     * statistics. Diary counts and achievementsLoaded keep this object's values, and this method
     * sends no sync itself.
     */
    public void copyFrom(PlayerSkillData other) {
        for (Skill skill : Skill.values()) {
            SkillData otherData = other.getSkillData(skill);
            SkillData thisData = getSkillData(skill);
            thisData.setExperience(otherData.getExperience());
        }
        
        // Copy achievement data
        completedAchievements.clear();
        // The set and map are refilled from other's contents, not shared with it.
        completedAchievements.addAll(other.completedAchievements);
        achievementStatistics.clear();
        achievementStatistics.putAll(other.achievementStatistics);
    }
}
