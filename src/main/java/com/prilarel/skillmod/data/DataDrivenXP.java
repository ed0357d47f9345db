/*
 * Stores per-skill XP tables loaded from data, plus per-skill buryable item sets and per-entity
 * combat XP and level requirements with defaults to fall back on. A fixed set of block skills
 * sends XP entries to the block tables; every other skill uses the item tables. Each table has
 * exact-id entries and tag entries. A loader in this package is meant to call clear and then
 * refill through the package-private put and add methods, while the public getters answer lookups.
 * XP lookups check the exact id before any tag and return 0 when nothing matches.
 */
package com.prilarel.skillmod.data;

import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Simple registry for data-driven XP mappings parsed from JSON resources.
 */
public final class DataDrivenXP {
    private DataDrivenXP() {}

    // skill -> (block id -> xp)
    private static final Map<String, Map<ResourceLocation, Integer>> DIRECT_BLOCK_XP = new HashMap<>();
    private static final Map<String, Map<ResourceLocation, Integer>> DIRECT_ITEM_XP = new HashMap<>();

    // skill -> (tag -> xp)
    private static final Map<String, Map<TagKey<Block>, Integer>> TAG_BLOCK_XP = new HashMap<>();
    private static final Map<String, Map<TagKey<Item>, Integer>> TAG_ITEM_XP = new HashMap<>();

    // skill -> buryable item ids
    private static final Map<String, Set<ResourceLocation>> BURYABLE_ITEMS = new HashMap<>();

    // Combat mob XP & requirements
    private static final Map<ResourceLocation, Integer> COMBAT_ENTITY_XP = new HashMap<>();
    private static final Map<ResourceLocation, Integer> COMBAT_ENTITY_LEVEL_REQ = new HashMap<>();
    /**
     * clear restores these two defaults, and setCombatDefaults clamps new values to at least 0 and
     * at least 1.
     */
    private static int COMBAT_DEFAULT_XP = 0;
    private static int COMBAT_DEFAULT_LEVEL_REQ = 1;

    /**
     * Only these five names route to the block tables; any other string, including an unknown
     * skill, goes to the item tables, and a null skill throws NullPointerException in the switch.
     */
    private static boolean isBlockSkill(String skill) {
        switch (skill) {
            case "mining", "woodcutting", "farming", "construction", "excavation" -> { return true; }
            default -> { return false; }
        }
    }

    static void clear() {
        DIRECT_BLOCK_XP.clear();
        DIRECT_ITEM_XP.clear();
        TAG_BLOCK_XP.clear();
        TAG_ITEM_XP.clear();
        BURYABLE_ITEMS.clear();
        COMBAT_ENTITY_XP.clear();
        COMBAT_ENTITY_LEVEL_REQ.clear();
        COMBAT_DEFAULT_XP = 0;
        COMBAT_DEFAULT_LEVEL_REQ = 1;
    }

    /**
     * A later entry for the same skill and id overwrites the earlier one.
     */
    static void putDirect(String skill, ResourceLocation id, int xp) {
        if (isBlockSkill(skill)) {
            DIRECT_BLOCK_XP.computeIfAbsent(skill, k -> Maps.newHashMap()).put(id, xp);
        } else {
            DIRECT_ITEM_XP.computeIfAbsent(skill, k -> Maps.newHashMap()).put(id, xp);
        }
    }

    static void putTag(String skill, ResourceLocation tagId, int xp) {
        if (isBlockSkill(skill)) {
            // The tag id is wrapped as a block tag key here and as an item tag key in the other
            // branch, matching the map it goes into.
            TAG_BLOCK_XP.computeIfAbsent(skill, k -> Maps.newHashMap()).put(TagKey.m_203882_(Registries.f_256747_, tagId), xp);
        } else {
            TAG_ITEM_XP.computeIfAbsent(skill, k -> Maps.newHashMap()).put(TagKey.m_203882_(Registries.f_256913_, tagId), xp);
        }
    }

    /**
     * The direct table is keyed by idFallback and the tag table is checked against block; e.g. an
     * id with a direct value of 5 that is also in a tag worth 3 returns 5.
     */
    public static int getBlockXP(String skill, Block block, ResourceLocation idFallback) {
        // Direct first
        Map<ResourceLocation, Integer> direct = DIRECT_BLOCK_XP.get(skill);
        if (direct != null) {
            Integer val = direct.get(idFallback);
            if (val != null) return val;
        }
        // Tags second
        Map<TagKey<Block>, Integer> tagMap = TAG_BLOCK_XP.get(skill);
        if (tagMap != null && block != null) {
            // HashMap iteration order is unspecified, so if the block is in two mapped tags with
            // different XP, which value is returned is not fixed.
            for (Map.Entry<TagKey<Block>, Integer> e : tagMap.entrySet()) {
                if (block.m_204297_().m_203656_(e.getKey())) return e.getValue();
            }
        }
        return 0;
    }

    public static int getItemXP(String skill, Item item, ResourceLocation idFallback) {
        // Direct first
        Map<ResourceLocation, Integer> direct = DIRECT_ITEM_XP.get(skill);
        if (direct != null) {
            Integer val = direct.get(idFallback);
            if (val != null) return val;
        }
        // Tags second
        Map<TagKey<Item>, Integer> tagMap = TAG_ITEM_XP.get(skill);
        // Same order and tie behaviour as getBlockXP: the exact id first, then the first matching
        // item tag in unspecified order.
        if (tagMap != null && item != null) {
            for (Map.Entry<TagKey<Item>, Integer> e : tagMap.entrySet()) {
                if (item.m_204114_().m_203656_(e.getKey())) return e.getValue();
            }
        }
        return 0;
    }

    // ---- Buryable items
    static void addBuryableItem(String skill, ResourceLocation itemId) {
        BURYABLE_ITEMS.computeIfAbsent(skill, k -> new HashSet<>()).add(itemId);
    }

    public static boolean isBuryableItem(String skill, ResourceLocation itemId) {
        Set<ResourceLocation> items = BURYABLE_ITEMS.get(skill);
        return items != null && items.contains(itemId);
    }

    // ---- Combat mob mapping
    public static void putCombatEntity(ResourceLocation id, int xp, int levelReq) {
        // Negative XP is not stored, so that entity falls back to the default XP; a requirement of
        // 1 or less is not stored either, so that entity uses the default requirement even when
        // that default is higher.
        if (xp >= 0) COMBAT_ENTITY_XP.put(id, xp);
        if (levelReq > 1) COMBAT_ENTITY_LEVEL_REQ.put(id, levelReq);
    }

    public static void setCombatDefaults(int defaultXp, int defaultLevelReq) {
        // e.g. (-5, 0) stores 0 XP and a level requirement of 1.
        COMBAT_DEFAULT_XP = Math.max(0, defaultXp);
        COMBAT_DEFAULT_LEVEL_REQ = Math.max(1, defaultLevelReq);
    }

    public static int getCombatEntityXP(ResourceLocation id) {
        Integer xp = COMBAT_ENTITY_XP.get(id);
        if (xp != null) return xp;
        // If defaults are zero, effectively disable XP from generic combat
        return COMBAT_DEFAULT_XP;
    }

    public static int getCombatEntityLevelRequired(ResourceLocation id) {
        Integer lvl = COMBAT_ENTITY_LEVEL_REQ.get(id);
        if (lvl != null) return lvl;
        return COMBAT_DEFAULT_LEVEL_REQ;
    }
}
