/*
 * Holds one shared instance of each of the four service interfaces (skills, clans, achievements,
 * slayer) in static fields. Other code reads them through the getters, and each getter throws
 * IllegalStateException until initializeAPI has filled its field. The intended order is
 * initializeAPI once, then any number of getter calls, then shutdownAPI. Callers that may run
 * without the services present can call isAvailable first instead of catching the exception.
 */
package com.prilarel.skillmod.api;

import com.prilarel.skillmod.api.achievements.IAchievementAPI;
import com.prilarel.skillmod.api.clans.IClanAPI;
import com.prilarel.skillmod.api.skills.ISkillAPI;
import com.prilarel.skillmod.api.slayer.ISlayerAPI;

public final class PrilarelSkillAPI {
    
    private static ISkillAPI skillAPI;
    private static IClanAPI clanAPI;
    private static IAchievementAPI achievementAPI;
    private static ISlayerAPI slayerAPI;
    
    
    public static ISkillAPI getSkillAPI() {
        if (skillAPI == null) {
            throw new IllegalStateException("PrilarelSkillMod API not initialized! Make sure PrilarelSkillMod is loaded.");
        }
        return skillAPI;
    }
    
    
    public static IClanAPI getClanAPI() {
        if (clanAPI == null) {
            throw new IllegalStateException("PrilarelSkillMod API not initialized! Make sure PrilarelSkillMod is loaded.");
        }
        return clanAPI;
    }
    
    
    public static IAchievementAPI getAchievementAPI() {
        if (achievementAPI == null) {
            throw new IllegalStateException("PrilarelSkillMod API not initialized! Make sure PrilarelSkillMod is loaded.");
        }
        return achievementAPI;
    }
    
    
    public static ISlayerAPI getSlayerAPI() {
        if (slayerAPI == null) {
            throw new IllegalStateException("PrilarelSkillMod API not initialized! Make sure PrilarelSkillMod is loaded.");
        }
        return slayerAPI;
    }
    
    
    /**
     * True only when all four fields are non-null, so a false result means at least one getter
     * would throw.
     */
    public static boolean isAvailable() {
        return skillAPI != null && clanAPI != null && achievementAPI != null && slayerAPI != null;
    }
    
    
    public static String getVersion() {
        return "1.1.7";
    }
    
    
    /**
     * Only skillAPI is checked for a prior call, and the arguments are stored as given. After
     * shutdownAPI nulls the fields, a fresh call is accepted again.
     */
    public static void initializeAPI(ISkillAPI skills, IClanAPI clans, IAchievementAPI achievements, ISlayerAPI slayer) {
        if (skillAPI != null) {
            throw new IllegalStateException("PrilarelSkillMod API already initialized!");
        }
        
        skillAPI = skills;
        clanAPI = clans;
        achievementAPI = achievements;
        slayerAPI = slayer;
        
        System.out.println("PrilarelSkillMod API v" + getVersion() + " initialized successfully!");
    }
    
    
    /**
     * Clears every reference, so later getter calls throw until initializeAPI runs again.
     */
    public static void shutdownAPI() {
        skillAPI = null;
        clanAPI = null;
        achievementAPI = null;
        slayerAPI = null;
        
        System.out.println("PrilarelSkillMod API shutdown complete.");
    }
}
