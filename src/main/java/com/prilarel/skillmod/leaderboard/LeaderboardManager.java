package com.prilarel.skillmod.leaderboard;

import com.prilarel.skillmod.data.GlobalSettings;
import com.prilarel.skillmod.skills.Skill;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Saved per-skill leaderboards: one entry per player and skill, ranked by level, then XP.
 * Entries are kept in the overworld's saved data, so they survive restarts and players who are
 * offline still appear.
 */
public class LeaderboardManager extends SavedData {
    private static final Logger LOGGER = LoggerFactory.getLogger(LeaderboardManager.class);
    private static final String DATA_NAME = "skill_leaderboards";

    /**
     * Best first: higher level, then more XP. Equal standings fall back to the name so the order
     * does not depend on map iteration.
     */
    private static final Comparator<LeaderboardEntry> RANKING =
            Comparator.comparingInt(LeaderboardEntry::getLevel).reversed()
                    .thenComparing(Comparator.comparingInt(LeaderboardEntry::getExperience).reversed())
                    .thenComparing(LeaderboardEntry::getPlayerName, String.CASE_INSENSITIVE_ORDER);

    private final Map<Skill, Map<UUID, LeaderboardEntry>> entries = new ConcurrentHashMap<>();

    private LeaderboardManager() {
    }

    /**
     * Returns the server's leaderboards, loaded from the overworld's data storage or created if
     * none is saved. The storage keeps one instance per server, so every call sees the same
     * object.
     */
    public static LeaderboardManager getInstance(MinecraftServer server) {
        ServerLevel overworld = server.m_129783_();
        DimensionDataStorage storage = overworld.m_8895_();
        return storage.m_164861_(LeaderboardManager::load, LeaderboardManager::new, DATA_NAME);
    }

    /**
     * Inserts the player's entry for the skill or replaces the old one. Does nothing while
     * leaderboards are disabled in the global settings. Past the configured maximum, the lowest
     * entries of that skill are dropped.
     */
    public void updatePlayerEntry(UUID playerId, String playerName, Skill skill, int level, int experience) {
        if (!GlobalSettings.enableLeaderboards()) {
            return;
        }
        Map<UUID, LeaderboardEntry> skillEntries = entries.computeIfAbsent(skill, s -> new ConcurrentHashMap<>());
        LeaderboardEntry old = skillEntries.get(playerId);
        if (old != null && old.getLevel() == level && old.getExperience() == experience
                && old.getPlayerName().equals(playerName)) {
            return; // Nothing changed, nothing to save
        }
        skillEntries.put(playerId, new LeaderboardEntry(playerId, playerName, level, experience));

        int maxEntries = GlobalSettings.leaderboardMaxEntries();
        if (maxEntries > 0 && skillEntries.size() > maxEntries) {
            List<LeaderboardEntry> ranked = sorted(skill);
            for (LeaderboardEntry dropped : ranked.subList(maxEntries, ranked.size())) {
                skillEntries.remove(dropped.getPlayerId());
            }
        }
        m_77762_(); // Mark for saving
    }

    /**
     * Returns up to limit entries, best first, in a new list; index 0 is rank 1.
     */
    public List<LeaderboardEntry> getTopPlayers(Skill skill, int limit) {
        List<LeaderboardEntry> ranked = sorted(skill);
        if (limit <= 0) {
            return new ArrayList<>();
        }
        return new ArrayList<>(ranked.subList(0, Math.min(limit, ranked.size())));
    }

    /**
     * The player's 1-based rank in the skill, or empty when they have no entry in it.
     */
    public OptionalInt getPlayerRank(UUID playerId, Skill skill) {
        List<LeaderboardEntry> ranked = sorted(skill);
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).getPlayerId().equals(playerId)) {
                return OptionalInt.of(i + 1);
            }
        }
        return OptionalInt.empty();
    }

    /**
     * Number of players with an entry in the skill.
     */
    public int getSkillPlayerCount(Skill skill) {
        Map<UUID, LeaderboardEntry> skillEntries = entries.get(skill);
        return skillEntries == null ? 0 : skillEntries.size();
    }

    private List<LeaderboardEntry> sorted(Skill skill) {
        Map<UUID, LeaderboardEntry> skillEntries = entries.get(skill);
        List<LeaderboardEntry> ranked = skillEntries == null ? new ArrayList<>() : new ArrayList<>(skillEntries.values());
        ranked.sort(RANKING);
        return ranked;
    }

    // SavedData implementation
    /**
     * Each skill is stored under its enum name with a list of its entries.
     */
    @Override
    public @Nonnull CompoundTag m_7176_(@Nonnull CompoundTag tag) {
        CompoundTag skillsTag = new CompoundTag();
        for (Map.Entry<Skill, Map<UUID, LeaderboardEntry>> skillEntry : entries.entrySet()) {
            ListTag list = new ListTag();
            for (LeaderboardEntry entry : skillEntry.getValue().values()) {
                list.add(entry.serializeNBT());
            }
            skillsTag.m_128365_(skillEntry.getKey().name(), list);
        }
        tag.m_128365_("skills", skillsTag);
        return tag;
    }

    /**
     * A stored skill name that is no longer a Skill constant is skipped with a warning.
     */
    public static LeaderboardManager load(CompoundTag tag) {
        LeaderboardManager manager = new LeaderboardManager();
        CompoundTag skillsTag = tag.m_128469_("skills");
        for (String key : skillsTag.m_128431_()) {
            Skill skill;
            try {
                skill = Skill.valueOf(key);
            } catch (IllegalArgumentException e) {
                LOGGER.warn("Skipping leaderboard of unknown skill {}", key);
                continue;
            }
            Map<UUID, LeaderboardEntry> skillEntries = new ConcurrentHashMap<>();
            ListTag list = skillsTag.m_128437_(key, 10); // 10 = CompoundTag
            for (int i = 0; i < list.size(); i++) {
                LeaderboardEntry entry = new LeaderboardEntry(list.m_128728_(i));
                skillEntries.put(entry.getPlayerId(), entry);
            }
            manager.entries.put(skill, skillEntries);
        }
        return manager;
    }
}
