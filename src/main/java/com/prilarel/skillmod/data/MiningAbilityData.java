/*
 * Keeps two independent optional overrides for mining abilities, each in its own AtomicReference.
 * A null slot means no override, and unlike MasteryData there is no fallback: the getters return
 * null and callers must handle it.
 */
package com.prilarel.skillmod.data;

import java.util.concurrent.atomic.AtomicReference;

/** Holds optional mining ability tuning overrides. */
public final class MiningAbilityData {
    private MiningAbilityData() {}

    /**
     * Values are stored exactly as passed, with no range clamping, unlike
     * WoodcuttingAbilityData.TreeFeller.
     */
    public static final class AoeMining {
        public final boolean enabled;
        public final int minLevel;
        public final double xpMultiplier;
        public final int extraDurabilityPerBlock;
        public AoeMining(boolean enabled, int minLevel, double xpMultiplier, int extraDurabilityPerBlock) {
            this.enabled = enabled;
            this.minLevel = minLevel;
            this.xpMultiplier = xpMultiplier;
            this.extraDurabilityPerBlock = extraDurabilityPerBlock;
        }
    }

    public static final class EfficiencyBonus {
        public final boolean enabled;
        public final double perLevel;
        public final double maxBonus;
        public EfficiencyBonus(boolean enabled, double perLevel, double maxBonus) {
            this.enabled = enabled;
            this.perLevel = perLevel;
            this.maxBonus = maxBonus;
        }
    }

    /**
     * The two slots are set separately, so replacing one leaves the other unchanged.
     */
    private static final AtomicReference<AoeMining> AOE = new AtomicReference<>();
    private static final AtomicReference<EfficiencyBonus> EFF = new AtomicReference<>();

    /**
     * Empties both slots, after which aoe() and efficiency() return null.
     */
    public static void clear() { AOE.set(null); EFF.set(null); }
    public static void setAoe(AoeMining aoeMining) { AOE.set(aoeMining); }
    public static void setEfficiency(EfficiencyBonus efficiency) { EFF.set(efficiency); }
    public static AoeMining aoe() { return AOE.get(); }
    public static EfficiencyBonus efficiency() { return EFF.get(); }
}
