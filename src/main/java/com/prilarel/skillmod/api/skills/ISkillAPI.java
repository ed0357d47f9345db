/*
 * Declares the skill service reached through PrilarelSkillAPI.getSkillAPI. Experience is stored as
 * a long and levels as an int, with getExperienceForLevel and getLevelForExperience converting
 * between the two. Changes to experience or level require a ServerPlayer, while reads accept any
 * Player or a UUID. Multipliers are registered per source and skill, and listeners receive gain,
 * level-up and maxed events.
 */
package com.prilarel.skillmod.api.skills;

import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillCategory;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public interface ISkillAPI {
    
    
    int getLevel(Player player, Skill skill);
    int getLevel(UUID playerId, Skill skill);
    long getExperience(Player player, Skill skill);
    long getExperience(UUID playerId, Skill skill);
    boolean addExperience(ServerPlayer player, Skill skill, long amount);
    boolean setExperience(ServerPlayer player, Skill skill, long exp);
    boolean setLevel(ServerPlayer player, Skill skill, int level);
    
    
    boolean hasRequiredLevel(Player player, Skill skill, int requiredLevel);
    /**
     * Takes a map from skill to required level, so several requirements can be checked in one
     * call.
     */
    boolean hasRequiredLevels(Player player, Map<Skill, Integer> requirements);
    long getExperienceForLevel(int level);
    int getLevelForExperience(long experience);
    
    
    List<Skill> getAllSkills();
    List<Skill> getSkillsByCategory(SkillCategory category);
    List<SkillCategory> getAllCategories();
    int getTotalLevel(Player player);
    int getCombatLevel(Player player);
    
    
    /**
     * Each multiplier is keyed by the pair of source and skill, and removeExperienceMultiplier
     * takes that same pair. getExperienceMultiplier returns the value that applies to a given
     * player.
     */
    void registerExperienceMultiplier(String source, Skill skill, double multiplier, String description);
    void removeExperienceMultiplier(String source, Skill skill);
    double getExperienceMultiplier(Player player, Skill skill);
    
    
    void registerSkillListener(ISkillEventListener listener);
    void unregisterSkillListener(ISkillEventListener listener);
    
    
    interface ISkillEventListener {
        default void onExperienceGained(ServerPlayer player, Skill skill, long experienceGained, long newTotal) {}
        /**
         * The new level comes before the old one, which is the reverse of the order used for
         * progress callbacks in the achievement listener.
         */
        default void onLevelUp(ServerPlayer player, Skill skill, int newLevel, int oldLevel) {}
        default void onSkillMaxed(ServerPlayer player, Skill skill) {}
    }
}
