/*
 * Defines the client display options as a Forge config spec and exposes each value through a
 * getter with a fixed fallback. The static block builds the spec once at class load. It nests the
 * health bar options under display.health_bars and the other three flags under display, so the
 * push and pop calls must stay paired or later keys land in the wrong section. Each getter catches
 * any exception from reading its value, such as a read before the config is loaded, and returns
 * that option's default instead.
 */
package com.prilarel.skillmod.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Client configuration.
 * Contains settings that only affect the client display
 */
public class ClientConfig {
    
    /**
     * Only the static block uses this builder; its state tracks the current section path that each
     * define is placed under.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC;
    
    public static final ForgeConfigSpec.BooleanValue SHOW_HEALTH_BARS;
    public static final ForgeConfigSpec.BooleanValue SHOW_DAMAGE_NUMBERS;
    public static final ForgeConfigSpec.BooleanValue SHOW_XP_NOTIFICATIONS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_SKILL_ANIMATIONS;
    public static final ForgeConfigSpec.DoubleValue HEALTH_BAR_DISTANCE;
    public static final ForgeConfigSpec.DoubleValue HEALTH_BAR_SCALE;
    
    static {
        BUILDER.comment("Client Display Settings").push("display");
        
        BUILDER.comment("Health bar settings")
               .push("health_bars");
        
        SHOW_HEALTH_BARS = BUILDER
                .comment("Show health bars above hostile mobs and damaged entities")
                .define("show_health_bars", true);
        
        // Default 8.0, limited to 1.0 through 32.0; Forge corrects a file value outside that range
        // back to the default.
        HEALTH_BAR_DISTANCE = BUILDER
                .comment("Maximum distance to show health bars (in blocks)")
                .defineInRange("health_bar_distance", 8.0, 1.0, 32.0);
        
        HEALTH_BAR_SCALE = BUILDER
                .comment("Scale of health bars (1.0 = normal size)")
                .defineInRange("health_bar_scale", 1.0, 0.5, 2.0);
        
        BUILDER.pop();
        
        SHOW_DAMAGE_NUMBERS = BUILDER
                .comment("Show floating damage numbers when entities take damage")
                .define("show_damage_numbers", true);
        
        SHOW_XP_NOTIFICATIONS = BUILDER
                .comment("Show XP gain notifications in chat")
                .define("show_xp_notifications", true);
        
        ENABLE_SKILL_ANIMATIONS = BUILDER
                .comment("Enable skill book animations and effects")
                .define("enable_skill_animations", true);
        
        BUILDER.pop();
        
        // build must come after every define, since only values defined before this call belong to
        // SPEC.
        SPEC = BUILDER.build();
    }
    
    // Helper methods for easy access
    public static boolean shouldShowHealthBars() {
        try {
            return SHOW_HEALTH_BARS.get();
        } catch (Exception e) {
            return true; // Fallback
        }
    }
    
    public static boolean shouldShowDamageNumbers() {
        try {
            return SHOW_DAMAGE_NUMBERS.get();
        } catch (Exception e) {
            return true; // Fallback
        }
    }
    
    public static double getHealthBarDistance() {
        try {
            return HEALTH_BAR_DISTANCE.get();
        } catch (Exception e) {
            // Matches the spec default of 8.0, so behaviour stays the same while the config cannot
            // be read.
            return 8.0; // Fallback
        }
    }
    
    public static double getHealthBarScale() {
        try {
            return HEALTH_BAR_SCALE.get();
        } catch (Exception e) {
            return 1.0; // Fallback
        }
    }
    
    public static boolean shouldShowXpNotifications() {
        try {
            return SHOW_XP_NOTIFICATIONS.get();
        } catch (Exception e) {
            return true; // Fallback
        }
    }
    
    public static boolean shouldEnableSkillAnimations() {
        try {
            return ENABLE_SKILL_ANIMATIONS.get();
        } catch (Exception e) {
            return true; // Fallback
        }
    }
}
