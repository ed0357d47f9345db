/*
 * Holds the client's copy of slayer quest state in static fields. updateSlayerData replaces all of
 * it at once, and the getters read it. The quest list is copied both when it is stored and when it
 * is returned, so a caller's list is never shared with the cache.
 */
package com.prilarel.skillmod.client;

import com.prilarel.skillmod.slayer.SlayerQuest;

import java.util.ArrayList;
import java.util.List;

public class ClientSlayerDataManager {
    private static List<SlayerQuest> availableQuests = new ArrayList<>();
    private static SlayerQuest activeQuest = null;
    private static boolean hasCompletedQuest = false;
    
    public static void updateSlayerData(List<SlayerQuest> quests, SlayerQuest active, boolean completed) {
        // Copying means later changes to the caller's list don't reach the cache. A null list
        // would throw here.
        availableQuests = new ArrayList<>(quests);
        activeQuest = active;
        hasCompletedQuest = completed;
    }
    
    public static List<SlayerQuest> getAvailableQuests() {
        return new ArrayList<>(availableQuests);
    }
    
    public static SlayerQuest getActiveQuest() {
        return activeQuest;
    }
    
    public static boolean hasActiveQuest() {
        return activeQuest != null;
    }
    
    public static boolean hasCompletedAnyQuest() {
        return hasCompletedQuest;
    }
    
    /**
     * The list is cleared in place, which is fine because the stored list is always this class's
     * own copy.
     */
    public static void clear() {
        availableQuests.clear();
        activeQuest = null;
        hasCompletedQuest = false;
    }
}
