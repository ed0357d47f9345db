/*
 * Holds one shared set of mastery bonuses in an AtomicReference, and each accessor falls back to a
 * built-in default while nothing is set. set swaps in a whole Bonuses object at once and clear
 * goes back to the defaults. get hands out the raw reference, which is null until set is called,
 * so callers that want defaults use the named accessors.
 */
package com.prilarel.skillmod.data;

import java.util.concurrent.atomic.AtomicReference;

public final class MasteryData {
    private MasteryData() {}

    /**
     * Immutable bundle: every field is final and assigned once in the full constructor.
     */
    public static final class Bonuses {
        public final int levelRequirement;
        public final double damageBonus;
        public final double efficiencyBonus;
        public final double rareDropBonus;
        public final double gatheringEfficiencyPerLevel;
        public final double bonusDropChancePerLevel;
        public final int bonusDropMaxLevel;

        /**
         * The four-argument form fills the per-level fields with 0.01, 0.005 and 99, the same
         * values as the DEFAULT_ constants, so those three fields match the unset fallbacks.
         */
        public Bonuses(int levelRequirement, double damageBonus, double efficiencyBonus, double rareDropBonus) {
            this(levelRequirement, damageBonus, efficiencyBonus, rareDropBonus, 0.01, 0.005, 99);
        }

        public Bonuses(int levelRequirement, double damageBonus, double efficiencyBonus, double rareDropBonus,
                double gatheringEfficiencyPerLevel, double bonusDropChancePerLevel, int bonusDropMaxLevel) {
            this.levelRequirement = levelRequirement;
            this.damageBonus = damageBonus;
            this.efficiencyBonus = efficiencyBonus;
            this.rareDropBonus = rareDropBonus;
            this.gatheringEfficiencyPerLevel = gatheringEfficiencyPerLevel;
            this.bonusDropChancePerLevel = bonusDropChancePerLevel;
            this.bonusDropMaxLevel = bonusDropMaxLevel;
        }
    }

    /**
     * A null value means not configured, and each accessor below then returns its matching
     * DEFAULT_ constant.
     */
    private static final AtomicReference<Bonuses> DATA = new AtomicReference<>();

    private static final int DEFAULT_LEVEL_REQ = 90;
    private static final double DEFAULT_DAMAGE = 0.25;
    private static final double DEFAULT_EFF = 0.20;
    private static final double DEFAULT_RARE = 0.15;

    private static final double DEFAULT_GATHERING_EFF_PER_LEVEL = 0.01;
    private static final double DEFAULT_BONUS_DROP_CHANCE_PER_LEVEL = 0.005;
    private static final int DEFAULT_BONUS_DROP_MAX_LEVEL = 99;

    /**
     * After clear, get returns null and the accessors return defaults, for example
     * levelRequirement() gives 90.
     */
    public static void clear() {
        DATA.set(null);
    }

    public static void set(Bonuses bonuses) {
        DATA.set(bonuses);
    }

    public static Bonuses get() {
        return DATA.get();
    }

    public static int levelRequirement() {
        // The reference is read once into a local, so the null check and the field read use the
        // same instance even if set runs in between.
        Bonuses b = DATA.get();
        return b != null ? b.levelRequirement : DEFAULT_LEVEL_REQ;
    }

    public static double damageBonus() {
        Bonuses b = DATA.get();
        return b != null ? b.damageBonus : DEFAULT_DAMAGE;
    }

    public static double efficiencyBonus() {
        Bonuses b = DATA.get();
        return b != null ? b.efficiencyBonus : DEFAULT_EFF;
    }

    public static double rareDropBonus() {
        Bonuses b = DATA.get();
        return b != null ? b.rareDropBonus : DEFAULT_RARE;
    }

    public static double gatheringEfficiencyPerLevel() {
        Bonuses b = DATA.get();
        return b != null ? b.gatheringEfficiencyPerLevel : DEFAULT_GATHERING_EFF_PER_LEVEL;
    }

    public static double bonusDropChancePerLevel() {
        Bonuses b = DATA.get();
        return b != null ? b.bonusDropChancePerLevel : DEFAULT_BONUS_DROP_CHANCE_PER_LEVEL;
    }

    public static int bonusDropMaxLevel() {
        Bonuses b = DATA.get();
        return b != null ? b.bonusDropMaxLevel : DEFAULT_BONUS_DROP_MAX_LEVEL;
    }
}
