/*
 * Keeps two independent optional overrides for woodcutting abilities in AtomicReferences, where
 * null means no override and the getters return it as is. TreeFeller clamps its block and cooldown
 * values when built, but the efficiency bonus stores its values unchanged.
 */
package com.prilarel.skillmod.data;

import java.util.concurrent.atomic.AtomicReference;

/** Holds optional woodcutting ability tuning overrides. */
public final class WoodcuttingAbilityData {
    private WoodcuttingAbilityData() {}

    public static final class TreeFeller {
        public final boolean enabled;
        public final int minLevel;
        public final int maxBlocks;
        public final int cooldownSeconds;

        public TreeFeller(boolean enabled, int minLevel, int maxBlocks, int cooldownSeconds) {
            this.enabled = enabled;
            this.minLevel = minLevel;
            // maxBlocks is at least 1 and the cooldown at least 0, so TreeFeller(true, 10, 0, -5)
            // stores 1 and 0.
            this.maxBlocks = Math.max(1, maxBlocks);
            this.cooldownSeconds = Math.max(0, cooldownSeconds);
        }
    }

    /**
     * Same shape as MiningAbilityData.EfficiencyBonus but a separate type, so the two cannot be
     * swapped for each other.
     */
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

    private static final AtomicReference<TreeFeller> TREE_FELLER = new AtomicReference<>();
    private static final AtomicReference<EfficiencyBonus> EFF = new AtomicReference<>();

    /**
     * Empties both slots, after which treeFeller() and efficiency() return null.
     */
    public static void clear() { TREE_FELLER.set(null); EFF.set(null); }
    public static void setTreeFeller(TreeFeller treeFeller) { TREE_FELLER.set(treeFeller); }
    public static void setEfficiency(EfficiencyBonus efficiency) { EFF.set(efficiency); }
    public static TreeFeller treeFeller() { return TREE_FELLER.get(); }
    public static EfficiencyBonus efficiency() { return EFF.get(); }
}
