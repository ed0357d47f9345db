/*
 * Keeps client display toggles and health-bar numbers in a TOML file of its own under the Forge
 * config directory, read and written directly through night-config rather than through a Forge
 * spec. initialize must run first: it opens the file, loads it, and writes defaults for any absent
 * keys. Until then the shared static config is null, and every getter returns a hard-coded
 * default. Getters read the file and fall back to the matching ClientConfigToml value when a read
 * throws. Setters write the file and then mirror the value into that spec.
 */
package com.prilarel.skillmod.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;

import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientConfigManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClientConfigManager.class);
    /**
     * Keys inside this file are dotted paths such as display.health_bars.show_health_bars, which
     * night-config stores as nested tables (display, then health_bars).
     */
    private static final String CONFIG_FILE_NAME = "vulireskillmod-client.toml";
    
    /**
     * Null until initialize builds it; every getter and setter checks for null first, and getters
     * then answer with hard-coded defaults without touching the file.
     */
    private static CommentedFileConfig config;
    
    public static void initialize() {
        try {
            Path configPath = FMLPaths.CONFIGDIR.get().resolve(CONFIG_FILE_NAME);
            
            // sync makes saves write synchronously, autosave writes the file after each set, and
            // REPLACE overwrites the whole file rather than appending to it.
            config = CommentedFileConfig.builder(configPath)
                .sync()
                .autosave()
                .writingMode(WritingMode.REPLACE)
                .build();
                
            // Loading before setDefaultsIfMissing lets it see what the user already saved, so it
            // only fills gaps and never overwrites an existing value.
            config.load();
            setDefaultsIfMissing();
        } catch (Exception e) {
            // config is assigned before load, so a failure in load or setDefaultsIfMissing leaves
            // it non-null; only a failure while resolving the path or building leaves it null.
            // Only the message is logged, not the stack trace.
            LOGGER.error("Failed to initialize client config: {}", e.getMessage());
        }
    }
    
    /**
     * Adds each missing key with its default and leaves present keys untouched, even when they
     * hold an unexpected type; the closing save writes any additions once more after autosave.
     */
    private static void setDefaultsIfMissing() {
        if (config == null) return;
        
        // Health Bar Settings
        if (!config.contains("display.health_bars.show_health_bars")) {
            config.set("display.health_bars.show_health_bars", true);
        }
        if (!config.contains("display.health_bars.health_bar_distance")) {
            // Matches the 8.0 that getHealthBarDistance returns when the config or key is absent;
            // the spec in ClientConfigToml has its own default of 16.0.
            config.set("display.health_bars.health_bar_distance", 8.0);
        }
        if (!config.contains("display.health_bars.health_bar_scale")) {
            config.set("display.health_bars.health_bar_scale", 1.0);
        }
        
        // Other display settings
        if (!config.contains("display.show_damage_numbers")) {
            config.set("display.show_damage_numbers", true);
        }
        if (!config.contains("display.show_xp_notifications")) {
            config.set("display.show_xp_notifications", true);
        }
        if (!config.contains("display.enable_skill_animations")) {
            config.set("display.enable_skill_animations", true);
        }
        
        // Notification settings
        if (!config.contains("notification_settings.show_skill_bonus_messages")) {
            config.set("notification_settings.show_skill_bonus_messages", true);
        }
        
        config.save();
    }
    
    // Getters: read the loaded file, falling back to the Forge spec on errors
    public static boolean shouldShowHealthBars() {
        // A null config or a missing key returns true without consulting the spec; the spec is
        // read only when this block throws. For example, show_health_bars = "yes" makes the
        // Boolean unboxing throw a ClassCastException, which lands in the catch.
        try {
            if (config == null) return true;
            if (!config.contains("display.health_bars.show_health_bars")) return true;
            return config.get("display.health_bars.show_health_bars");
        } catch (Exception e) {
            return ClientConfigToml.SHOW_HEALTH_BARS.get();
        }
    }
    
    public static boolean shouldShowDamageNumbers() {
        try {
            if (config == null) return true;
            if (!config.contains("display.show_damage_numbers")) return true;
            return config.get("display.show_damage_numbers");
        } catch (Exception e) {
            return ClientConfigToml.SHOW_DAMAGE_NUMBERS.get();
        }
    }
    
    public static boolean shouldShowXpNotifications() {
        try {
            if (config == null) return true;
            if (!config.contains("display.show_xp_notifications")) return true;
            return config.get("display.show_xp_notifications");
        } catch (Exception e) {
            return ClientConfigToml.SHOW_XP_NOTIFICATIONS.get();
        }
    }

    public static boolean shouldShowLevelUpUnlocks() {
        try {
            // Unlike the other getters, this one never reads the file; it uses the spec alone, and
            // the catch returns true if reading the spec throws.
            return ClientConfigToml.SHOW_LEVEL_UP_UNLOCKS.get();
        } catch (Exception e) {
            return true;
        }
    }

    public static boolean shouldEnableSkillAnimations() {
        try {
            if (config == null) return true;
            if (!config.contains("display.enable_skill_animations")) return true;
            return config.get("display.enable_skill_animations");
        } catch (Exception e) {
            return ClientConfigToml.SHOW_SKILL_ANIMATIONS.get();
        }
    }
    
    public static double getHealthBarDistance() {
        try {
            if (config == null) return 8.0;
            if (!config.contains("display.health_bars.health_bar_distance")) return 8.0;
            // TOML integers load as integer types, so the value is taken as a Number: a file entry
            // of 12 becomes 12.0. A string entry throws and falls back to the spec. No range
            // applies on this path, so 100 is returned as is.
            Number value = config.get("display.health_bars.health_bar_distance");
            return value.doubleValue();
        } catch (Exception e) {
            return ClientConfigToml.HEALTH_BAR_DISTANCE.get();
        }
    }
    
    public static double getHealthBarScale() {
        try {
            if (config == null) return 1.0;
            if (!config.contains("display.health_bars.health_bar_scale")) return 1.0;
            // Read as a Number for the same reason as the distance; the spec's 0.5–3.0 bounds do
            // not apply to the file value returned here.
            Number value = config.get("display.health_bars.health_bar_scale");
            return value.doubleValue();
        } catch (Exception e) {
            return ClientConfigToml.HEALTH_BAR_SCALE.get();
        }
    }
    
    public static boolean shouldShowSkillBonusMessages() {
        try {
            if (config == null) return true;
            if (!config.contains("notification_settings.show_skill_bonus_messages")) return true;
            return config.get("notification_settings.show_skill_bonus_messages");
        } catch (Exception e) {
            return ClientConfigToml.SHOW_SKILL_BONUS_MESSAGES.get();
        }
    }
    
    // Setters that update both the loaded config file and the Forge spec value
    public static void setShowHealthBars(boolean value) {
        // The file write and the spec write share one try, so if the file save throws, the spec
        // keeps its old value and the error is dropped. The same holds for every setter below.
        try {
            if (config != null) {
                config.set("display.health_bars.show_health_bars", value);
                config.save();
            }
            ClientConfigToml.SHOW_HEALTH_BARS.set(value);
        } catch (Exception e) {
            // Ignore save errors
        }
    }
    
    public static void setShowDamageNumbers(boolean value) {
        try {
            if (config != null) {
                config.set("display.show_damage_numbers", value);
                config.save();
            }
            ClientConfigToml.SHOW_DAMAGE_NUMBERS.set(value);
        } catch (Exception e) {
            // Ignore save errors
        }
    }
    
    public static void setShowXpNotifications(boolean value) {
        try {
            if (config != null) {
                config.set("display.show_xp_notifications", value);
                config.save();
            }
            ClientConfigToml.SHOW_XP_NOTIFICATIONS.set(value);
        } catch (Exception e) {
            // Ignore save errors
        }
    }
    
    public static void setEnableSkillAnimations(boolean value) {
        try {
            if (config != null) {
                config.set("display.enable_skill_animations", value);
                config.save();
            }
            ClientConfigToml.SHOW_SKILL_ANIMATIONS.set(value);
        } catch (Exception e) {
            // Ignore save errors
        }
    }
    
    public static void setShowSkillBonusMessages(boolean value) {
        try {
            if (config != null) {
                config.set("notification_settings.show_skill_bonus_messages", value);
                config.save();
            }
            ClientConfigToml.SHOW_SKILL_BONUS_MESSAGES.set(value);
        } catch (Exception e) {
            // Ignore save errors
        }
    }
    
    public static void setHealthBarDistance(double value) {
        try {
            if (config != null) {
                config.set("display.health_bars.health_bar_distance", value);
                config.save();
            }
            ClientConfigToml.HEALTH_BAR_DISTANCE.set(value);
        } catch (Exception e) {
            // Ignore save errors
        }
    }
    
    public static void setHealthBarScale(double value) {
        try {
            if (config != null) {
                config.set("display.health_bars.health_bar_scale", value);
                config.save();
            }
            ClientConfigToml.HEALTH_BAR_SCALE.set(value);
        } catch (Exception e) {
            // Ignore save errors
        }
    }
}
