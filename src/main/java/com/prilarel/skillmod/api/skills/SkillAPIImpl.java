/*
 * Lets other mods read and change skill levels and XP by passing each call through to
 * SkillManager, PlayerSkillData and SkillData. It adds range checks where the API's long and int
 * types are wider than the mod's int storage or its level range. Event listeners sit in a static
 * list fed through notifyExperienceGained. XP multipliers are stored per instance in a map keyed
 * by source and skill name. Nothing else is cached here; each read goes back to the player's data.
 */
package com.prilarel.skillmod.api.skills;

import com.prilarel.skillmod.data.GlobalSettings;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillCategory;
import com.prilarel.skillmod.skills.SkillData;
import com.prilarel.skillmod.skills.SkillManager;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * ISkillAPI over SkillManager and the player's PlayerSkillData. UUID lookups find online players
 * only and answer 0 for anyone else. Multipliers are kept here; SkillManager applies them to the
 * XP the mod awards through its config-aware add.
 */
public class SkillAPIImpl implements ISkillAPI {

    private static final List<ISkillEventListener> listeners = new CopyOnWriteArrayList<>();
    /** "source|SKILL" -> multiplier */
    private final Map<String, Double> multipliers = new ConcurrentHashMap<>();

    /**
     * Called by PlayerSkillData after each XP gain of a server player: tells every listener of the
     * gain, of a level-up when the level rose, and of reaching the max level.
     */
    public static void notifyExperienceGained(ServerPlayer player, Skill skill, int amount, int newTotal, int oldLevel, int newLevel) {
        // Each listener gets all its events before the next listener starts: the gain always, a
        // level-up only when the level rose, and max level only on a rise that reaches the cap.
        // Example: going from 98 to 99 with a cap of 99 sends all three; XP gained while staying
        // at 99 sends only the gain.
        for (ISkillEventListener listener : listeners) {
            listener.onExperienceGained(player, skill, amount, newTotal);
            if (newLevel > oldLevel) {
                listener.onLevelUp(player, skill, newLevel, oldLevel);
                if (newLevel >= GlobalSettings.maxSkillLevel()) {
                    listener.onSkillMaxed(player, skill);
                }
            }
        }
    }

    private static Player online(UUID playerId) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Null when no server runs or the lookup finds no one; the UUID overloads turn that into
        // 0.
        return server == null ? null : server.m_6846_().m_11259_(playerId);
    }

    @Override
    public int getLevel(Player player, Skill skill) {
        return SkillManager.getLevel(player, skill);
    }

    @Override
    public int getLevel(UUID playerId, Skill skill) {
        Player player = online(playerId);
        return player == null ? 0 : getLevel(player, skill);
    }

    @Override
    public long getExperience(Player player, Skill skill) {
        return SkillManager.getExperience(player, skill);
    }

    @Override
    public long getExperience(UUID playerId, Skill skill) {
        Player player = online(playerId);
        return player == null ? 0 : getExperience(player, skill);
    }

    /** True when XP was added; SkillManager caps and refuses amounts as it does for the mod. */
    @Override
    public boolean addExperience(ServerPlayer player, Skill skill, long amount) {
        // Zero and negative amounts are refused outright.
        if (amount <= 0) {
            return false;
        }
        int before = SkillManager.getExperience(player, skill);
        // Amounts beyond the int range are clamped, so 5,000,000,000 is passed as 2,147,483,647,
        // because SkillManager takes an int.
        SkillManager.addExperience(player, skill, (int) Math.min(Integer.MAX_VALUE, amount));
        // Success is judged by whether the stored XP rose, so an add that SkillManager refuses, or
        // caps at the current total, reports false.
        return SkillManager.getExperience(player, skill) > before;
    }

    @Override
    public boolean setExperience(ServerPlayer player, Skill skill, long exp) {
        // Stored XP is an int, so values below 0 or above Integer.MAX_VALUE are refused rather
        // than cast.
        if (exp < 0 || exp > Integer.MAX_VALUE) {
            return false;
        }
        SkillManager.getPlayerSkills(player).setSkillExperience(skill, (int) exp);
        return true;
    }

    @Override
    public boolean setLevel(ServerPlayer player, Skill skill, int level) {
        // Valid levels run from 1 up to the configured maximum, inclusive; anything else is
        // refused.
        if (level < 1 || level > GlobalSettings.maxSkillLevel()) {
            return false;
        }
        SkillManager.getPlayerSkills(player).setSkillLevel(skill, level);
        return true;
    }

    @Override
    public boolean hasRequiredLevel(Player player, Skill skill, int requiredLevel) {
        return SkillManager.hasLevel(player, skill, requiredLevel);
    }

    @Override
    public boolean hasRequiredLevels(Player player, Map<Skill, Integer> requirements) {
        // An empty requirements map passes, since allMatch over no entries is true.
        return requirements.entrySet().stream().allMatch(e -> hasRequiredLevel(player, e.getKey(), e.getValue()));
    }

    @Override
    public long getExperienceForLevel(int level) {
        return SkillData.getXPForLevel(level);
    }

    @Override
    public int getLevelForExperience(long experience) {
        // Clamped to the int range that the level calculation takes, so a larger total gives the
        // level for Integer.MAX_VALUE XP.
        return SkillData.calculateLevelFromXP((int) Math.min(Integer.MAX_VALUE, experience));
    }

    @Override
    public List<Skill> getAllSkills() {
        return List.of(Skill.values());
    }

    @Override
    public List<Skill> getSkillsByCategory(SkillCategory category) {
        return Arrays.stream(Skill.values()).filter(skill -> skill.getCategory() == category).toList();
    }

    @Override
    public List<SkillCategory> getAllCategories() {
        return List.of(SkillCategory.values());
    }

    @Override
    public int getTotalLevel(Player player) {
        return SkillManager.getTotalLevel(player);
    }

    @Override
    public int getCombatLevel(Player player) {
        return SkillManager.getCombatLevel(player);
    }

    @Override
    public void registerExperienceMultiplier(String source, Skill skill, double multiplier, String description) {
        // One entry per source and skill: registering the same pair again replaces the old
        // multiplier. The description is not stored.
        multipliers.put(source + "|" + skill.name(), multiplier);
    }

    @Override
    public void removeExperienceMultiplier(String source, Skill skill) {
        multipliers.remove(source + "|" + skill.name());
    }

    /** The product of every multiplier registered for the skill; 1.0 when there is none. */
    @Override
    public double getExperienceMultiplier(Player player, Skill skill) {
        // Entries are matched by the "|SKILL" suffix of their key. Example: 1.5 from one source
        // and 2.0 from another give 3.0.
        return multipliers.entrySet().stream()
                .filter(e -> e.getKey().endsWith("|" + skill.name()))
                .mapToDouble(Map.Entry::getValue)
                .reduce(1.0, (a, b) -> a * b);
    }

    @Override
    public void registerSkillListener(ISkillEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterSkillListener(ISkillEventListener listener) {
        listeners.remove(listener);
    }
}
