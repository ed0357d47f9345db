/*
 * Declares the slayer service reached through PrilarelSkillAPI.getSlayerAPI. A player holds at
 * most one current task, assigned from a master id and a monster id with a kill amount. The task
 * is advanced by passing each killed entity to updateTaskProgress, then completed or cancelled.
 * Masters and monsters are registered under a mod id, and the monster's matches method decides
 * whether an entity counts. Points and experience are tracked per player, and changes require a
 * ServerPlayer.
 */
package com.prilarel.skillmod.api.slayer;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public interface ISlayerAPI {
    
    
    /**
     * Returns Optional because a player may have no task assigned.
     */
    Optional<ISlayerTask> getCurrentTask(Player player);
    boolean assignTask(ServerPlayer player, String masterId, String monsterId, int amount);
    boolean cancelTask(ServerPlayer player);
    boolean completeTask(ServerPlayer player);
    /**
     * Takes the killed entity itself, so the implementation can test it against the task's monster
     * definition before counting it.
     */
    boolean updateTaskProgress(ServerPlayer player, Entity killedEntity);
    
    
    int getSlayerLevel(Player player);
    int getSlayerExperience(Player player);
    int getTotalTasksCompleted(Player player);
    int getTasksCompletedForMonster(Player player, String monsterId);
    int getCurrentStreak(Player player);
    int getHighestStreak(Player player);
    
    
    Optional<ISlayerMaster> getSlayerMaster(String masterId);
    List<ISlayerMaster> getAllSlayerMasters();
    List<ISlayerMaster> getAvailableSlayerMasters(Player player);
    boolean registerSlayerMaster(String modId, ISlayerMaster master);
    boolean unregisterSlayerMaster(String modId, String masterId);
    
    
    Optional<ISlayerMonster> getSlayerMonster(String monsterId);
    List<ISlayerMonster> getAllSlayerMonsters();
    boolean registerSlayerMonster(String modId, ISlayerMonster monster);
    boolean unregisterSlayerMonster(String modId, String monsterId);
    /**
     * Checks an entity against one specific monster id. ISlayerMonster.matches performs the same
     * test on a monster object.
     */
    boolean isSlayerMonster(Entity entity, String monsterId);
    
    
    int getSlayerPoints(Player player);
    boolean addSlayerPoints(ServerPlayer player, int points);
    /**
     * Returns a boolean, separate from addSlayerPoints, so a spend the implementation refuses can
     * be reported to the caller.
     */
    boolean spendSlayerPoints(ServerPlayer player, int points);
    
    
    void registerSlayerListener(ISlayerEventListener listener);
    void unregisterSlayerListener(ISlayerEventListener listener);
    
    
    interface ISlayerTask {
        UUID getTaskId();
        UUID getPlayerId();
        String getMasterId();
        String getMonsterId();
        int getTargetAmount();
        int getCurrentProgress();
        boolean isCompleted();
        long getAssignedTime();
        double getDifficultyMultiplier();
    }
    
    
    /**
     * getAssignableMonsters lists the monster ids this master may hand out. getMinimumCombatLevel
     * sets a combat level threshold for the master.
     */
    interface ISlayerMaster {
        String getId();
        String getName();
        String getDescription();
        int getMinimumCombatLevel();
        List<String> getAssignableMonsters();
        int getBasePoints();
        double getExperienceMultiplier();
    }
    
    
    /**
     * getMinAmount and getMaxAmount describe the range of kill counts for this monster.
     * matches(Entity) is the hook a registering mod supplies to recognise its creature.
     */
    interface ISlayerMonster {
        String getId();
        String getName();
        String getEntityType();
        int getMinAmount();
        int getMaxAmount();
        int getExperiencePerKill();
        int getRequiredCombatLevel();
        boolean matches(Entity entity);
    }
    
    
    /**
     * All callbacks have empty defaults. onTaskCompleted also receives the points and experience
     * awarded for the finished task.
     */
    interface ISlayerEventListener {
        default void onTaskAssigned(ServerPlayer player, ISlayerTask task) {}
        default void onTaskCompleted(ServerPlayer player, ISlayerTask task, int pointsAwarded, int experienceAwarded) {}
        default void onTaskCancelled(ServerPlayer player, ISlayerTask task) {}
        default void onTaskProgress(ServerPlayer player, ISlayerTask task, Entity killedEntity) {}
        default void onSlayerMasterRegistered(String modId, ISlayerMaster master) {}
        default void onSlayerMonsterRegistered(String modId, ISlayerMonster monster) {}
    }
}
