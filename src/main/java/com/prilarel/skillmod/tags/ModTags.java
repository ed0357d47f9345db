/*
 * Declares the mod's tag keys (six block tags, eight item tags and one entity-type tag), each
 * under the mod's own namespace and grouped into nested holder classes by registry. Skill code
 * tests blocks, items or entity types against these keys. The keys only name tags, and the members
 * of each tag come from tag data the game loads.
 */
package com.prilarel.skillmod.tags;

import java.util.Objects;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class ModTags {
    /**
     * Namespace put before every tag path by rl. As a compile-time constant, it is already set
     * when a nested class's field initializers call rl.
     */
    private static final String MODID = "vulireskillmod";

    /**
     * Block tags for skills.
     */
    public static final class Blocks {
        /**
         * Each block key pairs the block registry key with a location from rl. Changing a path
         * string changes which tag data the key matches.
         */
        public static final TagKey<Block> MINING_BLOCKS = TagKey.m_203882_(Registries.f_256747_, rl("mining_blocks"));
        public static final TagKey<Block> EXCAVATION_BLOCKS = TagKey.m_203882_(Registries.f_256747_, rl("excavation_blocks"));
        public static final TagKey<Block> WOODCUTTING_BLOCKS = TagKey.m_203882_(Registries.f_256747_, rl("woodcutting_blocks"));
        public static final TagKey<Block> FARMING_BLOCKS = TagKey.m_203882_(Registries.f_256747_, rl("farming_blocks"));
        public static final TagKey<Block> CONSTRUCTION_BLOCKS = TagKey.m_203882_(Registries.f_256747_, rl("construction_blocks"));
        public static final TagKey<Block> PRAYER_ALTARS = TagKey.m_203882_(Registries.f_256747_, rl("prayer_altars"));
    }

    /**
     * Item tags for skills.
     */
    public static final class Items {
        /**
         * Item keys follow the same pattern but use the item registry key.
         */
        public static final TagKey<Item> CRAFTING_ITEMS = TagKey.m_203882_(Registries.f_256913_, rl("crafting_items"));
        public static final TagKey<Item> EXCAVATION_ITEMS = TagKey.m_203882_(Registries.f_256913_, rl("excavation_items"));
        public static final TagKey<Item> SMITHING_ITEMS = TagKey.m_203882_(Registries.f_256913_, rl("smithing_items"));
        public static final TagKey<Item> COOKING_ITEMS = TagKey.m_203882_(Registries.f_256913_, rl("cooking_items"));
        public static final TagKey<Item> FLETCHING_ITEMS = TagKey.m_203882_(Registries.f_256913_, rl("fletching_items"));
        public static final TagKey<Item> FIREMAKING_ITEMS = TagKey.m_203882_(Registries.f_256913_, rl("firemaking_items"));
        public static final TagKey<Item> HERBLORE_ITEMS = TagKey.m_203882_(Registries.f_256913_, rl("herblore_items"));
        public static final TagKey<Item> PRAYER_OFFERINGS = TagKey.m_203882_(Registries.f_256913_, rl("prayer_offerings"));
    }

    public static final class Entities {
        /**
         * The wildcard lets one key cover entity types of any entity class.
         */
        public static final TagKey<EntityType<?>> PICKPOCKET_TARGETS =
                TagKey.m_203882_(Registries.f_256939_, rl("pickpocket_targets"));
    }

    /**
     * Builds "vulireskillmod:<path>", so rl("mining_blocks") gives vulireskillmod:mining_blocks.
     * If the parse yields null, requireNonNull throws NullPointerException while the calling
     * holder class initializes, so a bad path shows up on first use of that class instead of as a
     * null key.
     */
    private static ResourceLocation rl(String path) {
        return Objects.requireNonNull(ResourceLocation.m_135820_(MODID + ":" + path));
    }
}
