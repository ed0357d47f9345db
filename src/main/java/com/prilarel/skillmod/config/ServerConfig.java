/*
 * Declares the mod's Forge server config and a set of lookup helpers built on it. A static
 * initializer walks one ForgeConfigSpec.Builder through nested push/pop sections and stores each
 * defined value in a public static final field. It then builds SPEC, which register hands to Forge
 * as a SERVER config. The remaining static methods read those values through get(). They answer
 * per-skill block and item XP queries through DataDrivenXP and ModTags, keep a cached parse of the
 * modded item requirement list, check clan names and tags against the banned lists, and turn
 * slayer quest strings into SlayerQuestTemplate objects with ItemStack rewards.
 */
package com.prilarel.skillmod.config;

import com.prilarel.skillmod.data.DataDrivenXP;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.slayer.SlayerQuest;
import com.prilarel.skillmod.tags.ModTags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Everything here is static, and the code shown never creates an instance. The layout of the
 * generated file comes from the order of the push, define and pop calls in the static block, not
 * from the order of the field declarations below.
 */
public class ServerConfig {
    
    // ===================================================================
    // CONFIG BUILDER AND SPECS
    // ===================================================================
    
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * SPEC is assigned once, as the last statement of the static block, after every value has been
     * defined. A value defined after that build call would not be part of SPEC, so new settings
     * have to be added above it.
     */
    public static final ForgeConfigSpec SPEC;
    
    // ===================================================================
    // BASIC SETTINGS - ESSENTIAL FOR ALL SERVERS
    // ===================================================================
    
    public static final ForgeConfigSpec.DoubleValue GLOBAL_XP_MULTIPLIER;
    
    // Individual skill enable/disable toggles
    public static final ForgeConfigSpec.BooleanValue ENABLE_ATTACK;
    /**
     * Each ENABLE_* toggle is defined inside the basic_settings section and read through
     * isSkillEnabled, which maps every Skill constant to one of these fields.
     */
    public static final ForgeConfigSpec.BooleanValue ENABLE_STRENGTH;
    public static final ForgeConfigSpec.BooleanValue ENABLE_DEFENCE;
    public static final ForgeConfigSpec.BooleanValue ENABLE_RANGED;
    public static final ForgeConfigSpec.BooleanValue ENABLE_PRAYER;
    public static final ForgeConfigSpec.BooleanValue ENABLE_CRAFTING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_SMITHING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_MINING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_HERBLORE;
    public static final ForgeConfigSpec.BooleanValue ENABLE_AGILITY;
    public static final ForgeConfigSpec.BooleanValue ENABLE_THIEVING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_SLAYER;
    public static final ForgeConfigSpec.BooleanValue ENABLE_FARMING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_COOKING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_FIREMAKING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_WOODCUTTING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_FLETCHING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_FISHING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_CONSTRUCTION;
    public static final ForgeConfigSpec.BooleanValue ENABLE_HITPOINTS;

    // Mount leveling (riding/sailing)
    public static final ForgeConfigSpec.BooleanValue ENABLE_MOUNT_LEVELING;
    /**
     * The key is max_mount_level, with a range of 5 to 500. The mount values are defined while
     * basic_settings is still open and mount_leveling is pushed inside it, so their keys appear
     * under basic_settings.mount_leveling in the file.
     */
    public static final ForgeConfigSpec.IntValue MOUNT_MAX_LEVEL;
    /**
     * The key is passive_xp_interval_ticks. At Minecraft's 20 ticks per second, the allowed 20 to
     * 2400 ticks span one second to two minutes, and the default of 100 ticks is five seconds.
     */
    public static final ForgeConfigSpec.IntValue MOUNT_XP_INTERVAL_TICKS;
    /**
     * The key is passive_xp_amount, with a range of 1 to 1000 and a default of 15. Zero is outside
     * the range, so passive riding XP can be made small but cannot be turned off through this
     * value.
     */
    public static final ForgeConfigSpec.IntValue MOUNT_XP_PER_INTERVAL;
    /**
     * The key is speed_per_level, not a name derived from the field. The range of 0.0 to 0.2 is
     * much tighter than the 0.5 ceiling allowed for the boat counterpart.
     */
    public static final ForgeConfigSpec.DoubleValue MOUNT_SPEED_PER_LEVEL;
    /**
     * The key is boat_speed_per_level, with a default of 0.05 inside a range of 0.0 to 0.5.
     */
    public static final ForgeConfigSpec.DoubleValue BOAT_SPEED_PER_LEVEL;
    /**
     * The key is horse_health_per_level. Health points here are half-hearts, so the default of 1.0
     * is half a heart per level, and the range stops at 20.0 per level.
     */
    public static final ForgeConfigSpec.DoubleValue HORSE_HEALTH_PER_LEVEL;
    /**
     * The threshold is measured in blocks per tick. The default of 0.50 equals 10 blocks per
     * second at 20 ticks per second, and the range is 0.05 to 3.0.
     */
    public static final ForgeConfigSpec.DoubleValue MOUNT_HIGH_SPEED_THRESHOLD;
    /**
     * The key is high_speed_interval_ticks, with a default of 80 ticks (four seconds) inside a
     * range of 20 to 4000 ticks.
     */
    public static final ForgeConfigSpec.IntValue MOUNT_HIGH_SPEED_XP_INTERVAL_TICKS;
    public static final ForgeConfigSpec.IntValue MOUNT_HIGH_SPEED_XP;
    /**
     * The key is boat_distance_interval, measured in blocks. It accepts 5 to 50000, with a default
     * of 50.
     */
    public static final ForgeConfigSpec.IntValue BOAT_WATER_DISTANCE_XP_INTERVAL;
    /**
     * The key is boat_distance_xp, with a range of 1 to 5000 and a default of 30.
     */
    public static final ForgeConfigSpec.IntValue BOAT_WATER_DISTANCE_XP;

    // Mining AOE settings
    public static final ForgeConfigSpec.BooleanValue ENABLE_MINING_AOE;
    /**
     * The mining AOE values are defined inside the mining_aoe section. That section is pushed
     * while experience_and_leveling and mastery_bonuses are both open, so its keys sit three
     * levels deep in the file.
     */
    public static final ForgeConfigSpec.DoubleValue MINING_AOE_XP_MULTIPLIER;
    /**
     * This is an integer from 0 to 10 and defaults to 1. Zero lies inside the range.
     */
    public static final ForgeConfigSpec.IntValue MINING_AOE_EXTRA_DURABILITY_PER_BLOCK;
    
    // ===================================================================
    // EXPERIENCE & LEVELING - FOUNDATION FOR PROGRESSION
    // ===================================================================
    
    // XP multipliers for each skill
    public static final ForgeConfigSpec.DoubleValue COMBAT_XP_MULTIPLIER;
    /**
     * All nine per-group XP multipliers share a default of 1.0 and a range of 0.1 to 10.0, and
     * live under experience_and_leveling.xp_multipliers. Herblore, Agility, Thieving, Prayer,
     * Firemaking and Fletching each have an ENABLE_* toggle but no multiplier field here.
     */
    public static final ForgeConfigSpec.DoubleValue MINING_XP_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue WOODCUTTING_XP_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue FISHING_XP_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue FARMING_XP_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue CRAFTING_XP_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue COOKING_XP_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue SMITHING_XP_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue CONSTRUCTION_XP_MULTIPLIER;
    
    // ===================================================================
    // COMBAT SYSTEM - SKILL BONUSES AND BALANCE
    // ===================================================================
    
    // Skill-based damage bonuses
    public static final ForgeConfigSpec.DoubleValue MASTERY_DAMAGE_BONUS;
    /**
     * Like the other mastery values, this key is written under
     * experience_and_leveling.mastery_bonuses, with a range of 0.0 to 1.0 and a default of 0.2.
     */
    public static final ForgeConfigSpec.DoubleValue MASTERY_EFFICIENCY_BONUS;
    public static final ForgeConfigSpec.DoubleValue MASTERY_RARE_DROP_BONUS;
    /**
     * The range is 50 to 99, even though max_skill_level itself accepts values up to 120. The
     * default is 90.
     */
    public static final ForgeConfigSpec.IntValue MASTERY_LEVEL_REQUIREMENT;
    /**
     * The key is attack_damage_per_level, with a default of 0.1 inside a range of 0.0 to 1.0. That
     * default is ten times the default of the strength and ranged per-level values.
     */
    public static final ForgeConfigSpec.DoubleValue ATTACK_DAMAGE_PER_LEVEL;
    public static final ForgeConfigSpec.DoubleValue STRENGTH_DAMAGE_PER_LEVEL;
    /**
     * The upper bound of 0.1 per level is lower than the 1.0 bound on the damage-per-level values
     * next to it.
     */
    public static final ForgeConfigSpec.DoubleValue DEFENCE_REDUCTION_PER_LEVEL;
    public static final ForgeConfigSpec.DoubleValue RANGED_DAMAGE_PER_LEVEL;
    public static final ForgeConfigSpec.DoubleValue MAGIC_DAMAGE_PER_LEVEL;
    /**
     * This is an integer from 1 to 200, so at least one bonus heart is always configured. The
     * default is 30.
     */
    public static final ForgeConfigSpec.IntValue MAX_HITPOINTS_BONUS;

    // Agility configuration
    public static final ForgeConfigSpec.DoubleValue AGILITY_FALL_REDUCTION_PER_LEVEL;
    /**
     * The agility values live in their own agility section, pushed inside mastery_bonuses. The
     * fall reduction per level is capped at 0.02 by its range.
     */
    public static final ForgeConfigSpec.DoubleValue AGILITY_EXHAUSTION_REDUCTION_PER_LEVEL;
    /**
     * AGILITY_EXHAUSTION_REDUCTION_PER_LEVEL (0 to 0.05) and this cap (0 to 1.0) are validated
     * separately. Nothing in the spec ties one to the other.
     */
    public static final ForgeConfigSpec.DoubleValue AGILITY_MAX_EXHAUSTION_REDUCTION;
    /**
     * The range is 1 to 99, and the default of 35 is the level at which dodge chance starts.
     */
    public static final ForgeConfigSpec.IntValue AGILITY_DODGE_MIN_LEVEL;
    /**
     * The range is 0.0 to 0.02, with a default of 0.002. The option text counts it per level above
     * AGILITY_DODGE_MIN_LEVEL.
     */
    public static final ForgeConfigSpec.DoubleValue AGILITY_DODGE_CHANCE_PER_LEVEL;
    public static final ForgeConfigSpec.DoubleValue AGILITY_MOVE_SPEED_PER_LEVEL;
    
    // Gathering efficiency bonuses
    public static final ForgeConfigSpec.DoubleValue GATHERING_EFFICIENCY_PER_LEVEL;
    
    // ===================================================================
    // PRAYER & CONSTRUCTION - UNIQUE MECHANICS
    // ===================================================================
    
    // Prayer XP bonus system
    public static final ForgeConfigSpec.DoubleValue PRAYER_XP_BONUS_PER_LEVEL;
    /**
     * The range is 1 to 98 and the default is 30. This value is written inside the
     * thieving_settings section, because that section is still open when the prayer bonus keys are
     * defined.
     */
    public static final ForgeConfigSpec.IntValue PRAYER_XP_BONUS_START_LEVEL;
    /**
     * The default is 0.14 and the range is 0.0 to 1.0. Like the other prayer_xp_bonus keys, it
     * lands under mastery_bonuses.thieving_settings.
     */
    public static final ForgeConfigSpec.DoubleValue PRAYER_XP_BONUS_MAX;
    
    // Construction mechanics
    public static final ForgeConfigSpec.IntValue DEFAULT_CONSTRUCTION_XP;
    /**
     * The range is 0.0 to 0.02, with a default of 0.005. No push precedes it, so the key sits
     * directly in mastery_bonuses.
     */
    public static final ForgeConfigSpec.DoubleValue CONSTRUCTION_SAVE_CHANCE_PER_LEVEL;

    // Cooking mechanics
    public static final ForgeConfigSpec.DoubleValue COOKING_BURN_CHANCE_BASE;
    /**
     * The range is 0.0 to 0.1, with a default of 0.008. The three cooking values have no section
     * of their own and are written straight into mastery_bonuses.
     */
    public static final ForgeConfigSpec.DoubleValue COOKING_BURN_CHANCE_REDUCTION_PER_LEVEL;
    /**
     * The range is 0.0 to 0.5, so the configured floor can never exceed one half. It is validated
     * independently of cooking_burn_chance_base.
     */
    public static final ForgeConfigSpec.DoubleValue COOKING_BURN_CHANCE_MIN;
    
    // Thieving chest limits
    public static final ForgeConfigSpec.IntValue THIEVING_CHEST_MIN_ATTEMPTS;
    /**
     * The range is 1 to 20, with a default of 5. It is checked only against its own bounds, not
     * against THIEVING_CHEST_MIN_ATTEMPTS.
     */
    public static final ForgeConfigSpec.IntValue THIEVING_CHEST_MAX_ATTEMPTS;
    
    // ===================================================================
    // GAMEPLAY MECHANICS - REQUIREMENTS AND RESTRICTIONS
    // ===================================================================
    
    // Skill requirement enforcement
    public static final ForgeConfigSpec.BooleanValue ENFORCE_TOOL_REQUIREMENTS;
    /**
     * The three ENFORCE_* flags live in the skill_requirements section and all default to true.
     */
    public static final ForgeConfigSpec.BooleanValue ENFORCE_MINING_REQUIREMENTS;
    public static final ForgeConfigSpec.BooleanValue ENFORCE_COMBAT_REQUIREMENTS;
    
    // Modded content requirements
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> MODDED_ITEM_REQUIREMENTS;
    /**
     * Entries here use the three-part mod:block:level form given in the option text. The validator
     * only checks that each element is a String containing a colon.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> MODDED_MINING_REQUIREMENTS;
    
    // ===================================================================
    // MOD INTEGRATION - EXTENSIONS AND ADDITIONS
    // ===================================================================
    
    // Master toggle for mod integration system
    public static final ForgeConfigSpec.BooleanValue ENABLE_MOD_INTEGRATION;
    /**
     * Both integration flags default to false and sit in the mod_integration section.
     */
    public static final ForgeConfigSpec.BooleanValue AUTO_DISCOVER_MODDED_CONTENT;
    
    // ===================================================================
    // LEADERBOARDS & ACHIEVEMENTS
    // ===================================================================
    
    // Leaderboard system
    public static final ForgeConfigSpec.BooleanValue ENABLE_LEADERBOARDS;
    /**
     * The range is 1 to 1440 minutes, which runs from one minute to one full day. The default is
     * 15.
     */
    public static final ForgeConfigSpec.IntValue LEADERBOARD_UPDATE_INTERVAL_MINUTES;
    /**
     * The range is 10 to 1000 entries per skill, with a default of 100.
     */
    public static final ForgeConfigSpec.IntValue LEADERBOARD_MAX_ENTRIES;
    
    // Achievement system
    public static final ForgeConfigSpec.BooleanValue ENABLE_ACHIEVEMENTS;
    /**
     * The range is 0.1 to 5.0 and the default is 1.0.
     */
    public static final ForgeConfigSpec.DoubleValue ACHIEVEMENT_XP_MULTIPLIER;
    
    // ===================================================================
    // CLAN SYSTEM - BANNED NAMES AND TAGS
    // ===================================================================
    
    // Banned clan names and tags
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BANNED_CLAN_NAMES;
    /**
     * This list is matched case-insensitively by isClanTagBanned. The defaults are upper case, but
     * they still match lower-case input because both sides are lowered before comparing.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BANNED_CLAN_TAGS;
    /**
     * The range check accepts any integer from 9 to 54. The multiple-of-nine rule appears only in
     * the option text, not in the validator.
     */
    public static final ForgeConfigSpec.IntValue CLAN_BANK_SLOTS;
    
    // ===================================================================
    // DEBUGGING & DEVELOPMENT - ADVANCED SETTINGS
    // ===================================================================
    
    // Debug and development options
    public static final ForgeConfigSpec.BooleanValue DEBUG_MODE;
    /**
     * The key is log_xp_gains, under advanced_settings, with a default of false.
     */
    public static final ForgeConfigSpec.BooleanValue LOG_XP_GAINS;
    /**
     * This field is declared among the debugging fields, but it is defined first thing in
     * basic_settings, so its key is basic_settings.max_skill_level, with a range of 50 to 120.
     */
    public static final ForgeConfigSpec.IntValue MAX_SKILL_LEVEL;
    
    // XP curve customization
    public static final ForgeConfigSpec.DoubleValue XP_CURVE_MODIFIER;
    
    // ===================================================================
    // SKILL REQUIREMENTS - REFERENCE VALUES
    // ===================================================================
    
    // Mining level requirements
    public static final ForgeConfigSpec.IntValue IRON_ORE_LEVEL;
    /**
     * The ore level values are written in the mining_requirements section, and each accepts 1 to
     * 99.
     */
    public static final ForgeConfigSpec.IntValue GOLD_ORE_LEVEL;
    public static final ForgeConfigSpec.IntValue DIAMOND_ORE_LEVEL;
    /**
     * This value is a woodcutting level, but it is defined inside the mining_requirements section,
     * so its key path is mining_requirements.jungle_wood_level.
     */
    public static final ForgeConfigSpec.IntValue JUNGLE_WOOD_LEVEL;
    
    // Combat level requirements
    public static final ForgeConfigSpec.IntValue IRON_TOOLS_ATTACK_LEVEL;
    /**
     * The tool attack levels live in tool_requirements, each in the range 1 to 99. The defaults
     * climb from 1 for iron to 40 for diamond and 70 for netherite.
     */
    public static final ForgeConfigSpec.IntValue DIAMOND_TOOLS_ATTACK_LEVEL;
    public static final ForgeConfigSpec.IntValue NETHERITE_TOOLS_ATTACK_LEVEL;
    
    /**
     * Although it is declared here, this value is the first thing defined inside basic_settings.
     */
    public static final ForgeConfigSpec.BooleanValue GIVE_STARTER_BOOK;
    public static final ForgeConfigSpec.BooleanValue KEEP_SKILLS_ON_DEATH;
    
    // ===================================================================
    // BONUS DROP CHANCE SETTINGS
    // ===================================================================

    public static final ForgeConfigSpec.DoubleValue BONUS_DROP_CHANCE_PER_LEVEL;
    /**
     * Both the default and the upper bound are 99, so the contributing level can be lowered but
     * never raised past 99.
     */
    public static final ForgeConfigSpec.IntValue BONUS_DROP_MAX_LEVEL;
    
    /* ----------------------------------------------------------------------
       Base XP values
       ----------------------------------------------------------------------*/
    public static final ForgeConfigSpec.IntValue COAL_ORE_XP;
    /**
     * The base XP values sit in base_xp_values, and each is an integer from 1 to 1000, so none of
     * them can be set to zero.
     */
    public static final ForgeConfigSpec.IntValue IRON_ORE_XP;
    public static final ForgeConfigSpec.IntValue GOLD_ORE_XP;
    public static final ForgeConfigSpec.IntValue DIAMOND_ORE_XP;
    public static final ForgeConfigSpec.IntValue OAK_LOG_XP;
    public static final ForgeConfigSpec.IntValue JUNGLE_LOG_XP;
    /**
     * The default is 40, the same as jungle_log_xp, within the shared range of 1 to 1000.
     */
    public static final ForgeConfigSpec.IntValue MONSTER_COMBAT_XP;
    public static final ForgeConfigSpec.IntValue CRAFTING_TOOL_XP;

    // Prayer system settings
    public static final ForgeConfigSpec.DoubleValue PRAYER_DRAIN_RATE;
    /**
     * The range is 0.5 to 3.0, so the multiplier cannot go below half.
     */
    public static final ForgeConfigSpec.DoubleValue PRAYER_BONUS_MULTIPLIER;
    /**
     * The range is 100 to 9999, with a default of 990.
     */
    public static final ForgeConfigSpec.IntValue MAX_PRAYER_POINTS;

    // Slayer quest settings
    public static final ForgeConfigSpec.IntValue MIN_SLAYER_QUEST_KILLS;
    /**
     * This bound (5 to 100) and MIN_SLAYER_QUEST_KILLS (1 to 50) are validated separately.
     */
    public static final ForgeConfigSpec.IntValue MAX_SLAYER_QUEST_KILLS;
    /**
     * The range is 0.5 to 5.0 and the default is 1.5.
     */
    public static final ForgeConfigSpec.DoubleValue SLAYER_XP_MULTIPLIER;
    /**
     * The range is 0 to 60 minutes, so a value of 0 is accepted.
     */
    public static final ForgeConfigSpec.IntValue SLAYER_QUEST_COOLDOWN_MINUTES;
    /**
     * The value is counted in experience levels. It runs from 0 to 50, with a default of 10.
     */
    public static final ForgeConfigSpec.IntValue SLAYER_QUEST_CANCEL_XP_COST;
    /**
     * Each entry is a colon-separated quest template. parseSlayerQuest turns an entry into a
     * SlayerQuestTemplate, and getSlayerQuests returns the raw list for a difficulty.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> SLAYER_EASY_QUESTS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> SLAYER_MEDIUM_QUESTS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> SLAYER_HARD_QUESTS;


    /* ----------------------------------------------------------------------
       Requirement cache
       ----------------------------------------------------------------------*/
    private static final Map<String, Map<String, RequirementInfo>> REQUIREMENT_CACHE = new HashMap<>();
    /**
     * This holds the list that the cached "modded_items" map was parsed from.
     * getModdedItemRequirement compares the current config list against it with equals to decide
     * whether to reparse.
     */
    private static List<? extends String> moddedItemRequirementSource;
    
    // ===================================================================
    // CONFIG BUILD PROCESS
    // ===================================================================
    
    static {
        // Builder comments attach to the next push or define, so these header lines head the first
        // section written to the file.
        BUILDER.comment("====================================================================")
               .comment(" PRILAREL SKILL MOD - SERVER CONFIGURATION")
               .comment("====================================================================")
               .comment("Restart the server after making changes")
               .comment("");
        
        // =====================================================
        // BASIC SETTINGS - ESSENTIAL FOR ALL SERVERS
        // =====================================================
        BUILDER.comment("====================================================================")
               .comment(" BASIC SETTINGS")
               .comment("====================================================================")
               .comment("Essential settings every server admin should configure first")
               .push("basic_settings");
        
        // This is the first define inside basic_settings, which makes its full key
        // basic_settings.give_starter_book.
        GIVE_STARTER_BOOK = BUILDER
            .comment("Give new players a skill guide book when they join")
            .define("give_starter_book", true);
        
        KEEP_SKILLS_ON_DEATH = BUILDER
            .comment("Keep skill levels and XP when players die")
            .define("keep_skills_on_death", true);
        
        // The range is 50 to 120, with a default of 99.
        MAX_SKILL_LEVEL = BUILDER
            .comment("Maximum level for all skills (99 is recommended)")
            .defineInRange("max_skill_level", 99, 50, 120);
        
        // The lower bound of 0.1 means a global rate of zero cannot be configured here. A value of
        // 2.0 doubles the base rate.
        GLOBAL_XP_MULTIPLIER = BUILDER
            .comment("Global XP multiplier for all skills (1.0 = normal, 2.0 = double XP weekend!)")
            .defineInRange("global_xp_multiplier", 1.0, 0.1, 10.0);
        
        // No define follows directly, so these lines ride along with the next defined value,
        // enable_attack.
        BUILDER.comment("")
               .comment("Enable/Disable Individual Skills")
               .comment("Disabled skills are grayed out and non-functional");
        
        // The toggles are defined in a different order from their field declarations. For example,
        // hitpoints comes right after prayer here, and the file follows this order.
        ENABLE_ATTACK = BUILDER
            .comment("Enable Attack skill (melee combat)")
            .define("enable_attack", true);
        
        ENABLE_STRENGTH = BUILDER
            .comment("Enable Strength skill (melee damage bonus)")
            .define("enable_strength", true);
        
        ENABLE_DEFENCE = BUILDER
            .comment("Enable Defence skill (damage reduction)")
            .define("enable_defence", true);
        
        ENABLE_RANGED = BUILDER
            .comment("Enable Ranged skill (bow combat)")
            .define("enable_ranged", true);
        
        ENABLE_PRAYER = BUILDER
            .comment("Enable Prayer skill (bone burial and altar prayers)")
            .define("enable_prayer", true);
        
        // ENABLE_HITPOINTS is defined here, between prayer and crafting, although its field is
        // declared last among the toggles.
        ENABLE_HITPOINTS = BUILDER
            .comment("Enable Hitpoints skill (health and regeneration)")
            .define("enable_hitpoints", true);
        
        ENABLE_CRAFTING = BUILDER
            .comment("Enable Crafting skill (item creation)")
            .define("enable_crafting", true);
        
        ENABLE_SMITHING = BUILDER
            .comment("Enable Smithing skill (metal working)")
            .define("enable_smithing", true);
        
        ENABLE_MINING = BUILDER
            .comment("Enable Mining skill (ore and stone gathering)")
            .define("enable_mining", true);
        
        ENABLE_HERBLORE = BUILDER
            .comment("Enable Herblore skill (potion making and plant processing)")
            .define("enable_herblore", true);

        ENABLE_AGILITY = BUILDER
            .comment("Enable Agility skill (movement bonuses and parkour)")
            .define("enable_agility", true);
        
        ENABLE_THIEVING = BUILDER
            .comment("Enable Thieving skill (pickpocketing and stealth)")
            .define("enable_thieving", true);
        
        ENABLE_SLAYER = BUILDER
            .comment("Enable Slayer skill (monster hunting assignments)")
            .define("enable_slayer", true);
        
        ENABLE_FARMING = BUILDER
            .comment("Enable Farming skill (crop growing and harvesting)")
            .define("enable_farming", true);
        
        ENABLE_COOKING = BUILDER
            .comment("Enable Cooking skill (food preparation)")
            .define("enable_cooking", true);
        
        ENABLE_FIREMAKING = BUILDER
            .comment("Enable Firemaking skill (campfires and fire-related activities)")
            .define("enable_firemaking", true);
        
        ENABLE_WOODCUTTING = BUILDER
            .comment("Enable Woodcutting skill (tree cutting and wood gathering)")
            .define("enable_woodcutting", true);
        
        ENABLE_FLETCHING = BUILDER
            .comment("Enable Fletching skill (bow and arrow crafting)")
            .define("enable_fletching", true);
        
        ENABLE_FISHING = BUILDER
            .comment("Enable Fishing skill (catching fish)")
            .define("enable_fishing", true);
        
        ENABLE_CONSTRUCTION = BUILDER
            .comment("Enable Construction skill (building and placement)")
            .define("enable_construction", true);
        // ===== Mount Leveling (Riding/Sailing) Settings =====
        BUILDER.comment("")
            .comment("Mount Leveling (Riding/Sailing) Settings")
            .comment("Per-entity leveling for horses and boats")
            .push("mount_leveling");

        // Pushed while basic_settings is still open, this value lands at
        // basic_settings.mount_leveling.enable_mount_leveling.
        ENABLE_MOUNT_LEVELING = BUILDER.comment("Enable mount leveling system").define("enable_mount_leveling", true);
        // The key name max_mount_level differs from the field name. Code that edits the file by
        // key has to use the key.
        MOUNT_MAX_LEVEL = BUILDER.comment("Maximum mount level").defineInRange("max_mount_level", 50, 5, 500);
        // The key is passive_xp_interval_ticks, not the field name.
        MOUNT_XP_INTERVAL_TICKS = BUILDER.comment("Ticks between passive riding XP grants").defineInRange("passive_xp_interval_ticks", 100, 20, 2400);
        // The key is passive_xp_amount.
        MOUNT_XP_PER_INTERVAL = BUILDER.comment("XP awarded each passive interval").defineInRange("passive_xp_amount", 15, 1, 1000);
        // The key is speed_per_level. The option text describes the value as an additive
        // percentage written as a decimal.
        MOUNT_SPEED_PER_LEVEL = BUILDER.comment("Horse movement speed increase per level (additive % as decimal, 0.01 = 1%)").defineInRange("speed_per_level", 0.01, 0.0, 0.2);
        BOAT_SPEED_PER_LEVEL = BUILDER.comment("Boat speed increase per level (additive % as decimal, 0.05 = 5%)").defineInRange("boat_speed_per_level", 0.05, 0.0, 0.5);
        // The key is horse_health_per_level, which accepts 0.0 to 20.0.
        HORSE_HEALTH_PER_LEVEL = BUILDER
            .comment("Extra horse max health per level (1 = 1 HP = half heart)")
            .defineInRange("horse_health_per_level", 1.0, 0.0, 20.0);
        // High-speed bonus XP
        MOUNT_HIGH_SPEED_THRESHOLD = BUILDER.comment("Horizontal speed threshold (blocks/tick) to count as high speed travel").defineInRange("high_speed_threshold", 0.50, 0.05, 3.0);
        // The key is high_speed_interval_ticks.
        MOUNT_HIGH_SPEED_XP_INTERVAL_TICKS = BUILDER.comment("Ticks sustaining high speed before awarding bonus XP").defineInRange("high_speed_interval_ticks", 80, 20, 4000);
        // The key is high_speed_xp, with a range of 1 to 5000.
        MOUNT_HIGH_SPEED_XP = BUILDER.comment("XP awarded after each sustained high speed interval").defineInRange("high_speed_xp", 25, 1, 5000);

        // Boat distance XP on water
        BOAT_WATER_DISTANCE_XP_INTERVAL = BUILDER.comment("Boat distance (blocks) traveled on water for distance XP award").defineInRange("boat_distance_interval", 50, 5, 50000);
        // The key is boat_distance_xp.
        BOAT_WATER_DISTANCE_XP = BUILDER.comment("XP awarded per boat distance interval").defineInRange("boat_distance_xp", 30, 1, 5000);
        // This closes mount_leveling. The next pop closes basic_settings. Both are needed before
        // experience_and_leveling is pushed, or that section would nest inside basic_settings.
        BUILDER.pop();

        // From here on the builder is back at the top level of the file.
        BUILDER.pop(); // End basic_settings
        
        // =====================================================
        // EXPERIENCE & LEVELING - FOUNDATION FOR PROGRESSION
        // =====================================================
        BUILDER.comment("")
               .comment("====================================================================")
               .comment(" EXPERIENCE & LEVELING")
               .comment("====================================================================")
               .comment("Control how fast players level up their skills")
               .push("experience_and_leveling");
        
        // xp_multipliers is pushed inside experience_and_leveling, so multiplier keys read
        // experience_and_leveling.xp_multipliers.<name>.
        BUILDER.comment("XP Multipliers - Adjust experience gain rates for different skills")
               .comment("1.0 = normal rate, 2.0 = double XP, 0.5 = half XP")
               .push("xp_multipliers");
        
        // The option text lists Attack, Strength, Defence, Ranged, Hitpoints and Slayer under this
        // one multiplier.
        COMBAT_XP_MULTIPLIER = BUILDER
            .comment("Combat Skills: Attack, Strength, Defence, Ranged, Hitpoints, Slayer")
            .defineInRange("combat_xp_multiplier", 1.0, 0.1, 10.0);
        
        MINING_XP_MULTIPLIER = BUILDER
            .comment("Mining: Breaking ores and stones")
            .defineInRange("mining_xp_multiplier", 1.0, 0.1, 10.0);
        
        WOODCUTTING_XP_MULTIPLIER = BUILDER
            .comment("Woodcutting: Chopping trees and wood")
            .defineInRange("woodcutting_xp_multiplier", 1.0, 0.1, 10.0);
        
        FISHING_XP_MULTIPLIER = BUILDER
            .comment("Fishing: Catching fish and treasures")
            .defineInRange("fishing_xp_multiplier", 1.0, 0.1, 10.0);
        
        FARMING_XP_MULTIPLIER = BUILDER
            .comment("Farming: Harvesting crops and plants")
            .defineInRange("farming_xp_multiplier", 1.0, 0.1, 10.0);
        
        CRAFTING_XP_MULTIPLIER = BUILDER
            .comment("Crafting: Making tools, armor, and items")
            .defineInRange("crafting_xp_multiplier", 1.0, 0.1, 10.0);
        
        SMITHING_XP_MULTIPLIER = BUILDER
            .comment("Smithing: Forging metal items and weapons")
            .defineInRange("smithing_xp_multiplier", 1.0, 0.1, 10.0);
        
        COOKING_XP_MULTIPLIER = BUILDER
            .comment("Cooking: Preparing food and potions")
            .defineInRange("cooking_xp_multiplier", 1.0, 0.1, 10.0);
        
        CONSTRUCTION_XP_MULTIPLIER = BUILDER
            .comment("Construction: Placing blocks and building")
            .defineInRange("construction_xp_multiplier", 1.0, 0.1, 10.0);
        
        // Only xp_multipliers is closed here. experience_and_leveling stays open, and no later pop
        // is paired with it, so every section defined after this point is written beneath it.
        BUILDER.pop(); // End xp_multipliers
        
        // =====================================================
        // COMBAT SYSTEM - SKILL BONUSES AND BALANCE
        // =====================================================
        BUILDER.comment("Mastery and Skill Bonuses")
               .comment("Configure all skill-based bonuses and mastery bonuses")
               .push("mastery_bonuses");
        
        // Mastery bonuses (applied when reaching mastery level)
        BUILDER.comment("=== MASTERY LEVEL BONUSES ===")
               .comment("These bonuses are only granted when reaching mastery level in skills");
        
        // mastery_bonuses was pushed just above and is closed only near the end of the block. The
        // keys that follow in this block therefore sit under
        // experience_and_leveling.mastery_bonuses unless a deeper section is pushed.
        MASTERY_DAMAGE_BONUS = BUILDER
            .comment("Damage bonus percentage for mastery level combat skills (0.5 = 50% bonus)")
            .defineInRange("mastery_damage_bonus", 0.25, 0.0, 2.0);
        
        // The range is 0.0 to 1.0, while the damage bonus above allows up to 2.0.
        MASTERY_EFFICIENCY_BONUS = BUILDER
            .comment("Efficiency bonus for mastery level gathering skills (0.3 = 30% faster)")
            .defineInRange("mastery_efficiency_bonus", 0.2, 0.0, 1.0);
        
        // The default is 0.15, within 0.0 to 1.0.
        MASTERY_RARE_DROP_BONUS = BUILDER
            .comment("Rare drop chance bonus for mastery level skills (0.1 = 10% better drop rates)")
            .defineInRange("mastery_rare_drop_bonus", 0.15, 0.0, 1.0);
        
        // The key is mastery_level_requirement, limited to 50 to 99.
        MASTERY_LEVEL_REQUIREMENT = BUILDER
            .comment("Level required to achieve mastery bonuses")
            .defineInRange("mastery_level_requirement", 90, 50, 99);
        
        // Per-level bonuses for gradual progression
        BUILDER.comment("=== PER-LEVEL COMBAT BONUSES ===")
               .comment("These bonuses apply progressively with each skill level");
        
        // The key is attack_damage_per_level.
        ATTACK_DAMAGE_PER_LEVEL = BUILDER
            .comment("Additional melee damage per Attack level")
            .defineInRange("attack_damage_per_level", 0.1, 0.0, 1.0);
        
        // The key is strength_damage_per_level, with a range of 0.0 to 1.0.
        STRENGTH_DAMAGE_PER_LEVEL = BUILDER
            .comment("Additional strength bonus per Strength level")
            .defineInRange("strength_damage_per_level", 0.01, 0.0, 1.0);
        
        // The range tops out at 0.1 per level.
        DEFENCE_REDUCTION_PER_LEVEL = BUILDER
            .comment("Damage reduction percentage per Defence level")
            .defineInRange("defence_reduction_per_level", 0.01, 0.0, 0.1);
        
        // The key is ranged_damage_per_level, with a default of 0.01.
        RANGED_DAMAGE_PER_LEVEL = BUILDER
            .comment("Additional ranged damage per Ranged level")
            .defineInRange("ranged_damage_per_level", 0.01, 0.0, 1.0);
        
        MAGIC_DAMAGE_PER_LEVEL = BUILDER
            .comment("Additional magic damage per Magic level (not implemented yet)")
            .defineInRange("magic_damage_per_level", 0.18, 0.0, 1.0);
        
        // The key is max_hitpoints_bonus, an integer from 1 to 200.
        MAX_HITPOINTS_BONUS = BUILDER
            .comment("Maximum bonus hearts from Hitpoints skill (30 = +30 hearts max)")
            .defineInRange("max_hitpoints_bonus", 30, 1, 200);

        // Agility bonuses
        BUILDER.comment("=== AGILITY BONUSES ===").push("agility");
        // This is the first value in the agility subsection pushed on the line above, so its path
        // ends in mastery_bonuses.agility.agility_fall_reduction_per_level.
        AGILITY_FALL_REDUCTION_PER_LEVEL = BUILDER
            .comment("Fall damage reduction per Agility level (0.01 = 1% per level)")
            .defineInRange("agility_fall_reduction_per_level", 0.01, 0.0, 0.02);
        // The range is 0.0 to 0.05, with a default of 0.005.
        AGILITY_EXHAUSTION_REDUCTION_PER_LEVEL = BUILDER
            .comment("Sprint exhaustion reduction per Agility level")
            .defineInRange("agility_exhaustion_reduction_per_level", 0.005, 0.0, 0.05);
        // The default is 0.50, within 0.0 to 1.0.
        AGILITY_MAX_EXHAUSTION_REDUCTION = BUILDER
            .comment("Maximum sprint exhaustion reduction from Agility")
            .defineInRange("agility_max_exhaustion_reduction", 0.50, 0.0, 1.0);
        // The key is agility_dodge_min_level.
        AGILITY_DODGE_MIN_LEVEL = BUILDER
            .comment("Minimum Agility level to start dodge roll chance")
            .defineInRange("agility_dodge_min_level", 35, 1, 99);
        // The key is agility_dodge_chance_per_level, capped at 0.02.
        AGILITY_DODGE_CHANCE_PER_LEVEL = BUILDER
            .comment("Additional dodge chance per Agility level above min (0.002 = 0.2% per level)")
            .defineInRange("agility_dodge_chance_per_level", 0.002, 0.0, 0.02);
        // The range is 0.0 to 0.05, with a default of 0.005.
        AGILITY_MOVE_SPEED_PER_LEVEL = BUILDER
            .comment("Movement speed bonus per Agility level (fraction; 0.005 = 0.5% per level)")
            .defineInRange("agility_move_speed_per_level", 0.005, 0.0, 0.05);
        // This closes agility and returns to mastery_bonuses. The following gathering, bonus drop,
        // construction and cooking keys are written directly there.
        BUILDER.pop();
        
        // Gathering bonuses (per-level progression instead of mastery-based)
        BUILDER.comment("=== PER-LEVEL GATHERING BONUSES ===")
               .comment("These bonuses apply progressively to gathering skills");
        
        // The range is 0.0 to 0.1 and the default is 0.01.
        GATHERING_EFFICIENCY_PER_LEVEL = BUILDER
            .comment("Efficiency bonus per level for gathering skills (0.01 = 1% per level)")
            .defineInRange("gathering_efficiency_per_level", 0.01, 0.0, 0.1);

            // Bonus drop chance settings
            BONUS_DROP_CHANCE_PER_LEVEL = BUILDER
                .comment("Bonus drop chance increase per skill level (0.01 = 1% per level)")
                .defineInRange("bonus_drop_chance_per_level", 0.005, 0.0, 0.1);
            
            // The key is bonus_drop_max_level, an integer from 1 to 99.
            BONUS_DROP_MAX_LEVEL = BUILDER
                .comment("Maximum level that contributes to bonus drops")
                .defineInRange("bonus_drop_max_level", 99, 1, 99);

            // Construction-specific settings
            BUILDER.comment("=== CONSTRUCTION SETTINGS ===")
                   .comment("Configure Construction skill behavior");

            // getTotalConstructionXP returns this value when a block is neither blacklisted nor
            // has positive construction XP.
            DEFAULT_CONSTRUCTION_XP = BUILDER
                .comment("Default XP for placing blocks not in the custom XP list")
                .defineInRange("default_construction_xp", 10, 1, 100);

            // The key is construction_save_chance_per_level, capped at 0.02.
            CONSTRUCTION_SAVE_CHANCE_PER_LEVEL = BUILDER
                .comment("Chance per level to not consume a block when placing (0.005 = 0.5% per level)")
                .defineInRange("construction_save_chance_per_level", 0.005, 0.0, 0.02);

            // Only a comment is added here, with no push, so the cooking keys below share
            // mastery_bonuses with the construction keys.
            BUILDER.comment("=== COOKING SETTINGS ===")
                   .comment("Configure Cooking skill behavior and food burning");

            // The key is cooking_burn_chance_base, within 0.0 to 1.0.
            COOKING_BURN_CHANCE_BASE = BUILDER
                .comment("Base burn chance for cooking at level 1 (0.60 = 60% burn chance)")
                .defineInRange("cooking_burn_chance_base", 0.60, 0.0, 1.0);

            // The key is cooking_burn_chance_reduction_per_level, within 0.0 to 0.1.
            COOKING_BURN_CHANCE_REDUCTION_PER_LEVEL = BUILDER
                .comment("Burn chance reduction per cooking level (0.008 = 0.8% reduction per level)")
                .defineInRange("cooking_burn_chance_reduction_per_level", 0.008, 0.0, 0.1);

            // The key is cooking_burn_chance_min, within 0.0 to 0.5.
            COOKING_BURN_CHANCE_MIN = BUILDER
                .comment("Minimum burn chance even at high levels (0.05 = 5% minimum burn chance)")
                .defineInRange("cooking_burn_chance_min", 0.05, 0.0, 0.5);

            // mining_aoe is pushed inside mastery_bonuses and closed again after three values.
            BUILDER.comment("=== MINING AOE SETTINGS ===")
                   .comment("Configure mining area-of-effect abilities and costs")
                   .push("mining_aoe");

            // The key is enable_mining_aoe, with a default of true.
            ENABLE_MINING_AOE = BUILDER
                .comment("Enable Mining AOE abilities (2x2/3x3/4x4/5x5 at levels 25/55/75/99)")
                .define("enable_mining_aoe", true);

            // The range is 0.0 to 5.0, with a default of 0.5. Zero is allowed.
            MINING_AOE_XP_MULTIPLIER = BUILDER
                .comment("XP multiplier applied to the sum of extra blocks broken by AOE (e.g., 0.5 = 50%)")
                .defineInRange("mining_aoe_xp_multiplier", 0.5, 0.0, 5.0);

            // An integer from 0 to 10, with a default of 1.
            MINING_AOE_EXTRA_DURABILITY_PER_BLOCK = BUILDER
                .comment("Extra tool durability damage per additional block broken by AOE")
                .defineInRange("mining_aoe_extra_durability_per_block", 1, 0, 10);

            // The builder is back in mastery_bonuses after this.
            BUILDER.pop(); // End mining_aoe

            // Thieving settings
            BUILDER.comment("=== THIEVING SETTINGS ===")
                   .comment("Configure Thieving skill behavior and chest mechanics")
                   .push("thieving_settings");

            // thieving_settings was pushed just above. This value is
            // thieving_settings.thieving_chest_min_attempts.
            THIEVING_CHEST_MIN_ATTEMPTS = BUILDER
                .comment("Minimum theft attempts per chest before depletion")
                .defineInRange("thieving_chest_min_attempts", 1, 1, 10);

            // thieving_settings is not closed after this value. The prayer XP bonus keys defined
            // next are therefore written inside it, until the pop a few lines down.
            THIEVING_CHEST_MAX_ATTEMPTS = BUILDER
                .comment("Maximum theft attempts per chest before depletion") 
                .defineInRange("thieving_chest_max_attempts", 5, 1, 20);
        
        // =====================================================
        // PRAYER & CONSTRUCTION - UNIQUE MECHANICS
        // =====================================================
        BUILDER.comment("=== PRAYER XP BONUS SYSTEM ===")
               .comment("Prayer skill provides XP bonuses to other skills");
        
        // This key lands in mastery_bonuses.thieving_settings, because the pop that closes that
        // section comes after the prayer values.
        PRAYER_XP_BONUS_PER_LEVEL = BUILDER
            .comment("XP bonus per prayer level above start level (0.002 = 0.2% per level)")
            .defineInRange("prayer_xp_bonus_per_level", 0.002, 0.0, 0.1);
        
        // The key is prayer_xp_bonus_start_level, from 1 to 98.
        PRAYER_XP_BONUS_START_LEVEL = BUILDER
            .comment("Prayer level where XP bonuses start applying")
            .defineInRange("prayer_xp_bonus_start_level", 30, 1, 98);
        
        // The key is prayer_xp_bonus_max, from 0.0 to 1.0.
        PRAYER_XP_BONUS_MAX = BUILDER
            .comment("Maximum XP bonus from prayer (0.14 = 14% max bonus)")
            .defineInRange("prayer_xp_bonus_max", 0.14, 0.0, 1.0);
        
        // This pop closes thieving_settings, which also holds the three prayer_xp_bonus keys. The
        // builder returns to mastery_bonuses.
        BUILDER.pop(); // End thieving_settings
        
        // =====================================================
        // GAMEPLAY MECHANICS - REQUIREMENTS AND RESTRICTIONS
        // =====================================================
        BUILDER.comment("Skill Requirements")
               .comment("Enable or disable skill level requirements for various actions")
               .push("skill_requirements");
        
        // skill_requirements is pushed inside mastery_bonuses. Each enforce flag defaults to true.
        ENFORCE_TOOL_REQUIREMENTS = BUILDER
            .comment("Require appropriate skill levels to use tools")
            .define("enforce_tool_requirements", true);
        
        // The key is enforce_mining_requirements.
        ENFORCE_MINING_REQUIREMENTS = BUILDER
            .comment("Require Mining level to mine certain blocks")
            .define("enforce_mining_requirements", true);
        
        // The key is enforce_combat_requirements.
        ENFORCE_COMBAT_REQUIREMENTS = BUILDER
            .comment("Require combat levels to wield weapons and armor")
            .define("enforce_combat_requirements", true);
        
        // The builder returns to mastery_bonuses.
        BUILDER.pop(); // End skill_requirements
        
        // =====================================================
        // SLAYER QUEST SYSTEM
        // =====================================================
        BUILDER.comment("Slayer Quest System")
               .push("slayer_settings");

        // slayer_settings is another subsection of mastery_bonuses. The kill bounds here range 1
        // to 50 for the minimum and 5 to 100 for the maximum.
        MIN_SLAYER_QUEST_KILLS = BUILDER
            .comment("Minimum kills required for slayer quests")
            .defineInRange("min_slayer_quest_kills", 3, 1, 50);

        // The key is max_slayer_quest_kills.
        MAX_SLAYER_QUEST_KILLS = BUILDER
            .comment("Maximum kills required for slayer quests")
            .defineInRange("max_slayer_quest_kills", 15, 5, 100);

        // The key is slayer_xp_multiplier, from 0.5 to 5.0.
        SLAYER_XP_MULTIPLIER = BUILDER
            .comment("XP multiplier for slayer quest completion")
            .defineInRange("slayer_xp_multiplier", 1.5, 0.5, 5.0);

        // Zero minutes is inside the range.
        SLAYER_QUEST_COOLDOWN_MINUTES = BUILDER
            .comment("Cooldown time in minutes between slayer quests")
            .defineInRange("slayer_quest_cooldown_minutes", 5, 0, 60);

        // The key is slayer_quest_cancel_xp_cost, counted in experience levels from 0 to 50.
        SLAYER_QUEST_CANCEL_XP_COST = BUILDER
            .comment("Experience levels required to cancel a slayer quest")
            .defineInRange("slayer_quest_cancel_xp_cost", 10, 0, 50);

        // Quest templates
        BUILDER.comment("")
               .comment("Slayer Quest Templates")
               .comment("Format: 'entity_type:min_count:max_count:name:description:xp_reward:item_rewards'")
               .comment("Example: 'minecraft:zombie:5:10:Zombie Cleanup:Clear out undead:50:minecraft:bread*3,minecraft:iron_ingot*1'")
               .comment("Multiple rewards separated by commas, item format: 'namespace:item*count'");

        // The validator checks only that each element is a String containing a colon. The full
        // eight-field layout is checked later by parseSlayerQuest. The same entity may appear in
        // several templates, as zombie, skeleton, creeper, silverfish and cave_spider do here with
        // different counts.
        SLAYER_EASY_QUESTS = BUILDER
            .comment("Easy difficulty slayer quests (recommended for levels 1-30)")
            .defineList("easy_quests", Arrays.asList(
                // Basic zombie and skeleton quests
                "minecraft:zombie:5:10:Zombie Cleanup:Clear out some undead:50:minecraft:bread*3,minecraft:iron_ingot*1",
                "minecraft:skeleton:4:8:Bone Collector:Defeat skeletons for their bones:45:minecraft:bone*5,minecraft:arrow*10",
                "minecraft:zombie_villager:3:6:Villager Rescue:Save the infected villagers:65:minecraft:golden_apple*1,minecraft:emerald*2",
                
                // Desert and cave variations
                "minecraft:husk:5:9:Desert Cleansing:Remove desert undead:48:minecraft:sand*16,minecraft:gold_nugget*5",
                "minecraft:stray:4:7:Frozen Hunter:Hunt the icy skeletons:52:minecraft:ice*8,minecraft:arrow*12",
                "minecraft:drowned:5:8:Ocean Depths:Clear the drowned from waters:55:minecraft:prismarine_shard*4,minecraft:copper_ingot*3",
                
                // Spider variations
                "minecraft:spider:6:12:Spider Extermination:Remove spider threats:40:minecraft:string*8,minecraft:spider_eye*2",
                "minecraft:cave_spider:8:15:Cave Infestation:Clear poisonous cave spiders:42:minecraft:string*12,minecraft:fermented_spider_eye*1",
                
                // Pest mobs
                "minecraft:silverfish:10:20:Pest Control:Eliminate silverfish infestation:35:minecraft:cobblestone*32,minecraft:iron_nugget*8",
                "minecraft:endermite:8:15:Void Parasites:Remove endermite infestation:45:minecraft:ender_pearl*1,minecraft:iron_ingot*2",
                
                // Explosive and special monsters
                "minecraft:creeper:3:6:Explosive Disposal:Safely eliminate creepers:60:minecraft:gunpowder*4,minecraft:gold_ingot*1",
                "minecraft:slime:8:16:Slime Bounty:Reduce slime population:38:minecraft:slime_ball*6,minecraft:iron_ingot*1",
                "minecraft:magma_cube:5:10:Magma Cube Menace:Clear magma cube threat:58:minecraft:magma_cream*4,minecraft:gold_ingot*2",
                
                // Water and ocean mobs
                "minecraft:guardian:3:6:Ocean Guardian:Defeat water guardians:70:minecraft:prismarine_crystals*3,minecraft:diamond*1",
                
                // Animal farming quests
                "minecraft:cow:8:15:Cattle Drive:Thin the cattle herds for leather:30:minecraft:leather*8,minecraft:beef*6",
                "minecraft:pig:10:18:Bacon Run:Collect pork from wild pigs:25:minecraft:porkchop*12,minecraft:gold_nugget*3",
                "minecraft:chicken:12:25:Poultry Collection:Gather chicken meat and feathers:20:minecraft:chicken*10,minecraft:feather*8",
                "minecraft:sheep:8:16:Wool Gathering:Harvest wool from sheep:28:minecraft:white_wool*12,minecraft:mutton*4",
                "minecraft:rabbit:15:30:Rabbit Roundup:Catch wild rabbits:22:minecraft:rabbit*8,minecraft:rabbit_hide*6",
                "minecraft:goat:6:12:Mountain Goats:Hunt mountain goats for horns:35:minecraft:goat_horn*2,minecraft:milk_bucket*1",
                
                // Fish and aquatic animals
                "minecraft:cod:15:25:Fishing Expedition:Collect cod from the ocean:18:minecraft:cod*12,minecraft:bone_meal*8",
                "minecraft:salmon:12:20:Salmon Run:Harvest salmon during migration:20:minecraft:salmon*10,minecraft:bone_meal*6",
                "minecraft:tropical_fish:20:35:Tropical Collection:Gather tropical fish:15:minecraft:tropical_fish*15,minecraft:bone_meal*10",
                "minecraft:pufferfish:8:15:Dangerous Delicacy:Carefully harvest pufferfish:32:minecraft:pufferfish*6,minecraft:water_bucket*2",
                "minecraft:squid:10:18:Ink Harvest:Collect ink from squids:24:minecraft:ink_sac*8,minecraft:iron_ingot*1",
                "minecraft:glow_squid:6:12:Glow Collection:Harvest glow ink sacs:40:minecraft:glow_ink_sac*4,minecraft:gold_nugget*5",
                
                // Neutral mobs
                "minecraft:villager:3:8:Trading Dispute:Remove problematic villagers:45:minecraft:emerald*4,minecraft:bread*6",
                "minecraft:wandering_trader:1:3:Trader's Demise:Eliminate wandering traders:55:minecraft:emerald*6,minecraft:lead*2",
                
                // Small animals
                "minecraft:bat:20:40:Cave Cleaning:Clear bats from caves:15:minecraft:leather*2,minecraft:iron_nugget*8",
                "minecraft:allay:3:8:Spirit Dismissal:Send allays back to the void:50:minecraft:music_disc_cat*1,minecraft:gold_ingot*1",
                
                // Overworld-specific challenges
                "minecraft:zombie:8:15:Undead Horde:Clear a larger zombie group:42:minecraft:iron_ingot*2,minecraft:bread*8",
                "minecraft:skeleton:6:12:Archer Squadron:Defeat skeleton archers:38:minecraft:bow*1,minecraft:arrow*20",
                "minecraft:creeper:5:9:Explosive Squad:Handle multiple creepers:55:minecraft:gunpowder*8,minecraft:diamond*1",
                
                // Biome-specific mobs
                "minecraft:polar_bear:3:6:Arctic Predator:Handle aggressive polar bears:48:minecraft:cod*8,minecraft:leather*3",
                "minecraft:wolf:5:10:Pack Hunter:Thin wolf pack numbers:35:minecraft:bone*8,minecraft:leather*2",
                "minecraft:ocelot:4:8:Jungle Cats:Relocate jungle ocelots:30:minecraft:cod*6,minecraft:string*4",
                "minecraft:fox:6:12:Sly Foxes:Catch cunning foxes:28:minecraft:sweet_berries*8,minecraft:leather*2",
                
                // Structure-specific quests
                "minecraft:silverfish:15:30:Stronghold Cleaning:Clear silverfish infestation:25:minecraft:stone_bricks*16,minecraft:iron_ingot*1",
                "minecraft:cave_spider:10:20:Mineshaft Clearing:Clean poisonous spiders:32:minecraft:string*15,minecraft:spider_eye*4"
            ),
            obj -> obj instanceof String && ((String) obj).contains(":"));


        // The medium list uses the same validator as the easy list. Templates here mix hostile
        // mobs with livestock, villagers and golems.
        SLAYER_MEDIUM_QUESTS = BUILDER
            .comment("Medium difficulty slayer quests (recommended for levels 30-60)")
            .defineList("medium_quests", Arrays.asList(
                // Advanced dungeon and special mobs
                "minecraft:enderman:3:8:Shadow Hunter:Hunt the teleporting menace:100:minecraft:ender_pearl*3,minecraft:diamond*1",
                "minecraft:shulker:2:5:End City Raid:Defeat the levitating threats:150:minecraft:shulker_shell*2,minecraft:diamond*2",
                "minecraft:witch:4:10:Potion Destroyer:Stop the magical threat:120:minecraft:brewing_stand*1,minecraft:emerald*2",
                
                // Illager variants and their unique equipment
                "minecraft:evoker:2:4:Illager Spellcaster:Defeat the evoker menace:180:minecraft:totem_of_undying*1,minecraft:emerald*3",
                "minecraft:illusioner:1:3:Master Illusionist:Hunt the invisible archer:200:minecraft:bow*1,minecraft:diamond*2",
                "minecraft:pillager:8:15:Raid Defense:Protect the villages:110:minecraft:crossbow*1,minecraft:emerald*3",
                "minecraft:vindicator:5:10:Axe Wielders:Stop the vindicator assault:125:minecraft:iron_axe*1,minecraft:emerald*2",
                "minecraft:ravager:2:4:Beast Slayer:Defeat the massive ravagers:220:minecraft:saddle*1,minecraft:diamond*3",
                
                // Nether variations and more dangerous mobs
                "minecraft:blaze:5:12:Fire Fighter:Extinguish the blazing threat:130:minecraft:blaze_rod*3,minecraft:fire_charge*5",
                "minecraft:ghast:2:5:Sky Terror:Bring down the floating menace:160:minecraft:ghast_tear*2,minecraft:gunpowder*8",
                "minecraft:wither_skeleton:4:8:Nether Warriors:Defeat wither skeletons:140:minecraft:coal*16,minecraft:diamond*1",
                "minecraft:piglin_brute:3:6:Bastion Guards:Overcome piglin brutes:170:minecraft:gold_block*1,minecraft:netherite_scrap*1",
                
                // Ocean guardians and spectral mobs
                "minecraft:elder_guardian:1:2:Ocean Monument:Defeat the ancient guardian:300:minecraft:heart_of_the_sea*1,minecraft:diamond_block*1",
                "minecraft:phantom:6:12:Nightmare Hunter:Vanquish the sleep phantoms:115:minecraft:phantom_membrane*4,minecraft:diamond*1",
                "minecraft:vex:8:15:Spirit Banisher:Banish the ghostly vexes:105:minecraft:iron_sword*1,minecraft:emerald*2",
                
                // Animal mounts and pack animals
                "minecraft:horse:5:12:Wild Horse Taming:Capture and eliminate wild horses:90:minecraft:saddle*2,minecraft:leather*8",
                "minecraft:donkey:4:10:Pack Animal Removal:Clear donkey herds:85:minecraft:chest*2,minecraft:leather*6",
                "minecraft:mule:3:8:Hybrid Elimination:Remove mule populations:95:minecraft:chest*1,minecraft:diamond*1",
                "minecraft:llama:6:15:Caravan Disruption:Scatter llama caravans:80:minecraft:white_carpet*8,minecraft:emerald*2",
                
                // Large scale animal farming operations
                "minecraft:cow:15:25:Ranch Clearing:Large cattle operation:75:minecraft:leather*20,minecraft:diamond*1",
                "minecraft:pig:18:30:Farm Cleanup:Massive pig removal:70:minecraft:porkchop*25,minecraft:gold_ingot*3",
                "minecraft:sheep:20:35:Wool Monopoly:Control wool production:65:minecraft:white_wool*30,minecraft:diamond*1",
                
                // Village and trading operations  
                "minecraft:villager:8:15:Village Raid:Remove entire village populations:120:minecraft:emerald*12,minecraft:diamond*1",
                "minecraft:villager:5:12:Trading Post Takeover:Eliminate competing traders:135:minecraft:emerald_block*1,minecraft:gold_ingot*5",
                "minecraft:iron_golem:2:5:Guardian Destroyer:Defeat village protectors:180:minecraft:iron_block*2,minecraft:diamond*2",
                "minecraft:snow_golem:8:15:Winter Cleanup:Remove snow golem armies:60:minecraft:snowball*32,minecraft:carrot*8",
                
                // Specific dangerous encounters
                "minecraft:zombified_piglin:10:20:Nether Cleansing:Clear zombified piglin hordes:110:minecraft:gold_nugget*20,minecraft:gold_ingot*3",
                "minecraft:piglin:8:16:Gold Rush Sabotage:Disrupt piglin gold operations:100:minecraft:gold_ingot*8,minecraft:crossbow*1",
                "minecraft:strider:6:12:Lava Lake Clearing:Remove strider populations:85:minecraft:string*8,minecraft:warped_fungus*4",
                "minecraft:hoglin:4:10:Crimson Forest Hunt:Hunt dangerous hoglins:130:minecraft:porkchop*12,minecraft:leather*8",
                
                // Aquatic animals
                "minecraft:dolphin:5:12:Ocean Intelligence:Remove dolphin pods:95:minecraft:cod*12,minecraft:prismarine*8",
                "minecraft:turtle:8:18:Beach Clearing:Remove turtle nesting sites:90:minecraft:turtle_egg*6,minecraft:diamond*1",
                
                // Larger groups of common mobs
                "minecraft:zombie:12:25:Undead Legion:Face massive zombie hordes:115:minecraft:iron_ingot*5,minecraft:diamond*1",
                "minecraft:skeleton:10:20:Archer Battalion:Destroy skeleton armies:105:minecraft:bow*2,minecraft:arrow*50",
                "minecraft:creeper:6:12:Explosive Regiment:Handle coordinated creeper attacks:140:minecraft:gunpowder*15,minecraft:diamond*2",
                
                // Biome-specific challenges
                "minecraft:polar_bear:5:10:Arctic Domination:Clear polar bear territories:125:minecraft:cod*15,minecraft:diamond*1",
                "minecraft:panda:6:15:Bamboo Forest Control:Remove panda populations:80:minecraft:bamboo*32,minecraft:emerald*3",
                
                // Hard content previews
                "minecraft:warden:1:1:Deep Dark Challenge:Face the ancient terror:500:minecraft:netherite_scrap*2,minecraft:diamond_block*1"
            ),
            obj -> obj instanceof String && ((String) obj).contains(":"));

        // The hard list uses the same validator. The final fields hold comma-separated
        // namespace:item*count rewards that parseItemStack reads one by one.
        SLAYER_HARD_QUESTS = BUILDER
            .comment("Hard difficulty slayer quests (recommended for levels 60+)")
            .defineList("hard_quests", Arrays.asList(
                // End game combat
                "minecraft:wither_skeleton:6:15:Nether Cleansing:Purge the nether fortress:250:minecraft:wither_skeleton_skull*1,minecraft:diamond*3",
                "minecraft:elder_guardian:2:4:Deep Sea Conquest:Conquer multiple monuments:500:minecraft:heart_of_the_sea*2,minecraft:netherite_ingot*1",
                "minecraft:piglin_brute:4:10:Bastion Raid:Conquer the piglin stronghold:300:minecraft:netherite_scrap*1,minecraft:gold_block*2",
                
                // Large scale nether operations
                "minecraft:hoglin:5:12:Beast Master:Tame the wild hoglins:280:minecraft:porkchop*16,minecraft:leather*8",
                "minecraft:zoglin:3:8:Undead Beast:Stop the zombified hoglins:320:minecraft:rotten_flesh*16,minecraft:gold_block*1",
                
                // Illager elites
                "minecraft:evoker:2:5:Illager Captain:Stop the spell-casting leader:400:minecraft:totem_of_undying*1,minecraft:emerald_block*1",
                "minecraft:ravager:3:6:Siege Breaker:Destroy the war beasts:450:minecraft:saddle*2,minecraft:netherite_scrap*1",
                
                // End dimension threats
                "minecraft:shulker:5:12:End City Purge:Clear entire end cities:380:minecraft:shulker_shell*5,minecraft:elytra*1",
                "minecraft:enderman:8:15:Void Walker Hunt:Hunt elite endermen:350:minecraft:ender_pearl*8,minecraft:diamond_block*1",
                
                // Nether airspace and fortresses
                "minecraft:ghast:4:8:Sky Fortress:Clear nether sky fortresses:420:minecraft:ghast_tear*5,minecraft:netherite_ingot*1",
                "minecraft:blaze:10:20:Inferno Master:Extinguish blazing armies:360:minecraft:blaze_rod*8,minecraft:netherite_scrap*1",
                
                // Ultimate challenges
                "minecraft:warden:1:2:Deep Dark Terror:Face the ancient warden:800:minecraft:netherite_ingot*2,minecraft:diamond_block*2",
                "minecraft:iron_golem:2:4:Golem Slayer:Defeat iron guardians:350:minecraft:iron_block*3,minecraft:diamond*5",
                "minecraft:phantom:10:18:Eternal Nightmare:End the phantom plague:340:minecraft:phantom_membrane*8,minecraft:netherite_scrap*1",
                
                // Mass livestock extermination (punishment/challenge)
                "minecraft:cow:25:50:Cattle Empire Collapse:Dismantle massive cattle operations:200:minecraft:leather*40,minecraft:netherite_scrap*1",
                "minecraft:pig:30:60:Pork Industry Shutdown:End large-scale pig farming:180:minecraft:porkchop*50,minecraft:diamond_block*1",
                "minecraft:sheep:35:70:Wool Cartel Destruction:Destroy wool monopolies:160:minecraft:white_wool*60,minecraft:netherite_ingot*1",
                "minecraft:chicken:40:80:Poultry Corporation Raid:Eliminate poultry empires:140:minecraft:chicken*40,minecraft:feather*30",
                
                // Village warfare and destruction
                "minecraft:villager:15:30:Settlement Eradication:Completely destroy large settlements:350:minecraft:emerald_block*3,minecraft:netherite_scrap*1",
                "minecraft:villager:20:40:Trading Empire Collapse:End major trading networks:400:minecraft:emerald_block*5,minecraft:diamond_block*2",
                "minecraft:iron_golem:5:10:Guardian Legion Destruction:Destroy village defense forces:450:minecraft:iron_block*8,minecraft:netherite_ingot*1",
                
                // Apocalyptic scenarios
                "minecraft:zombie:20:40:Apocalypse Survivor:Survive massive zombie apocalypse:380:minecraft:diamond_block*2,minecraft:netherite_scrap*1",
                "minecraft:skeleton:15:30:Bone Army Annihilation:Destroy undead skeleton armies:320:minecraft:bow*5,minecraft:arrow*128",
                "minecraft:creeper:8:16:Explosive Armageddon:Survive coordinated creeper assault:480:minecraft:gunpowder*32,minecraft:netherite_ingot*1",
                
                // Advanced animal warfare
                "minecraft:horse:8:20:Cavalry Destruction:Eliminate elite horse cavalry:280:minecraft:saddle*8,minecraft:diamond_horse_armor*1",
                "minecraft:llama:10:25:Caravan Empire Raid:Destroy trading caravan empires:260:minecraft:white_carpet*32,minecraft:diamond_block*1",
                
                // Ocean and aquatic warfare
                "minecraft:dolphin:8:20:Ocean Intelligence War:Defeat dolphin intelligence networks:300:minecraft:heart_of_the_sea*1,minecraft:diamond_block*1",
                "minecraft:turtle:12:30:Beach Fortress Siege:Destroy turtle coastal fortifications:270:minecraft:turtle_egg*20,minecraft:netherite_scrap*1",
                "minecraft:squid:20:50:Kraken's Army:Defeat massive squid armadas:240:minecraft:ink_sac*40,minecraft:diamond_block*1",
                
                // Nether warfare
                "minecraft:zombified_piglin:15:35:Nether Empire Collapse:Destroy piglin zombie empires:420:minecraft:gold_block*5,minecraft:netherite_ingot*1",
                "minecraft:piglin:12:28:Gold Rush Genocide:End piglin gold operations:390:minecraft:gold_block*8,minecraft:netherite_scrap*2",
                "minecraft:strider:10:25:Lava Sea Conquest:Control lava sea transportation:310:minecraft:warped_fungus_on_a_stick*5,minecraft:netherite_scrap*1",
                
                // Biome domination scenarios
                "minecraft:polar_bear:8:20:Arctic Supremacy:Dominate polar bear territories:350:minecraft:cod*32,minecraft:diamond_block*1",
                "minecraft:panda:10:25:Bamboo Empire Destruction:Destroy panda bamboo empires:280:minecraft:bamboo*128,minecraft:netherite_scrap*1",
                "minecraft:wolf:12:30:Pack Lord Elimination:Destroy alpha wolf territories:290:minecraft:bone*40,minecraft:diamond_block*1",
                
                // Ultimate challenges
                "minecraft:warden:2:3:Deep Dark Overlord:Conquer multiple deep dark cities:1000:minecraft:netherite_ingot*5,minecraft:enchanted_golden_apple*3",
                "minecraft:ender_dragon:1:1:Dragon Slayer Supreme:Face the ultimate challenge:1500:minecraft:dragon_egg*1,minecraft:netherite_block*1",
                
                // Punishment quests
                "minecraft:bat:50:100:Cave System Cleansing:Eliminate all cave life:220:minecraft:diamond*10,minecraft:netherite_scrap*1",
                "minecraft:rabbit:30:80:Meadow Apocalypse:End all grassland ecosystems:200:minecraft:rabbit_stew*20,minecraft:diamond_block*1",
                
                // Ultimate multi-dimensional quests
                "minecraft:enderman:12:25:End Dimension Conquest:Conquer the End dimension:600:minecraft:ender_pearl*20,minecraft:netherite_block*1",
                "minecraft:ghast:6:15:Nether Sky Domination:Control all nether airspace:550:minecraft:ghast_tear*12,minecraft:netherite_block*1"
            ),
            obj -> obj instanceof String && ((String) obj).contains(":"));

        // The builder returns to mastery_bonuses.
        BUILDER.pop(); // End slayer_settings
        
        // prayer_settings is pushed inside mastery_bonuses, like every section defined from here
        // on.
        BUILDER.comment("Prayer System")
               .push("prayer_settings");
        
        // The range is 0.1 to 10.0 points per second.
        PRAYER_DRAIN_RATE = BUILDER
            .comment("Prayer points drained per second when prayers are active")
            .defineInRange("prayer_drain_rate", 1.0, 0.1, 10.0);
        
        // The key is prayer_bonus_multiplier, from 0.5 to 3.0.
        PRAYER_BONUS_MULTIPLIER = BUILDER
            .comment("Multiplier for prayer bonus effects")
            .defineInRange("prayer_bonus_multiplier", 1.0, 0.5, 3.0);
        
        // An integer from 100 to 9999, with a default of 990.
        MAX_PRAYER_POINTS = BUILDER
            .comment("Maximum prayer points a player can have")
            .defineInRange("max_prayer_points", 990, 100, 9999);
        
        // The builder returns to mastery_bonuses.
        BUILDER.pop(); // End prayer_settings
        
        // leaderboard_settings is pushed inside mastery_bonuses.
        BUILDER.comment("Leaderboard System")
               .push("leaderboard_settings");
        
        // The key is enable_leaderboards.
        ENABLE_LEADERBOARDS = BUILDER
            .comment("Enable skill leaderboards")
            .define("enable_leaderboards", true);
        
        // The range of 1 to 1440 minutes runs from one minute to a day.
        LEADERBOARD_UPDATE_INTERVAL_MINUTES = BUILDER
            .comment("How often to update leaderboards (in minutes)")
            .defineInRange("leaderboard_update_interval_minutes", 15, 1, 1440);
        
        // The key is leaderboard_max_entries, from 10 to 1000.
        LEADERBOARD_MAX_ENTRIES = BUILDER
            .comment("Maximum number of entries stored per skill leaderboard")
            .defineInRange("leaderboard_max_entries", 100, 10, 1000);
        
        // The builder returns to mastery_bonuses.
        BUILDER.pop(); // End leaderboard_settings
        
        BUILDER.comment("Achievement System")
               .push("achievement_settings");
        
        // achievement_settings holds two values, both inside mastery_bonuses.
        ENABLE_ACHIEVEMENTS = BUILDER
            .comment("Enable the achievement system")
            .define("enable_achievements", true);
        
        // The range is 0.1 to 5.0.
        ACHIEVEMENT_XP_MULTIPLIER = BUILDER
            .comment("XP multiplier for achievement rewards")
            .defineInRange("achievement_xp_multiplier", 1.0, 0.1, 5.0);
        
        // The builder returns to mastery_bonuses.
        BUILDER.pop(); // End achievement_settings
        
        // clan_settings holds the two banned lists and the bank size.
        BUILDER.comment("Clan System")
               .comment("Configure clan creation and moderation settings")
               .push("clan_settings");

        // defineListAllowEmpty accepts an empty list. The validator accepts any String, and
        // isClanNameBanned does the case folding at lookup time.
        BANNED_CLAN_NAMES = BUILDER
            .comment("List of banned clan names (case-insensitive)")
            .comment("Players cannot create clans with these names")
            .defineListAllowEmpty("banned_clan_names", 
                List.of("admin", "administrator", "staff", "moderator", "mod", "owner", "server", 
                        "operator", "op", "console", "system", "root", "support", "helper",
                        "prilarel", "minecraft", "mojang", "forge", "official", "temp", "test",
                        "null", "undefined", "default", "guest", "player", "user", "banned"),
                obj -> obj instanceof String);

        // The tag list follows the same rules as the name list. Upper-case defaults are compared
        // after lowering.
        BANNED_CLAN_TAGS = BUILDER
            .comment("List of banned clan tags (case-insensitive)")
            .comment("Players cannot create clans with these tags")
            .defineListAllowEmpty("banned_clan_tags",
                List.of("ADMIN", "MOD", "STAFF", "OP", "OWNER", "SRV", "SYS", "ROOT",
                        "DEV", "GM", "DM", "VIP", "MVP", "PRO", "GOD", "HACK", "CHEAT",
                        "BOT", "NULL", "TEST", "TEMP", "BAN", "KICK", "MUTE", "JAIL", "WARN"),
                obj -> obj instanceof String);

        // The key is clan_bank_slots, with a range of 9 to 54 and a default of 54.
        CLAN_BANK_SLOTS = BUILDER
            .comment("Number of slots in the clan bank")
            .comment("Must be a multiple of 9 (9, 18, 27, 36, 45, 54)")
            .comment("Higher values mean larger clan banks but more memory usage")
            .defineInRange("clan_bank_slots", 54, 9, 54);

        // The builder returns to mastery_bonuses.
        BUILDER.pop(); // End clan_settings
        
        // mining_requirements also carries the woodcutting level for jungle wood.
        BUILDER.comment("Mining Level Requirements")
               .comment("Minimum levels required to mine certain ores")
               .push("mining_requirements");
        
        // The key is iron_ore_level, with a default of 15.
        IRON_ORE_LEVEL = BUILDER
            .comment("Mining level required for iron ore")
            .defineInRange("iron_ore_level", 15, 1, 99);
        
        // The key is gold_ore_level, with a default of 40.
        GOLD_ORE_LEVEL = BUILDER
            .comment("Mining level required for gold ore")
            .defineInRange("gold_ore_level", 40, 1, 99);
        
        // The option text applies this one level to both diamond and emerald ore.
        DIAMOND_ORE_LEVEL = BUILDER
            .comment("Mining level required for diamond/emerald ore")
            .defineInRange("diamond_ore_level", 60, 1, 99);
        
        // The key is jungle_wood_level, which sits in mining_requirements even though it is a
        // woodcutting level.
        JUNGLE_WOOD_LEVEL = BUILDER
            .comment("Woodcutting level required for jungle wood")
            .defineInRange("jungle_wood_level", 30, 1, 99);
        
        // The builder returns to mastery_bonuses.
        BUILDER.pop(); // End mining_requirements
        
        // tool_requirements holds three attack levels, one per tool tier.
        BUILDER.comment("Tool Level Requirements")
               .comment("Attack levels required to use different tier tools")
               .push("tool_requirements");
        
        // The default of 1 is also the lowest value the range allows.
        IRON_TOOLS_ATTACK_LEVEL = BUILDER
            .comment("Attack level required for iron tools")
            .defineInRange("iron_tools_attack_level", 1, 1, 99);
        
        // The key is diamond_tools_attack_level.
        DIAMOND_TOOLS_ATTACK_LEVEL = BUILDER
            .comment("Attack level required for diamond tools")
            .defineInRange("diamond_tools_attack_level", 40, 1, 99);
        
        // The key is netherite_tools_attack_level.
        NETHERITE_TOOLS_ATTACK_LEVEL = BUILDER
            .comment("Attack level required for netherite tools")
            .defineInRange("netherite_tools_attack_level", 70, 1, 99);
        
        // The builder returns to mastery_bonuses.
        BUILDER.pop(); // End tool_requirements
        
        // =====================================================
        // BASE XP VALUES
        // =====================================================
        BUILDER.comment("Base XP Values")
               .comment("Base experience points awarded for various activities (before multipliers)")
               .push("base_xp_values");
        
        // Each base XP value is an integer from 1 to 1000.
        COAL_ORE_XP = BUILDER
            .comment("Base XP for mining coal ore")
            .defineInRange("coal_ore_xp", 15, 1, 1000);
        
        // The key is iron_ore_xp, with a default of 35.
        IRON_ORE_XP = BUILDER
            .comment("Base XP for mining iron ore")
            .defineInRange("iron_ore_xp", 35, 1, 1000);
        
        // The key is gold_ore_xp, with a default of 65.
        GOLD_ORE_XP = BUILDER
            .comment("Base XP for mining gold ore")
            .defineInRange("gold_ore_xp", 65, 1, 1000);
        
        // The key is diamond_ore_xp, with a default of 100.
        DIAMOND_ORE_XP = BUILDER
            .comment("Base XP for mining diamond ore")
            .defineInRange("diamond_ore_xp", 100, 1, 1000);
        
        // One value covers oak, birch and spruce logs, according to the option text.
        OAK_LOG_XP = BUILDER
            .comment("Base XP for cutting oak/birch/spruce logs")
            .defineInRange("oak_log_xp", 25, 1, 1000);
        
        // One value covers jungle, acacia and dark oak logs, according to the option text.
        JUNGLE_LOG_XP = BUILDER
            .comment("Base XP for cutting jungle/acacia/dark oak logs")
            .defineInRange("jungle_log_xp", 40, 1, 1000);
        
        // The key is monster_combat_xp.
        MONSTER_COMBAT_XP = BUILDER
            .comment("Base XP for killing monsters")
            .defineInRange("monster_combat_xp", 40, 1, 1000);
        
        // The key is crafting_tool_xp.
        CRAFTING_TOOL_XP = BUILDER
            .comment("Base XP for crafting tools")
            .defineInRange("crafting_tool_xp", 50, 1, 1000);
        
        // The builder returns to mastery_bonuses.
        BUILDER.pop(); // End base_xp_values
        
        BUILDER.comment("Skill Block and Item Lists")
               .comment("Define which blocks/items grant XP for each skill")
               .push("skill_items");
        
        BUILDER.pop();
        // mod_integration is pushed inside mastery_bonuses. Its option text gives the
        // namespace:name:value format for entries.
        BUILDER.comment("")
               .comment("====================================================================")
               .comment(" MOD INTEGRATION")
               .comment("====================================================================")
               .comment("Add support for ANY modded items, blocks, or entities here")
               .comment("")
               .comment("How to add modded content:")
               .comment("1. Find the mod's item/block name (usually shows in F3+H mode)")
               .comment("2. Add it to the appropriate list below")
               .comment("3. Format: 'modname:item_name:value' (e.g., 'thermal:tin_ore:25')")
               .comment("4. Restart the server")
               .comment("")
               .comment("Examples of supported mods: Thermal, Mekanism, Twilight Forest,")
               .comment("Biomes O' Plenty, Farmer's Delight, Alex's Mobs, and many more!")
               .push("mod_integration");
        
        // Master toggle for mod integration
        ENABLE_MOD_INTEGRATION = BUILDER
            .comment("Enable mod integration system (legacy - data packs are preferred)")
            .define("enable_mod_integration", false);
        
        // The key is auto_discover_modded_content, with a default of false.
        AUTO_DISCOVER_MODDED_CONTENT = BUILDER 
            .comment("Automatically detect and suggest configurations for modded content (legacy)")
            .define("auto_discover_modded_content", false);
        
        
        // Each default entry splits into exactly four colon-separated parts. For example,
        // "thermal:steel_pickaxe:mining:30" becomes id thermal:steel_pickaxe, skill mining, level
        // 30 in parseRequirements.
        MODDED_ITEM_REQUIREMENTS = BUILDER
            .comment("Prevent players from using modded items until they reach the required skill level")
            .defineList("modded_item_requirements", 
                List.of(
                    "thermal:steel_pickaxe:mining:30",
                    "thermal:steel_axe:woodcutting:30", 
                    "thermal:steel_sword:attack:30",
                    "thermal:steel_chestplate:defence:25",
                    "twilightforest:fiery_sword:attack:50",
                    "mekanism:mekasuit_helmet:defence:60"
                ),
                obj -> obj instanceof String && ((String) obj).contains(":"));
        
        // The three-part defaults such as "thermal:tin_ore:10" pass the colon validator.
        MODDED_MINING_REQUIREMENTS = BUILDER
            .comment("Prevent mining modded blocks until players reach the required Mining level")
            .comment("Format: 'mod:block_name:level'") 
            .defineList("modded_mining_requirements",
                List.of(
                    "thermal:tin_ore:10",
                    "thermal:lead_ore:20",
                    "mekanism:osmium_ore:35",
                    "twilightforest:knightmetal_ore:60"
                ),
                obj -> obj instanceof String && ((String) obj).contains(":"));
        
        // The builder returns to mastery_bonuses.
        BUILDER.pop(); // End mod_integration
        
        // advanced_settings is the last section pushed before the spec is built.
        BUILDER.comment("Advanced Settings")
               .comment("These settings should only be changed by experienced server administrators")
               .push("advanced_settings");
        
        // The key is debug_mode, with a default of false.
        DEBUG_MODE = BUILDER
            .comment("Enable debug mode for detailed logging")
            .define("debug_mode", false);
        
        // The key is log_xp_gains.
        LOG_XP_GAINS = BUILDER 
            .comment("Log all XP gains to server console (warning: very verbose)")
            .define("log_xp_gains", false);
        
        // The key is xp_curve_modifier, from 0.5 to 3.0.
        XP_CURVE_MODIFIER = BUILDER
            .comment("Modifier for XP curve difficulty (1.0 = normal, higher = harder leveling)")
            .defineInRange("xp_curve_modifier", 1.0, 0.5, 3.0);
        
        // The builder returns to mastery_bonuses.
        BUILDER.pop(); // End advanced_settings
        
        // This closes mastery_bonuses. experience_and_leveling was never closed, so it is still
        // open when build runs on the next line.
        BUILDER.pop(); // End mastery_bonuses
        
        // The spec is built only after every define above has run. The final fields and SPEC are
        // therefore all assigned by the time the class finishes initializing.
        SPEC = BUILDER.build();
    }
    
    // ===================================================================
    // CONFIG REGISTRATION
    // ===================================================================
    
    public static void register(ModLoadingContext context) {
        // SPEC is registered as a SERVER config, so Forge loads its values as the server config
        // for this mod.
        context.registerConfig(ModConfig.Type.SERVER, SPEC);
    }
    
    // ===================================================================
    // VALIDATION METHODS - DATA-DRIVEN APPROACH
    // ===================================================================

    public static boolean isMiningBlock(String blockId) {
        // Any exception thrown while resolving the id or asking DataDrivenXP is caught and
        // reported as false.
        try {
            // The pattern ^# removes at most one leading hash before resolving the id, so
            // "#ns:name" and "ns:name" reach the lookup as the same id.
            ResourceLocation rl = ResourceLocation.m_135820_(blockId.replaceFirst("^#", ""));
            // A null ResourceLocation from ResourceLocation.m_135820_ ends the check with false
            // before any registry access.
            if (rl == null) return false;
            Block block = ForgeRegistries.BLOCKS.getValue(rl);
            // The block counts as a mining block only if the "mining" XP from DataDrivenXP is
            // above zero. Zero or a negative value gives false.
            return DataDrivenXP.getBlockXP("mining", block, rl) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * This follows the same steps as isMiningBlock, asking DataDrivenXP for the "woodcutting" key.
     */
    public static boolean isWoodcuttingBlock(String blockId) {
        try {
            ResourceLocation rl = ResourceLocation.m_135820_(blockId.replaceFirst("^#", ""));
            if (rl == null) return false;
            Block block = ForgeRegistries.BLOCKS.getValue(rl);
            return DataDrivenXP.getBlockXP("woodcutting", block, rl) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * This follows the same steps as isMiningBlock, asking DataDrivenXP for the "farming" key.
     */
    public static boolean isFarmingBlock(String blockId) {
        try {
            ResourceLocation rl = ResourceLocation.m_135820_(blockId.replaceFirst("^#", ""));
            if (rl == null) return false;
            Block block = ForgeRegistries.BLOCKS.getValue(rl);
            return DataDrivenXP.getBlockXP("farming", block, rl) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unlike the block checks, the item checks do not strip a leading hash before resolving the
     * id.
     */
    public static boolean isCraftingItem(String itemId) {
        try {
            ResourceLocation rl = ResourceLocation.m_135820_(itemId);
            if (rl == null) return false;
            // The looked-up item may be null. The tag check below guards against that, while the
            // DataDrivenXP call receives it as-is.
            Item item = ForgeRegistries.ITEMS.getValue(rl);
            
            // Check mod tag first for quick validation
            if (item != null && item.m_204114_().m_203656_(ModTags.Items.CRAFTING_ITEMS)) {
                // If the item passes the ModTags.Items.CRAFTING_ITEMS check through m_204114_ and
                // m_203656_, the answer is true and DataDrivenXP is not consulted.
                return true;
            }
            
            // Check data-driven XP
            return DataDrivenXP.getItemXP("crafting", item, rl) > 0;
        } catch (Exception e) {
            // A failure anywhere in the lookup or the tag check yields false, not an exception.
            return false;
        }
    }

    /**
     * This has the same two-step structure as isCraftingItem: the ModTags.Items.SMITHING_ITEMS
     * check first, then positive "smithing" XP.
     */
    public static boolean isSmithingItem(String itemId) {
        try {
            ResourceLocation rl = ResourceLocation.m_135820_(itemId);
            if (rl == null) return false;
            Item item = ForgeRegistries.ITEMS.getValue(rl);
            
            // Check mod tag first for quick validation
            if (item != null && item.m_204114_().m_203656_(ModTags.Items.SMITHING_ITEMS)) {
                return true;
            }
            
            // Check data-driven XP
            return DataDrivenXP.getItemXP("smithing", item, rl) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * This has the same two-step structure, using ModTags.Items.COOKING_ITEMS and the "cooking"
     * key.
     */
    public static boolean isCookingItem(String itemId) {
        try {
            ResourceLocation rl = ResourceLocation.m_135820_(itemId);
            if (rl == null) return false;
            Item item = ForgeRegistries.ITEMS.getValue(rl);
            
            // Check mod tag first for quick validation
            if (item != null && item.m_204114_().m_203656_(ModTags.Items.COOKING_ITEMS)) {
                return true;
            }
            
            // Check data-driven XP
            return DataDrivenXP.getItemXP("cooking", item, rl) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * This has the same two-step structure, using ModTags.Items.FLETCHING_ITEMS and the
     * "fletching" key.
     */
    public static boolean isFletchingItem(String itemId) {
        try {
            ResourceLocation rl = ResourceLocation.m_135820_(itemId);
            if (rl == null) return false;
            Item item = ForgeRegistries.ITEMS.getValue(rl);
            
            // Check mod tag first for quick validation
            if (item != null && item.m_204114_().m_203656_(ModTags.Items.FLETCHING_ITEMS)) {
                return true;
            }
            
            // Check data-driven XP
            return DataDrivenXP.getItemXP("fletching", item, rl) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * This has the same two-step structure, using ModTags.Items.FIREMAKING_ITEMS and the
     * "firemaking" key.
     */
    public static boolean isFiremakingItem(String itemId) {
        try {
            ResourceLocation rl = ResourceLocation.m_135820_(itemId);
            if (rl == null) return false;
            Item item = ForgeRegistries.ITEMS.getValue(rl);
            
            // Check mod tag first for quick validation
            if (item != null && item.m_204114_().m_203656_(ModTags.Items.FIREMAKING_ITEMS)) {
                return true;
            }
            
            // Check data-driven XP
            return DataDrivenXP.getItemXP("firemaking", item, rl) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * This has the same two-step structure, using ModTags.Items.HERBLORE_ITEMS and the "herblore"
     * key.
     */
    public static boolean isHerbloreItem(String itemId) {
        try {
            ResourceLocation rl = ResourceLocation.m_135820_(itemId);
            if (rl == null) return false;
            Item item = ForgeRegistries.ITEMS.getValue(rl);
            
            // Check mod tag first for quick validation
            if (item != null && item.m_204114_().m_203656_(ModTags.Items.HERBLORE_ITEMS)) {
                return true;
            }
            
            // Check data-driven XP
            return DataDrivenXP.getItemXP("herblore", item, rl) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    // XP retrieval methods
    public static int getMiningXP(String blockId) {
        // These getters have no try/catch and no hash stripping, so the id is resolved exactly as
        // given. Each returns the DataDrivenXP value unchanged, including zero.
        ResourceLocation rl = ResourceLocation.m_135820_(blockId);
        // An unresolvable id gives 0 XP here. The woodcutting and fishing getters return 25 and 10
        // respectively in the same case.
        if (rl == null) return 0;
        Block block = ForgeRegistries.BLOCKS.getValue(rl);
        return DataDrivenXP.getBlockXP("mining", block, rl);
    }

    public static int getWoodcuttingXP(String blockId) {
        ResourceLocation rl = ResourceLocation.m_135820_(blockId);
        // When the id does not resolve, woodcutting reports a fixed 25, not 0.
        if (rl == null) return 25;
        Block block = ForgeRegistries.BLOCKS.getValue(rl);
        return DataDrivenXP.getBlockXP("woodcutting", block, rl);
    }

    public static int getFarmingXP(String blockId) {
        ResourceLocation rl = ResourceLocation.m_135820_(blockId);
        if (rl == null) return 0;
        Block block = ForgeRegistries.BLOCKS.getValue(rl);
        return DataDrivenXP.getBlockXP("farming", block, rl);
    }

    public static int getFishingXP(String itemId) {
        ResourceLocation rl = ResourceLocation.m_135820_(itemId);
        // When the id does not resolve, fishing reports a fixed 10. Fishing has no getTotal*
        // wrapper among these methods.
        if (rl == null) return 10;
        Item item = ForgeRegistries.ITEMS.getValue(rl);
        return DataDrivenXP.getItemXP("fishing", item, rl);
    }

    public static int getCraftingXP(String itemId) {
        ResourceLocation rl = ResourceLocation.m_135820_(itemId);
        if (rl == null) return 0;
        Item item = ForgeRegistries.ITEMS.getValue(rl);
        return DataDrivenXP.getItemXP("crafting", item, rl);
    }

    public static int getSmithingXP(String itemId) {
        ResourceLocation rl = ResourceLocation.m_135820_(itemId);
        if (rl == null) return 0;
        Item item = ForgeRegistries.ITEMS.getValue(rl);
        return DataDrivenXP.getItemXP("smithing", item, rl);
    }

    public static int getFletchingXP(String itemId) {
        ResourceLocation rl = ResourceLocation.m_135820_(itemId);
        if (rl == null) return 0;
        Item item = ForgeRegistries.ITEMS.getValue(rl);
        return DataDrivenXP.getItemXP("fletching", item, rl);
    }

    public static int getFiremakingXP(String itemId) {
        ResourceLocation rl = ResourceLocation.m_135820_(itemId);
        if (rl == null) return 0;
        Item item = ForgeRegistries.ITEMS.getValue(rl);
        return DataDrivenXP.getItemXP("firemaking", item, rl);
    }

    public static int getHerbloreXP(String itemId) {
        ResourceLocation rl = ResourceLocation.m_135820_(itemId);
        if (rl == null) return 0;
        Item item = ForgeRegistries.ITEMS.getValue(rl);
        return DataDrivenXP.getItemXP("herblore", item, rl);
    }

    /**
     * This returns the raw "construction" value from DataDrivenXP. getTotalConstructionXP layers
     * the blacklist check and the default on top of it.
     */
    public static int getConstructionXP(String blockId) {
        ResourceLocation rl = ResourceLocation.m_135820_(blockId);
        if (rl == null) return 0;
        Block block = ForgeRegistries.BLOCKS.getValue(rl);
        return DataDrivenXP.getBlockXP("construction", block, rl);
    }

    /**
     * ResourceLocation.m_135820_ is called twice on the same id. The result is true only when
     * DataDrivenXP returns exactly 0, so a negative value does not count as blacklisted.
     */
    public static boolean isConstructionBlacklisted(String blockId) {
        // Blocks with no data-driven construction XP count as blacklisted
        return DataDrivenXP.getBlockXP("construction", 
            ForgeRegistries.BLOCKS.getValue(ResourceLocation.m_135820_(blockId)), 
            ResourceLocation.m_135820_(blockId)) == 0;
    }

    public static int getCookingXP(String itemId) {
        ResourceLocation rl = ResourceLocation.m_135820_(itemId);
        if (rl == null) return 0;
        Item item = ForgeRegistries.ITEMS.getValue(rl);
        return DataDrivenXP.getItemXP("cooking", item, rl);
    }

    // Total XP calculation methods
    public static int getTotalMiningXP(String blockId) {
        // The hash-stripped id is tried first, and a positive DataDrivenXP value is returned at
        // once. Exceptions in this attempt are swallowed and the fallback runs.
        try {
            ResourceLocation rl = ResourceLocation.m_135820_(blockId.replaceFirst("^#", ""));
            if (rl != null) {
                Block block = ForgeRegistries.BLOCKS.getValue(rl);
                int dp = DataDrivenXP.getBlockXP("mining", block, rl);
                if (dp > 0) return dp;
            }
        } catch (Exception ignored) {}
        // The fallback receives the original id, leading hash included, and returns whatever
        // getMiningXP yields, including 0.
        return getMiningXP(blockId);
    }

    public static int getTotalWoodcuttingXP(String blockId) {
        try {
            ResourceLocation rl = ResourceLocation.m_135820_(blockId.replaceFirst("^#", ""));
            if (rl != null) {
                Block block = ForgeRegistries.BLOCKS.getValue(rl);
                int dp = DataDrivenXP.getBlockXP("woodcutting", block, rl);
                if (dp > 0) return dp;
            }
        } catch (Exception ignored) {}
        // For woodcutting, an id that fails to resolve in the fallback produces 25.
        return getWoodcuttingXP(blockId);
    }

    public static int getTotalFarmingXP(String blockId) {
        try {
            ResourceLocation rl = ResourceLocation.m_135820_(blockId.replaceFirst("^#", ""));
            if (rl != null) {
                Block block = ForgeRegistries.BLOCKS.getValue(rl);
                int dp = DataDrivenXP.getBlockXP("farming", block, rl);
                if (dp > 0) return dp;
            }
        } catch (Exception ignored) {}
        // This follows the same pattern as getTotalMiningXP, falling back to getFarmingXP.
        return getFarmingXP(blockId);
    }

    /**
     * The item versions strip one leading hash, as the block versions do.
     */
    public static int getTotalCraftingXP(String itemId) {
        try {
            ResourceLocation rl = ResourceLocation.m_135820_(itemId.replaceFirst("^#", ""));
            if (rl != null) {
                Item item = ForgeRegistries.ITEMS.getValue(rl);
                int dp = DataDrivenXP.getItemXP("crafting", item, rl);
                if (dp > 0) return dp;
            }
        } catch (Exception ignored) {}
        // The fallback returns getCraftingXP for the unstripped id.
        return getCraftingXP(itemId);
    }

    public static int getTotalSmithingXP(String itemId) {
        try {
            ResourceLocation rl = ResourceLocation.m_135820_(itemId.replaceFirst("^#", ""));
            if (rl != null) {
                Item item = ForgeRegistries.ITEMS.getValue(rl);
                int dp = DataDrivenXP.getItemXP("smithing", item, rl);
                if (dp > 0) return dp;
            }
        } catch (Exception ignored) {}
        // This follows the same pattern, falling back to getSmithingXP.
        return getSmithingXP(itemId);
    }

    public static int getTotalCookingXP(String itemId) {
        try {
            ResourceLocation rl = ResourceLocation.m_135820_(itemId.replaceFirst("^#", ""));
            if (rl != null) {
                Item item = ForgeRegistries.ITEMS.getValue(rl);
                int dp = DataDrivenXP.getItemXP("cooking", item, rl);
                if (dp > 0) return dp;
            }
        } catch (Exception ignored) {}
        // This follows the same pattern, falling back to getCookingXP.
        return getCookingXP(itemId);
    }

    public static int getTotalFletchingXP(String itemId) {
        try {
            ResourceLocation rl = ResourceLocation.m_135820_(itemId.replaceFirst("^#", ""));
            if (rl != null) {
                Item item = ForgeRegistries.ITEMS.getValue(rl);
                int dp = DataDrivenXP.getItemXP("fletching", item, rl);
                if (dp > 0) return dp;
            }
        } catch (Exception ignored) {}
        // This follows the same pattern, falling back to getFletchingXP.
        return getFletchingXP(itemId);
    }

    public static int getTotalFiremakingXP(String itemId) {
        try {
            ResourceLocation rl = ResourceLocation.m_135820_(itemId.replaceFirst("^#", ""));
            if (rl != null) {
                Item item = ForgeRegistries.ITEMS.getValue(rl);
                int dp = DataDrivenXP.getItemXP("firemaking", item, rl);
                if (dp > 0) return dp;
            }
        } catch (Exception ignored) {}
        // This follows the same pattern, falling back to getFiremakingXP.
        return getFiremakingXP(itemId);
    }

    public static int getTotalHerbloreXP(String itemId) {
        try {
            ResourceLocation rl = ResourceLocation.m_135820_(itemId.replaceFirst("^#", ""));
            if (rl != null) {
                Item item = ForgeRegistries.ITEMS.getValue(rl);
                int dp = DataDrivenXP.getItemXP("herblore", item, rl);
                if (dp > 0) return dp;
            }
        } catch (Exception ignored) {}
        // This follows the same pattern, falling back to getHerbloreXP.
        return getHerbloreXP(itemId);
    }

    // Construction total XP, falling back to the configured default
    public static int getTotalConstructionXP(String blockId) {
        // A block whose "construction" XP is exactly 0 returns 0 immediately, so the default is
        // never applied to it.
        if (isConstructionBlacklisted(blockId)) {
            return 0;
        }
        
        // This repeats the same DataDrivenXP lookup. Any positive value, for example 15, is
        // returned as is.
        int vanillaXP = getConstructionXP(blockId);
        if (vanillaXP > 0) {
            return vanillaXP;
        }
        
        // This is reached only when the lookup gave a non-zero value that is not positive. For
        // example, -1 returns the configured default of 10.
        return DEFAULT_CONSTRUCTION_XP.get();
    }
    
    // ===================================================================
    // REQUIREMENT PARSING AND ENFORCEMENT
    // ===================================================================
    
    public static class RequirementInfo {
        /**
         * The skill is stored exactly as written in the config entry, for example "mining", with
         * no case change.
         */
        public final String skill;
        /**
         * The level is parsed from the fourth field. A non-numeric level means the entry is never
         * stored.
         */
        public final int level;
        
        public RequirementInfo(String skill, int level) {
            this.skill = skill;
            this.level = level;
        }
    }
    
    /**
     * This builds a fresh map on each call. Keys are "namespace:path" and values pair the skill
     * with its level.
     */
    private static Map<String, RequirementInfo> parseRequirements(List<? extends String> requirements) {
        Map<String, RequirementInfo> reqMap = new HashMap<>();
        
        for (String entry : requirements) {
            // Entries are split on every colon. Only entries with exactly four parts are used, so
            // three-part or five-part strings are skipped silently.
            String[] parts = entry.split(":");
            if (parts.length == 4) {
                // The first two parts are rejoined as the id. For example,
                // "twilightforest:fiery_sword:attack:50" gives key "twilightforest:fiery_sword".
                String id = parts[0] + ":" + parts[1];
                String skill = parts[2];
                
                try {
                    int level = Integer.parseInt(parts[3]);
                    // If two entries share an id, the later one replaces the earlier one in the
                    // HashMap.
                    reqMap.put(id, new RequirementInfo(skill, level));
                } catch (NumberFormatException e) {
                    // For example, "a:b:mining:thirty" throws here and is skipped, while the rest
                    // of the list is still parsed.
                    continue;
                }
            }
        }
        
        // An empty requirement list yields an empty map, so every lookup returns null.
        return reqMap;
    }
    
    public static RequirementInfo getModdedItemRequirement(String itemId) {
        // The parsed map is built from the list as it stands and rebuilt whenever the loaded
        // modded_item_requirements list differs from the one it was built from.
        List<? extends String> currentRequirements = MODDED_ITEM_REQUIREMENTS.get();
        // On the first call moddedItemRequirementSource is null, so the equals test fails and the
        // list is parsed. Later calls reuse the map for as long as the loaded list compares equal.
        if (!REQUIREMENT_CACHE.containsKey("modded_items") || !currentRequirements.equals(moddedItemRequirementSource)) {
            // The source is recorded before parsing so the next call compares against this same
            // list.
            moddedItemRequirementSource = currentRequirements;
            REQUIREMENT_CACHE.put("modded_items", parseRequirements(currentRequirements));
        }
        // The lookup returns null when the item is not listed. The id must match the
        // "namespace:path" key exactly, such as "thermal:steel_pickaxe".
        return REQUIREMENT_CACHE.get("modded_items").get(itemId);
    }

    public static int getModdedMiningRequirement(String blockId) {
        return 0;
    }
    
    // ===================================================================
    // UTILITY METHODS
    // ===================================================================
    
    /**
     * Check if mod integration is enabled.
     */
    public static boolean isModIntegrationEnabled() {
        // This returns the loaded enable_mod_integration value, which defaults to false.
        return ENABLE_MOD_INTEGRATION.get();
    }
    
    /**
     * Check if auto-discovery is enabled.
     */
    public static boolean isAutoDiscoveryEnabled() {
        // This returns the loaded auto_discover_modded_content value.
        return AUTO_DISCOVER_MODDED_CONTENT.get();
    }
    
    /**
     * Check if a skill is enabled.
     */
    public static boolean isSkillEnabled(Skill skill) {
        // The switch expression over the enum must cover every Skill constant, so adding a
        // constant without a case here fails to compile. A null skill throws NullPointerException.
        return switch (skill) {
            case ATTACK -> ENABLE_ATTACK.get();
            case STRENGTH -> ENABLE_STRENGTH.get();
            case DEFENCE -> ENABLE_DEFENCE.get();
            case RANGED -> ENABLE_RANGED.get();
            case PRAYER -> ENABLE_PRAYER.get();
            case HITPOINTS -> ENABLE_HITPOINTS.get();
            case CRAFTING -> ENABLE_CRAFTING.get();
            case SMITHING -> ENABLE_SMITHING.get();
            case MINING -> ENABLE_MINING.get();
            // EXCAVATION has no toggle of its own. Turning off enable_mining disables both skills.
            case EXCAVATION -> ENABLE_MINING.get(); // Excavation follows Mining toggle
            case HERBLORE -> ENABLE_HERBLORE.get();
            case AGILITY -> ENABLE_AGILITY.get();
            case THIEVING -> ENABLE_THIEVING.get();
            case SLAYER -> ENABLE_SLAYER.get();
            case FARMING -> ENABLE_FARMING.get();
            case COOKING -> ENABLE_COOKING.get();
            case FIREMAKING -> ENABLE_FIREMAKING.get();
            case WOODCUTTING -> ENABLE_WOODCUTTING.get();
            case FLETCHING -> ENABLE_FLETCHING.get();
            case FISHING -> ENABLE_FISHING.get();
            case CONSTRUCTION -> ENABLE_CONSTRUCTION.get();
        };
    }
    
    /**
     * Check if a clan name is banned.
     */
    public static boolean isClanNameBanned(String clanName) {
        // Null, empty and whitespace-only names all count as banned, so callers need no separate
        // blank check.
        if (clanName == null || clanName.trim().isEmpty()) {
            return true;
        }
        
        // The input is lowered and trimmed, and each banned entry is lowered, so "  Admin "
        // becomes "admin" and matches.
        String normalizedName = clanName.toLowerCase().trim();
        // Only whole-name equality counts: "admin123" does not match "admin". An empty banned list
        // lets every non-blank name through.
        return BANNED_CLAN_NAMES.get().stream()
            .anyMatch(bannedName -> bannedName.toLowerCase().equals(normalizedName));
    }

    /**
     * Check if a clan tag is banned.
     */
    public static boolean isClanTagBanned(String clanTag) {
        // Blank or null tags are rejected the same way as blank names.
        if (clanTag == null || clanTag.trim().isEmpty()) {
            return true;
        }
        
        String normalizedTag = clanTag.toLowerCase().trim();
        // For example, " vip" trims and lowers to "vip", which equals the lowered default "VIP",
        // so the tag is banned.
        return BANNED_CLAN_TAGS.get().stream()
            .anyMatch(bannedTag -> bannedTag.toLowerCase().equals(normalizedTag));
    }

    /**
     * Get list of slayer quests from config
     */
    public static List<? extends String> getSlayerQuests(SlayerQuest.Difficulty difficulty) {
        // The raw strings of the chosen difficulty are returned unparsed. Callers turn each one
        // into a template through parseSlayerQuest.
        return switch (difficulty) {
            case EASY -> SLAYER_EASY_QUESTS.get();
            case MEDIUM -> SLAYER_MEDIUM_QUESTS.get();
            case HARD -> SLAYER_HARD_QUESTS.get();
        };
    }

    /**
     * Slayer quest parsed from a config string
     */
    public static class SlayerQuestTemplate {
        /**
         * The entity type comes from the registry lookup of the first two fields, so it is never
         * null in a template built by parseSlayerQuest.
         */
        public final EntityType<?> entityType;
        /**
         * The two counts are taken as written from fields three and four. The parser does not
         * check them against each other or against the slayer kill limits.
         */
        public final int minCount;
        public final int maxCount;
        public final String name;
        public final String description;
        /**
         * The XP reward comes from the seventh field, for example 50 in the easy zombie template.
         */
        public final int slayerXP;
        /**
         * The constructor stores the list object it is given. parseSlayerQuest always passes a
         * fresh ArrayList, which may be empty.
         */
        public final List<ItemStack> rewards;
        
        public SlayerQuestTemplate(EntityType<?> entityType, int minCount, int maxCount, 
                                String name, String description, int slayerXP, List<ItemStack> rewards) {
            this.entityType = entityType;
            this.minCount = minCount;
            this.maxCount = maxCount;
            this.name = name;
            this.description = description;
            this.slayerXP = slayerXP;
            this.rewards = rewards;
        }
    }

    /**
     * The string is split into eight fields, the entity type is resolved, and the numbers and
     * rewards are parsed. Every failure is logged to standard error and returns null rather than
     * throwing.
     */
    public static SlayerQuestTemplate parseSlayerQuest(String questString) {
        try {
            // Expected format: "namespace:entity:min_count:max_count:name:description:xp_reward:item_rewards"
            // Example: "minecraft:zombie:5:10:Zombie Cleanup:Clear out undead:50:minecraft:bread*3,minecraft:iron_ingot*1"
            
            String[] parts = questString.split(":", 8); // The last part keeps the colons of the reward item IDs
            // A string with fewer than eight fields, such as "minecraft:zombie:5:10", is rejected
            // here. A name or description containing a colon shifts the later fields out of place.
            if (parts.length < 8) {
                System.err.println("Invalid slayer quest format (expected 8 parts): " + questString);
                return null;
            }
            
            // Parse entity type
            String entityIdString = parts[0] + ":" + parts[1]; // namespace:entity_name
            // The namespace and entity name are rejoined before resolving. For example, parts
            // "minecraft" and "zombie" become "minecraft:zombie".
            ResourceLocation entityId = ResourceLocation.m_135820_(entityIdString);
            if (entityId == null) {
                System.err.println("Invalid entity ID in slayer quest: " + entityIdString);
                return null;
            }
            
            // A null result from the ENTITY_TYPES registry rejects the whole quest, whatever its
            // rewards are.
            EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(entityId);
            if (entityType == null) {
                System.err.println("Unknown entity type in slayer quest: " + entityIdString);
                return null;
            }
            
            // A non-numeric count throws NumberFormatException, which the outer catch logs with a
            // stack trace before returning null.
            int minCount = Integer.parseInt(parts[2]);
            int maxCount = Integer.parseInt(parts[3]);
            // The name and description are used untrimmed, so spaces around the colons stay part
            // of them.
            String name = parts[4];
            String description = parts[5];
            int slayerXP = Integer.parseInt(parts[6]);
            
            // Parse rewards - part 7 is the rewards string
            List<ItemStack> rewards = new ArrayList<>();
            // The eighth field keeps its inner colons. For example,
            // "minecraft:bread*3,minecraft:iron_ingot*1" stays whole, and an empty trailing field
            // such as "…:50:" gives a quest with no rewards.
            String rewardsSection = parts[7] == null ? "" : parts[7].trim();
            if (!rewardsSection.isEmpty()) {
                // Rewards are split on commas and each one is trimmed, so "minecraft:bread*3,
                // minecraft:iron_ingot*1" also parses.
                String[] rewardParts = rewardsSection.split(",");
                for (String rewardStr : rewardParts) {
                    ItemStack reward = parseItemStack(rewardStr.trim());
                    // A reward that fails to parse is dropped, and the quest is still returned
                    // with the remaining rewards.
                    if (reward != null) {
                        rewards.add(reward);
                    }
                }
            }
            
            // The template gets the parsed values and the rewards list built above.
            SlayerQuestTemplate template = new SlayerQuestTemplate(entityType, minCount, maxCount, 
                                                                name, description, slayerXP, rewards);
            
            return template;
        } catch (Exception e) {
            // Any other exception during parsing is logged with the original string and its stack
            // trace, and the caller receives null.
            System.err.println("Error parsing slayer quest: " + questString + " - " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses a single "namespace:item*count" reward. Failures are logged and return null, and
     * parseSlayerQuest skips those rewards.
     */
    private static ItemStack parseItemStack(String itemString) {
        try {
            // Format: "namespace:item*count" or just "namespace:item" (defaults to 1)
            String[] parts = itemString.split("\\*");
            // The asterisk is escaped because split takes a regular expression.
            // "minecraft:arrow*10" splits into "minecraft:arrow" and "10".
            String itemId = parts[0];
            // Without an asterisk the count is 1, so "minecraft:bow" becomes one bow. A text count
            // such as "*x" throws and is caught below.
            int count = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
            
            // If ResourceLocation.m_135820_ gives null for the id part, the reward is logged as
            // invalid and skipped.
            ResourceLocation itemResourceLocation = ResourceLocation.m_135820_(itemId);
            if (itemResourceLocation == null) {
                System.err.println("Invalid item ID: " + itemId);
                return null;
            }
            
            // A null registry result is logged as an unknown item and skipped.
            Item item = ForgeRegistries.ITEMS.getValue(itemResourceLocation);
            if (item == null) {
                System.err.println("Unknown item: " + itemId);
                return null;
            }
            
            // The parsed count goes straight into the stack, for example 3 for
            // "minecraft:bread*3".
            return new ItemStack(item, count);
        } catch (Exception e) {
            // Parsing problems are logged with the reward text and reported as null, so one bad
            // reward does not stop the rest.
            System.err.println("Error parsing item stack: " + itemString + " - " + e.getMessage());
            return null;
        }
    }
}
