/*
 * Declares the achievement service that callers reach through PrilarelSkillAPI.getAchievementAPI.
 * Lookups take any Player, while awarding, removing and progress changes require a ServerPlayer.
 * Other mods can add achievements under their mod id through ICustomAchievement, whose conditions
 * are evaluated against a player. Listeners registered here receive completion, progress and
 * registration callbacks.
 */
package com.prilarel.skillmod.api.achievements;

import java.util.List;
import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public interface IAchievementAPI {
    
    boolean hasCompletedAchievement(Player player, String achievementId);
    boolean awardAchievement(ServerPlayer player, String achievementId);
    boolean removeAchievement(ServerPlayer player, String achievementId);
    List<String> getCompletedAchievements(Player player);
    double getCompletionPercentage(Player player);
    
    
    Optional<IAchievementInfo> getAchievementInfo(String achievementId);
    List<IAchievementInfo> getAllAchievements();
    List<IAchievementInfo> getAchievementsByCategory(String category);
    List<IAchievementInfo> getAvailableAchievements(Player player);
    
    
    boolean registerCustomAchievement(String modId, ICustomAchievement achievement);
    boolean unregisterCustomAchievement(String modId, String achievementId);
    boolean checkCustomAchievementConditions(Player player, String achievementId);
    
    
    /**
     * Sets progress to an absolute value, whereas incrementAchievementProgress below adds a delta
     * to the stored value.
     */
    boolean updateAchievementProgress(ServerPlayer player, String achievementId, int progress);
    boolean incrementAchievementProgress(ServerPlayer player, String achievementId, int amount);
    int getAchievementProgress(Player player, String achievementId);
    
    
    void registerAchievementListener(IAchievementEventListener listener);
    void unregisterAchievementListener(IAchievementEventListener listener);
    
    
    /**
     * Read-only view of a defined achievement. getTargetProgress and isProgressive describe
     * achievements completed by reaching a count rather than in a single step.
     */
    interface IAchievementInfo {
        String getId();
        String getName();
        String getDescription();
        String getCategory();
        String getDifficulty();
        List<String> getPrerequisites();
        boolean isProgressive();
        int getTargetProgress();
        int getRewardPoints();
    }
    
    
    /**
     * Only id, name, description, category and checkConditions must be written by a registering
     * mod. The defaults make an achievement non-progressive, with no prerequisites, a target
     * progress of -1 and a reward of 1 point.
     */
    interface ICustomAchievement {
        String getId();
        String getName();
        String getDescription();
        String getCategory();
        boolean checkConditions(Player player);
        
        default List<String> getPrerequisites() {
            return List.of();
        }
        
        default boolean isProgressive() {
            return false;
        }
        
        default int getTargetProgress() {
            return -1;
        }
        
        default int getRewardPoints() {
            return 1;
        }
    }
    
    
    /**
     * Every callback has an empty default body, so a listener overrides only the events it cares
     * about. onAchievementProgress passes both old and new values, letting a listener compute the
     * change.
     */
    interface IAchievementEventListener {
        default void onAchievementCompleted(ServerPlayer player, IAchievementInfo achievement) {}
        default void onAchievementProgress(ServerPlayer player, IAchievementInfo achievement, int oldProgress, int newProgress) {}
        default void onCustomAchievementRegistered(String modId, ICustomAchievement achievement) {}
    }
}
