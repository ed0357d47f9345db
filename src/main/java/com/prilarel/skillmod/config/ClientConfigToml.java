/*
 * Declares the mod's client-side Forge config spec. A static block walks one shared builder
 * through nested sections, defining each toggle, bounded number and colour string with its
 * default, and then builds SPEC last. Every section is pushed inside "general", so a full key path
 * looks like general.display_settings.show_xp_notifications. ClientConfigManager reads
 * SHOW_LEVEL_UP_UNLOCKS directly, falls back to several other values when its own file read
 * throws, and mirrors its setters here. register hands SPEC to Forge as a CLIENT config.
 */
package com.prilarel.skillmod.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public class ClientConfigToml {

    /**
     * The builder carries the current section path between calls, so each define lands under
     * whichever sections are pushed at that moment; reordering pushes, pops or defines moves keys
     * to other tables.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * Assigned after every define and pop in the static block, so it holds all the values declared
     * above and nothing defined later.
     */
    public static final ForgeConfigSpec SPEC;

    // Display Settings
    public static final ForgeConfigSpec.BooleanValue SHOW_XP_NOTIFICATIONS;
    public static final ForgeConfigSpec.BooleanValue SHOW_LEVEL_UP_EFFECTS;
    public static final ForgeConfigSpec.BooleanValue SHOW_LEVEL_UP_UNLOCKS;
    public static final ForgeConfigSpec.BooleanValue SHOW_SKILL_ANIMATIONS;
    public static final ForgeConfigSpec.BooleanValue SHOW_DAMAGE_NUMBERS;
    /**
     * ClientConfigManager's setters write into this and the other mirrored values, while its
     * getters prefer the file and reach these only on a read error.
     */
    public static final ForgeConfigSpec.BooleanValue SHOW_HEALTH_BARS;
    
    // Health Bar Settings
    public static final ForgeConfigSpec.DoubleValue HEALTH_BAR_DISTANCE;
    public static final ForgeConfigSpec.DoubleValue HEALTH_BAR_SCALE;
    public static final ForgeConfigSpec.BooleanValue HEALTH_BAR_SHOW_ON_PASSIVE;
    public static final ForgeConfigSpec.BooleanValue HEALTH_BAR_SHOW_PERCENTAGE;

    // Skill Book Settings
    public static final ForgeConfigSpec.BooleanValue SKILL_BOOK_SHOW_TOTAL_XP;
    public static final ForgeConfigSpec.BooleanValue SKILL_BOOK_SHOW_XP_RATES;
    public static final ForgeConfigSpec.BooleanValue SKILL_BOOK_COMPACT_MODE;

    // Notification Settings
    public static final ForgeConfigSpec.IntValue XP_NOTIFICATION_DURATION;
    public static final ForgeConfigSpec.DoubleValue XP_NOTIFICATION_SCALE;
    public static final ForgeConfigSpec.BooleanValue XP_NOTIFICATION_SOUND;
    public static final ForgeConfigSpec.IntValue MIN_XP_FOR_NOTIFICATION;
    public static final ForgeConfigSpec.BooleanValue SHOW_SKILL_BONUS_MESSAGES;

    // Color Settings
    public static final ForgeConfigSpec.ConfigValue<String> SKILL_COLOR_COMBAT;
    public static final ForgeConfigSpec.ConfigValue<String> SKILL_COLOR_GATHERING;
    public static final ForgeConfigSpec.ConfigValue<String> SKILL_COLOR_ARTISAN;
    public static final ForgeConfigSpec.ConfigValue<String> SKILL_COLOR_SUPPORT;
    public static final ForgeConfigSpec.ConfigValue<String> SKILL_COLOR_KNOWLEDGE;

    // Performance Settings
    public static final ForgeConfigSpec.IntValue MAX_DAMAGE_NUMBERS;
    public static final ForgeConfigSpec.IntValue PARTICLE_LIMIT;
    public static final ForgeConfigSpec.BooleanValue REDUCE_PARTICLE_EFFECTS;

    static {
        // Opens the outer "general" table, which stays open until the pop at the end of the block
        // and wraps every section below.
        BUILDER.comment("Prilarel Skill Mod Client Configuration")
               .comment("These settings only affect your client")
               .push("general");

        // === DISPLAY SETTINGS ===
        BUILDER.comment("Display Settings")
               .comment("Control what information is shown on screen")
               .push("display_settings");

        SHOW_XP_NOTIFICATIONS = BUILDER
            .comment("Show XP gain notifications in action bar")
            .define("show_xp_notifications", true);

        SHOW_LEVEL_UP_EFFECTS = BUILDER
            .comment("Show particle effects and sounds when leveling up")
            .define("show_level_up_effects", true);

        SHOW_LEVEL_UP_UNLOCKS = BUILDER
            .comment("On level up, list every item/block you just unlocked in chat (client-side only — never broadcasts to others)")
            .define("show_level_up_unlocks", true);

        SHOW_SKILL_ANIMATIONS = BUILDER
            .comment("Show skill-related animations")
            .define("show_skill_animations", true);

        SHOW_DAMAGE_NUMBERS = BUILDER
            .comment("Show floating damage numbers above entities")
            .define("show_damage_numbers", true);

        SHOW_HEALTH_BARS = BUILDER
            .comment("Show health bars above hostile entities")
            .define("show_health_bars", true);
            
        // Closes display_settings so the next push opens health_bar_settings as a sibling under
        // general rather than nested inside it.
        BUILDER.pop();

        // === HEALTH BAR SETTINGS ===
        BUILDER.comment("Health Bar Settings")
               .comment("Customize health bar appearance and behavior")
               .push("health_bar_settings");

        HEALTH_BAR_DISTANCE = BUILDER
            .comment("Maximum distance to show health bars (in blocks)")
            .defineInRange("health_bar_distance", 16.0, 1.0, 64.0);

        HEALTH_BAR_SCALE = BUILDER
            .comment("Scale of health bars (1.0 = normal size)")
            .defineInRange("health_bar_scale", 1.0, 0.5, 3.0);

        HEALTH_BAR_SHOW_ON_PASSIVE = BUILDER
            .comment("Show health bars on passive/neutral mobs when damaged")
            .define("health_bar_show_on_passive", true);

        HEALTH_BAR_SHOW_PERCENTAGE = BUILDER
            .comment("Show health percentage instead of current/max values")
            .define("health_bar_show_percentage", false);

        BUILDER.pop();

        // === SKILL BOOK SETTINGS ===
        BUILDER.comment("Skill Book Interface")
               .comment("Customize the skill book appearance")
               .push("skill_book_settings");

        SKILL_BOOK_SHOW_TOTAL_XP = BUILDER
            .comment("Show total XP in addition to current level XP")
            .define("skill_book_show_total_xp", false);

        SKILL_BOOK_SHOW_XP_RATES = BUILDER
            .comment("Show XP/hour rates in skill book")
            .define("skill_book_show_xp_rates", true);

        SKILL_BOOK_COMPACT_MODE = BUILDER
            .comment("Use compact mode to fit more skills on screen")
            .define("skill_book_compact_mode", false);

        BUILDER.pop();

        // === NOTIFICATION SETTINGS ===
        BUILDER.comment("Notification Settings")
               .comment("Control XP and level up notifications")
               .push("notification_settings");

        XP_NOTIFICATION_DURATION = BUILDER
            .comment("How long XP notifications stay on screen (in ticks, 20 = 1 second)")
            .defineInRange("xp_notification_duration", 60, 20, 200);

        XP_NOTIFICATION_SCALE = BUILDER
            .comment("Scale of XP notification text")
            .defineInRange("xp_notification_scale", 1.0, 0.5, 2.0);

        XP_NOTIFICATION_SOUND = BUILDER
            .comment("Play sound when gaining XP")
            .define("xp_notification_sound", true);

        MIN_XP_FOR_NOTIFICATION = BUILDER
            .comment("Minimum XP gain required to show notification")
            .defineInRange("min_xp_for_notification", 1, 1, 100);

        SHOW_SKILL_BONUS_MESSAGES = BUILDER
            .comment("Show bonus messages (construction saves, agility dodges, bonus drops, etc.)")
            .define("show_skill_bonus_messages", true);

        BUILDER.pop();

        // === COLOR SETTINGS ===
        BUILDER.comment("Color Settings")
               .comment("Customize colors for different skill categories")
               .push("color_settings");

        SKILL_COLOR_COMBAT = BUILDER
            .comment("Color for combat skills (hex format: #RRGGBB)")
            .define("skill_color_combat", "#FF6B6B");

        SKILL_COLOR_GATHERING = BUILDER
            .comment("Color for gathering skills (hex format: #RRGGBB)")
            .define("skill_color_gathering", "#4ECDC4");

        SKILL_COLOR_ARTISAN = BUILDER
            .comment("Color for artisan skills (hex format: #RRGGBB)")
            .define("skill_color_artisan", "#45B7D1");

        SKILL_COLOR_SUPPORT = BUILDER
            .comment("Color for support skills (hex format: #RRGGBB)")
            .define("skill_color_support", "#96CEB4");

        SKILL_COLOR_KNOWLEDGE = BUILDER
            .comment("Color for knowledge skills (hex format: #RRGGBB)")
            .define("skill_color_knowledge", "#FFEAA7");

        BUILDER.pop();

        // === PERFORMANCE SETTINGS ===
        BUILDER.comment("Performance Settings")
               .comment("Adjust these if you experience performance issues")
               .push("performance_settings");

        MAX_DAMAGE_NUMBERS = BUILDER
            .comment("Maximum number of damage numbers shown at once")
            .defineInRange("max_damage_numbers", 50, 10, 200);

        PARTICLE_LIMIT = BUILDER
            .comment("Maximum number of skill-related particles at once")
            .defineInRange("particle_limit", 100, 10, 500);

        REDUCE_PARTICLE_EFFECTS = BUILDER
            .comment("Reduce particle effects for better performance")
            .define("reduce_particle_effects", false);

        BUILDER.pop();

        // Closing general balances the first push, leaving the builder at its root before build.
        BUILDER.pop(); // general
        SPEC = BUILDER.build();
    }

    /**
     * CLIENT type means Forge loads this spec only on the physical client. It gets its own file:
     * vulireskillmod-client.toml is ClientConfigManager's, whose keys this spec would correct away.
     */
    public static void register(ModLoadingContext context) {
        // The third argument names the file instead of the default name Forge derives from the mod
        // id and config type.
        context.registerConfig(ModConfig.Type.CLIENT, SPEC, "vulireskillmod-client-spec.toml");
    }

}
