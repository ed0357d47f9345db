/*
 * Keeps skill gates keyed by item, block and recipe id and by item and block tag, plus one default
 * failure action per domain. Each gate is a map of skill name to level, together with a failure
 * action and a rarity. A loader fills the maps through the add methods after clear. getForItem and
 * getForBlock try the exact id before any tag gate. Only item ids merge on repeated adds; block,
 * recipe and tag adds replace the earlier gate for the same key.
 */
package com.prilarel.skillmod.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Holds data-driven skill requirements for items, blocks and recipes.
 */
public final class DataDrivenRequirements {
    private DataDrivenRequirements() {}

    public enum FailMode { BLOCK, PENALIZE }
    public static final class OnFail {
        public final FailMode mode; public final String message;
        public OnFail(FailMode mode, String message){ this.mode = mode; this.message = message; }
    }
    public static final class SkillGate {
        public final Map<String, Integer> requiredSkills;
        public final OnFail onFail;
        public final ItemRarity rarity;
        /**
         * A gate built without a rarity defaults to COMMON, and so does one given a null rarity in
         * the three-argument form.
         */
        public SkillGate(Map<String, Integer> requiredSkills, OnFail onFail){
            this.requiredSkills = requiredSkills; this.onFail = onFail; this.rarity = ItemRarity.COMMON;
        }
        public SkillGate(Map<String, Integer> requiredSkills, OnFail onFail, ItemRarity rarity){
            this.requiredSkills = requiredSkills; this.onFail = onFail; this.rarity = rarity != null ? rarity : ItemRarity.COMMON;
        }
    }
    public enum Domain { ITEMS, BLOCKS, RECIPES }
    /**
     * These are the per-domain fallbacks returned by domainDefault. Each starts as BLOCK with the
     * '{list}' placeholder message, and clear restores that.
     */
    private static OnFail defaultItemsOnFail = new OnFail(FailMode.BLOCK, "Requires {list}.");
    private static OnFail defaultBlocksOnFail = new OnFail(FailMode.BLOCK, "Requires {list}.");
    private static OnFail defaultRecipesOnFail = new OnFail(FailMode.BLOCK, "Requires {list}.");

    private static final Map<ResourceLocation, SkillGate> ITEM_REQS = new HashMap<>();
    private static final Map<ResourceLocation, SkillGate> BLOCK_REQS = new HashMap<>();
    private static final Map<ResourceLocation, SkillGate> RECIPE_REQS = new HashMap<>();

    private static final Map<TagKey<Item>, SkillGate> ITEM_TAG_REQS = new HashMap<>();
    private static final Map<TagKey<Block>, SkillGate> BLOCK_TAG_REQS = new HashMap<>();

    public static void clear() {
        ITEM_REQS.clear();
        BLOCK_REQS.clear();
        RECIPE_REQS.clear();
        ITEM_TAG_REQS.clear();
        BLOCK_TAG_REQS.clear();
        defaultItemsOnFail = new OnFail(FailMode.BLOCK, "Requires {list}.");
        defaultBlocksOnFail = new OnFail(FailMode.BLOCK, "Requires {list}.");
        defaultRecipesOnFail = new OnFail(FailMode.BLOCK, "Requires {list}.");
    }

    public static void setDefaultOnFail(Domain domain, OnFail onFail) {
        // A null onFail is ignored, leaving the current default in place.
        if (onFail == null) return;
        switch (domain) {
            case ITEMS -> defaultItemsOnFail = onFail;
            case BLOCKS -> defaultBlocksOnFail = onFail;
            case RECIPES -> defaultRecipesOnFail = onFail;
        }
    }

    public static void addItemRequirement(ResourceLocation itemId, SkillGate gate) {
        SkillGate existing = ITEM_REQS.get(itemId);
        if (existing != null) {
            // Merge required skills and keep the higher rarity.
            Map<String, Integer> mergedReqs = new HashMap<>(existing.requiredSkills);
            mergedReqs.putAll(gate.requiredSkills);
            // The rarity with the higher enum ordinal wins. An existing null rarity counts as -1,
            // so any non-null new rarity replaces it.
            ItemRarity mergedRarity = (gate.rarity != null && gate.rarity.ordinal() > (existing.rarity != null ? existing.rarity.ordinal() : -1))
                    ? gate.rarity : existing.rarity;
            // The first onFail seen is kept unless it was null.
            SkillGate merged = new SkillGate(mergedReqs, existing.onFail != null ? existing.onFail : gate.onFail, mergedRarity);
            ITEM_REQS.put(itemId, merged);
        } else {
            ITEM_REQS.put(itemId, gate);
        }
    }

    public static void addItemTagRequirement(ResourceLocation tag, SkillGate gate) {
        // Builds a TagKey<Item> from the tag id. A second gate for the same tag replaces the first
        // instead of merging.
        ITEM_TAG_REQS.put(TagKey.m_203882_(Registries.f_256913_, tag), gate);
    }

    /**
     * Unlike items, a repeated block or recipe id simply overwrites the earlier gate.
     */
    public static void addBlockRequirement(ResourceLocation blockId, SkillGate gate) { BLOCK_REQS.put(blockId, gate); }

    public static void addBlockTagRequirement(ResourceLocation tag, SkillGate gate) {
        BLOCK_TAG_REQS.put(TagKey.m_203882_(Registries.f_256747_, tag), gate);
    }

    public static void addRecipeRequirement(ResourceLocation recipeId, SkillGate gate) { RECIPE_REQS.put(recipeId, gate); }

    public static Optional<SkillGate> getForItem(Item item, ResourceLocation id) {
        // An exact id wins over any tag gate. Tag gates are then scanned in HashMap order and the
        // first tag the item belongs to is returned, so when several tags match, insertion order
        // does not decide which gate applies.
        SkillGate direct = ITEM_REQS.get(id);
        if (direct != null) return Optional.of(direct);
        for (var e : ITEM_TAG_REQS.entrySet()) {
            if (item.m_204114_().m_203656_(e.getKey())) return Optional.of(e.getValue());
        }
        return Optional.empty();
    }

    /* ===================== Debug helpers (safe, side-effect free) ===================== */
    /** Quick membership check for a specific item id. */
    public static boolean debugHasItem(ResourceLocation id){ return ITEM_REQS.containsKey(id); }
    /** Returns a short human-readable summary of currently loaded gates (counts and first few examples). */
    public static String debugSummary(){
        // Output looks like 'items:3 tags:1 blocks:0 recipes:2 | ns:path={mining=10}', with rarity
        // appended only when it is not COMMON.
        StringBuilder sb = new StringBuilder();
        sb.append("items:").append(ITEM_REQS.size())
          .append(" tags:").append(ITEM_TAG_REQS.size())
          .append(" blocks:").append(BLOCK_REQS.size())
          .append(" recipes:").append(RECIPE_REQS.size());
        int sample = 0;
        for (var e : ITEM_REQS.entrySet()) {
            // sample is tested before it is incremented, so entries 0 through 7 are printed and
            // the loop stops at the ninth.
            if (sample++ >= 8) break;
            sb.append(" | ")
              .append(e.getKey())
              .append('=');
            var g = e.getValue();
            if (g.requiredSkills != null) sb.append(g.requiredSkills);
            if (g.rarity != null && g.rarity != ItemRarity.COMMON) sb.append("(rarity=").append(g.rarity).append(')');
        }
        return sb.toString();
    }
    /** True when any item gating data is present. */
    public static boolean hasAnyItemGates(){ return !ITEM_REQS.isEmpty() || !ITEM_TAG_REQS.isEmpty(); }

    public static Optional<SkillGate> getForBlock(Block block, ResourceLocation id) {
        SkillGate direct = BLOCK_REQS.get(id);
        if (direct != null) return Optional.of(direct);
        for (var e : BLOCK_TAG_REQS.entrySet()) {
            // Uses the same order as getForItem: exact block id first, then the first matching
            // block tag in map iteration order.
            if (block.m_204297_().m_203656_(e.getKey())) return Optional.of(e.getValue());
        }
        return Optional.empty();
    }

    public static Optional<SkillGate> getForRecipe(ResourceLocation recipeId) {
        // Recipes have only exact-id gates; there is no tag fallback.
        SkillGate direct = RECIPE_REQS.get(recipeId);
        return Optional.ofNullable(direct);
    }

    /**
     * Find all gated item and block unlocks (exact equality) for the provided skillKey at the given unlock level.
     */
    public static List<Unlock> findUnlocksFor(String skillKey, int exactLevel) {
        // Only the query key is lowercased, using the default locale. A gate keyed 'mining'
        // matches a query for 'Mining', but a gate keyed 'Mining' never matches.
        String want = skillKey.toLowerCase();
        var out = new ArrayList<Unlock>();
        for (var entry : ITEM_REQS.entrySet()) {
            Integer needed = entry.getValue().requiredSkills.get(want);
            // The null check must come first because comparing with the int unboxes needed. A gate
            // of {mining=30} matches level 30 but not 29 or 31. Tag gates and recipe gates are not
            // searched.
            if (needed != null && needed == exactLevel) {
                out.add(new Unlock(entry.getKey(), Unlock.Kind.ITEM));
            }
        }
        for (var entry : BLOCK_REQS.entrySet()) {
            Integer needed = entry.getValue().requiredSkills.get(want);
            if (needed != null && needed == exactLevel) {
                out.add(new Unlock(entry.getKey(), Unlock.Kind.BLOCK));
            }
        }
        return out;
    }

    /**
     * Identifies one unlocked entry by its registry id and by whether it came from the item map or
     * the block map.
     */
    public record Unlock(ResourceLocation id, Kind kind) { public enum Kind { ITEM, BLOCK } }

    /**
     * Returns the default onFail configuration for the given domain (item / block / recipe).
     * Falls back to built-in defaults if none were provided.
     */
    public static DataDrivenRequirements.OnFail domainDefault(Domain domain) {
        // Never returns null: the fields start set, clear sets them again, and setDefaultOnFail
        // ignores null.
        return switch (domain) {
            case ITEMS -> defaultItemsOnFail;
            case BLOCKS -> defaultBlocksOnFail;
            case RECIPES -> defaultRecipesOnFail;
        };
    }
}
