/*
 * Keeps prayer-related values in plain static fields in two groups: set replaces the three XP
 * bonus values and setRuntime replaces the three runtime values. Each field keeps its initializer
 * value until the matching setter runs.
 */
package com.prilarel.skillmod.data;

/** XP bonus and runtime settings. */
public final class PrayerSettings {
    /**
     * These initializers are the values readers see before any setter is called.
     */
    private static double xpBonusPerLevel = 0.002;
    private static int xpBonusStartLevel = 30;
    private static double xpBonusMax = 0.14;
    private static double prayerDrainRate = 1.0;
    private static double prayerBonusMultiplier = 1.0;
    private static int maxPrayerPoints = 990;

    private PrayerSettings() {}

    /**
     * All three values are stored as given, with no range checks.
     */
    public static void set(double perLevel, int startLevel, double max) {
        xpBonusPerLevel = perLevel;
        xpBonusStartLevel = startLevel;
        xpBonusMax = max;
    }

    /**
     * Replaces all three runtime values together, so a caller changing one must pass the current
     * values of the other two.
     */
    public static void setRuntime(double drainRate, double bonusMult, int maxPoints) {
        prayerDrainRate = drainRate;
        prayerBonusMultiplier = bonusMult;
        maxPrayerPoints = maxPoints;
    }

    public static double xpBonusPerLevel() { return xpBonusPerLevel; }
    public static int xpBonusStartLevel() { return xpBonusStartLevel; }
    public static double xpBonusMax() { return xpBonusMax; }
    public static double prayerDrainRate() { return prayerDrainRate; }
    public static double prayerBonusMultiplier() { return prayerBonusMultiplier; }
    public static int maxPrayerPoints() { return maxPrayerPoints; }
}
