/*
 * Holds three settings slots, for construction, cooking and mount leveling, each an immutable
 * object whose no-argument constructor supplies defaults. The slots start with default objects,
 * and clear builds fresh default objects instead of nulling them. A getter therefore returns null
 * only if its setter was given null. Each setter replaces a whole object, so one field is changed
 * by building a new instance with the full constructor.
 */
package com.prilarel.skillmod.data;

/**
 * Holds skill-specific settings such as Construction, Cooking and mount leveling.
 */
public class SkillSpecificSettings {
    /**
     * Each slot starts with a default-built object, so the getters return usable values before any
     * setter runs.
     */
    private static ConstructionSettings constructionSettings = new ConstructionSettings();
    private static CookingSettings cookingSettings = new CookingSettings();
    private static MountLevelingSettings mountSettings = new MountLevelingSettings();

    /**
     * Restores defaults by building new instances rather than storing null.
     */
    public static void clear() {
        constructionSettings = new ConstructionSettings();
        cookingSettings = new CookingSettings();
        mountSettings = new MountLevelingSettings();
    }

    /**
     * Stored as given, including null, which the matching getter would then return.
     */
    public static void setConstructionSettings(ConstructionSettings settings) {
        constructionSettings = settings;
    }

    public static void setCookingSettings(CookingSettings settings) {
        cookingSettings = settings;
    }

    /**
     * Returns the shared instance, whose fields are final, so callers cannot change it.
     */
    public static ConstructionSettings getConstructionSettings() {
        return constructionSettings;
    }

    public static CookingSettings getCookingSettings() {
        return cookingSettings;
    }


    /**
     * Construction-specific settings.
     */
    public static class ConstructionSettings {
        /** Default XP per block */
        public final int defaultXp;

        /** Save chance gained per construction level (0.005 = +0.5% per level) */
        public final double saveChancePerLevel;

        /** Maximum construction save chance cap (0.99 = 99%) */
        public final double maxSaveChance;

        public ConstructionSettings() {
            this.defaultXp = 10;
            this.saveChancePerLevel = 0.005;
            this.maxSaveChance = 0.99;
        }

        /**
         * Arguments are stored without range checks, so the caller must keep values like the cap
         * within range.
         */
        public ConstructionSettings(int defaultXp, double saveChancePerLevel, double maxSaveChance) {
            this.defaultXp = defaultXp;
            this.saveChancePerLevel = saveChancePerLevel;
            this.maxSaveChance = maxSaveChance;
        }
    }

    /**
     * Cooking-specific settings.
     */
    public static class CookingSettings {
        /** Base burn chance (0.6 = 60%) */
        public final double burnChanceBase;

        /** Reduction in burn chance per level (0.008 = 0.8% reduction per level) */
        public final double burnChanceReductionPerLevel;

        /** Minimum burn chance (0.05 = 5% minimum) */
        public final double burnChanceMin;

        public CookingSettings() {
            this.burnChanceBase = 0.60;
            this.burnChanceReductionPerLevel = 0.008;
            this.burnChanceMin = 0.05;
        }

        /**
         * Arguments are stored without range checks, so a minimum above the base is accepted as
         * given.
         */
        public CookingSettings(double burnChanceBase, double burnChanceReductionPerLevel, double burnChanceMin) {
            this.burnChanceBase = burnChanceBase;
            this.burnChanceReductionPerLevel = burnChanceReductionPerLevel;
            this.burnChanceMin = burnChanceMin;
        }
    }

    /**
     * Works like the other setters: whole-object replacement with no null check.
     */
    public static void setMountLevelingSettings(MountLevelingSettings settings) {
        mountSettings = settings;
    }

    public static MountLevelingSettings getMountLevelingSettings() {
        return mountSettings;
    }


    /**
     * Mount tuning falls into groups: a passive XP interval and amount, per-level speed and health
     * gains, a speed threshold with its own XP interval and amount, and a boat distance interval
     * with its XP.
     */
    public static class MountLevelingSettings {
        public final boolean enabled;
        public final int maxLevel;
        public final int passiveXpIntervalTicks;
        public final int passiveXpAmount;
        public final double horseSpeedPerLevel;
        public final double boatSpeedPerLevel;
        public final double horseHealthPerLevel;
        public final double highSpeedThreshold;
        public final int highSpeedIntervalTicks;
        public final int highSpeedXp;
        public final int boatDistanceInterval;
        public final int boatDistanceXp;

        /**
         * Defaults are enabled, max level 50, 15 XP every 100 ticks, and the high-speed and
         * boat-distance values below.
         */
        public MountLevelingSettings() {
            this.enabled = true;
            this.maxLevel = 50;
            this.passiveXpIntervalTicks = 100;
            this.passiveXpAmount = 15;
            this.horseSpeedPerLevel = 0.01;
            this.boatSpeedPerLevel = 0.05;
            this.horseHealthPerLevel = 1.0;
            this.highSpeedThreshold = 0.5;
            this.highSpeedIntervalTicks = 80;
            this.highSpeedXp = 25;
            this.boatDistanceInterval = 50;
            this.boatDistanceXp = 30;
        }

        /**
         * Parameters follow field declaration order. Several neighbouring parameters share a type,
         * so two swapped ints or doubles still compile.
         */
        public MountLevelingSettings(boolean enabled, int maxLevel, int passiveXpIntervalTicks,
                                     int passiveXpAmount, double horseSpeedPerLevel, double boatSpeedPerLevel,
                                     double horseHealthPerLevel, double highSpeedThreshold,
                                     int highSpeedIntervalTicks, int highSpeedXp,
                                     int boatDistanceInterval, int boatDistanceXp) {
            this.enabled = enabled;
            this.maxLevel = maxLevel;
            this.passiveXpIntervalTicks = passiveXpIntervalTicks;
            this.passiveXpAmount = passiveXpAmount;
            this.horseSpeedPerLevel = horseSpeedPerLevel;
            this.boatSpeedPerLevel = boatSpeedPerLevel;
            this.horseHealthPerLevel = horseHealthPerLevel;
            this.highSpeedThreshold = highSpeedThreshold;
            this.highSpeedIntervalTicks = highSpeedIntervalTicks;
            this.highSpeedXp = highSpeedXp;
            this.boatDistanceInterval = boatDistanceInterval;
            this.boatDistanceXp = boatDistanceXp;
        }
    }
}
