/*
 * Holds a shared list of thieving tiers, kept sorted by minimum level, and maps a player level to
 * one tier. Each tier has a level range, an XP reward and weighted loot entries. clear and addTier
 * are package-private, so a loader in this package can rebuild the list, while getTierForLevel and
 * allTiers only read it.
 */
package com.prilarel.skillmod.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * Simple in-memory representation of data-driven thieving tiers.
 */
public final class DataDrivenThieving {
    private DataDrivenThieving() {}

    public static final class LootEntry {
        public final ResourceLocation itemId;
        public final int min;
        public final int max;
        public final int weight;
        public LootEntry(ResourceLocation itemId, int min, int max, int weight) {
            this.itemId = itemId;
            // The minimum amount is raised to at least 1, and the maximum is raised to the minimum
            // if it is lower; e.g. min 0, max -3 becomes min 1, max 1.
            this.min = Math.max(1, min);
            this.max = Math.max(this.min, max);
            this.weight = Math.max(1, weight);
        }
    }

    public static final class Tier {
        public final String name;
        public final int minLevel;
        public final int maxLevel;
        public final int xp;
        public final List<LootEntry> loot;
        public Tier(String name, int minLevel, int maxLevel, int xp, List<LootEntry> loot) {
            this.name = name;
            this.minLevel = Math.max(1, minLevel);
            this.maxLevel = Math.max(this.minLevel, maxLevel);
            this.xp = Math.max(0, xp);
            // List.copyOf makes an unmodifiable copy and throws NullPointerException for a null
            // list or null entries.
            this.loot = List.copyOf(loot);
        }
    }

    private static final List<Tier> TIERS = new ArrayList<>();

    static void clear() { TIERS.clear(); }
    /**
     * Sorting after every insert keeps the list ordered by minLevel; the sort is stable, so tiers
     * with equal minLevel stay in insertion order.
     */
    static void addTier(Tier t) { TIERS.add(t); TIERS.sort(Comparator.comparingInt(a -> a.minLevel)); }

    public static Optional<Tier> getTierForLevel(int level) {
        if (TIERS.isEmpty()) return Optional.empty();
        // The first tier whose range holds the level wins, so with overlapping ranges the tier
        // with the lowest minLevel is chosen.
        for (Tier t : TIERS) {
            if (level >= t.minLevel && level <= t.maxLevel) return Optional.of(t);
        }
        // choose highest tier whose minLevel <= level, else empty
        Tier best = null;
        // Because the list is sorted ascending, the last match is the highest tier starting at or
        // below the level; e.g. tiers 1-10 and 20-30 give 1-10 for level 15, 20-30 for level 40,
        // and empty for level 0.
        for (Tier t : TIERS) {
            if (t.minLevel <= level) best = t;
        }
        return Optional.ofNullable(best);
    }

    /**
     * The view is backed by the live list, so it shows later clear and addTier calls.
     */
    public static List<Tier> allTiers() { return Collections.unmodifiableList(TIERS); }
}
