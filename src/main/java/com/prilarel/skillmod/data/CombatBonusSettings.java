/*
 * Holds six combat tunables as volatile statics, so values written on one thread are visible to
 * readers on other threads. set overwrites all six without range checks, and clear restores the
 * built-in defaults.
 */
package com.prilarel.skillmod.data;

/** Data-driven tunables for combat bonuses. */
public final class CombatBonusSettings {
    private CombatBonusSettings() {}

    /**
     * These initial values are repeated in clear. Change both together, or a fresh start and a
     * reload will disagree.
     */
    private static volatile double attackDamagePerLevel = 0.10;
    private static volatile double strengthDamagePerLevel = 0.01;
    private static volatile double defenceReductionPerLevel = 0.01;
    private static volatile double rangedDamagePerLevel = 0.01;
    private static volatile double magicDamagePerLevel = 0.18;
    private static volatile int maxHitpointsBonus = 30;

    public static void clear() {
        attackDamagePerLevel = 0.10;
        strengthDamagePerLevel = 0.01;
        defenceReductionPerLevel = 0.01;
        rangedDamagePerLevel = 0.01;
        magicDamagePerLevel = 0.18;
        maxHitpointsBonus = 30;
    }

    /**
     * Each field is written separately, so a concurrent reader may briefly see a mix of old and
     * new values.
     */
    public static void set(double attack, double strength, double defence, double ranged, double magic, int maxHpBonus) {
        attackDamagePerLevel = attack;
        strengthDamagePerLevel = strength;
        defenceReductionPerLevel = defence;
        rangedDamagePerLevel = ranged;
        magicDamagePerLevel = magic;
        maxHitpointsBonus = maxHpBonus;
    }

    public static double attackDamagePerLevel() { return attackDamagePerLevel; }
    public static double strengthDamagePerLevel() { return strengthDamagePerLevel; }
    public static double defenceReductionPerLevel() { return defenceReductionPerLevel; }
    public static double rangedDamagePerLevel() { return rangedDamagePerLevel; }
    public static double magicDamagePerLevel() { return magicDamagePerLevel; }
    public static int maxHitpointsBonus() { return maxHitpointsBonus; }
}
