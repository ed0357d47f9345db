/*
 * Rebuilds the global settings from the JSON files in the skill_settings resource folder each time
 * resources reload. apply first resets GlobalSettings to its defaults, then reads each file whose
 * path is global and fills every missing key with a default. It writes the results through set,
 * setAchievementProgressBatchDelay and setRequirementGroups and then logs a summary. When several
 * namespaces ship such a file, each is applied in map order, and later files overwrite whatever
 * the earlier ones set. m_5787_ forwards the reload's prepared data to apply.
 */
package com.prilarel.skillmod.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.LoggerFactory;

class GlobalSettingsReloadListener extends SimpleJsonResourceReloadListener {
    /**
     * A lenient Gson accepts relaxed JSON syntax.
     */
    private static final Gson GSON_LOCAL = new GsonBuilder().setLenient().create();

    GlobalSettingsReloadListener() { super(GSON_LOCAL, "skill_settings"); }

    protected void apply(@Nonnull Map<ResourceLocation, JsonElement> data, @Nonnull ResourceManager resourceManager, @Nonnull ProfilerFiller profiler) {
        // Resetting before the loop means that removing the file, or a key from it, returns the
        // setting to its default on the next reload.
        GlobalSettings.clear();
        for (Map.Entry<ResourceLocation, JsonElement> entry : data.entrySet()) {
            ResourceLocation id = entry.getKey();
            // Only load the file literally named global.json under skill_settings folder
            if (!"global".equals(id.m_135815_())) continue;
            JsonElement el = entry.getValue();
            // Files whose root is not a JSON object are skipped without a message.
            if (!el.isJsonObject()) continue;
            JsonObject obj = el.getAsJsonObject();
            // A missing give_starter_book or keep_skills_on_death key keeps the class default of
            // true.
            boolean giveBook = !obj.has("give_starter_book") || obj.get("give_starter_book").getAsBoolean();
            boolean keepOnDeath = !obj.has("keep_skills_on_death") || obj.get("keep_skills_on_death").getAsBoolean();
            // Type errors from these getters are not caught, unlike the delay and debounce reads
            // further down, so a badly typed value here aborts the rest of apply.
            int maxLevel = obj.has("max_skill_level") ? obj.get("max_skill_level").getAsInt() : 99;
            double xpMult = obj.has("global_xp_multiplier") ? obj.get("global_xp_multiplier").getAsDouble() : 1.0;
            double xpCurve = obj.has("xp_curve_modifier") ? obj.get("xp_curve_modifier").getAsDouble() : 1.0;
            // Debug mode and XP logging are off unless the key is present and true.
            boolean debugMode = obj.has("debug_mode") && obj.get("debug_mode").getAsBoolean();
            boolean logXpGains = obj.has("log_xp_gains") && obj.get("log_xp_gains").getAsBoolean();
            
            // Leaderboard settings
            boolean enableLeaderboards = true;
            int leaderboardInterval = 15;
            int leaderboardMax = 100;
            if (obj.has("leaderboard_settings") && obj.get("leaderboard_settings").isJsonObject()) {
                JsonObject leaderboards = obj.getAsJsonObject("leaderboard_settings");
                // Once a leaderboard_settings object exists, a missing enable_leaderboards means
                // false, unlike the default of true used without the object; e.g.
                // {"leaderboard_settings":{}} turns leaderboards off.
                enableLeaderboards = leaderboards.has("enable_leaderboards") && leaderboards.get("enable_leaderboards").getAsBoolean();
                leaderboardInterval = leaderboards.has("leaderboard_update_interval_minutes") ? leaderboards.get("leaderboard_update_interval_minutes").getAsInt() : 15;
                leaderboardMax = leaderboards.has("leaderboard_max_entries") ? leaderboards.get("leaderboard_max_entries").getAsInt() : 100;
            }
            
            // Achievement settings
            boolean enableAchievements = true;
            double achievementXpMult = 1.0;
            if (obj.has("achievement_settings") && obj.get("achievement_settings").isJsonObject()) {
                JsonObject ach = obj.getAsJsonObject("achievement_settings");
                // The same rule applies to achievements: an achievement_settings object without
                // enable_achievements turns them off.
                enableAchievements = ach.has("enable_achievements") && ach.get("enable_achievements").getAsBoolean();
                achievementXpMult = ach.has("achievement_xp_multiplier") ? ach.get("achievement_xp_multiplier").getAsDouble() : 1.0;
                if (ach.has("achievement_progress_batch_delay_ticks")) {
                    try {
                        // An unreadable value is swallowed and an out-of-range one is refused by
                        // the setter, and since clear already ran, the delay then stays at 5.
                        int delay = ach.get("achievement_progress_batch_delay_ticks").getAsInt();
                        GlobalSettings.setAchievementProgressBatchDelay(delay);
                    } catch (Throwable ignored) {}
                }
            }
            // Requirement settings
            java.util.List<String> combatGroup = null; java.util.List<String> toolGroup = null; int debounceTicks = -1;
            if (obj.has("requirement_settings") && obj.get("requirement_settings").isJsonObject()) {
                JsonObject req = obj.getAsJsonObject("requirement_settings");
                if (req.has("combat_skill_group") && req.get("combat_skill_group").isJsonArray()) {
                    combatGroup = new java.util.ArrayList<>();
                    // Non-primitive array elements are skipped, and numbers are added in string
                    // form; an empty array gives an empty list, which the setter ignores.
                    for (JsonElement e : req.getAsJsonArray("combat_skill_group")) if (e.isJsonPrimitive()) combatGroup.add(e.getAsString());
                }
                if (req.has("tool_skill_group") && req.get("tool_skill_group").isJsonArray()) {
                    toolGroup = new java.util.ArrayList<>();
                    for (JsonElement e : req.getAsJsonArray("tool_skill_group")) if (e.isJsonPrimitive()) toolGroup.add(e.getAsString());
                }
                if (req.has("requirement_message_debounce_ticks")) {
                    try { debounceTicks = req.get("requirement_message_debounce_ticks").getAsInt(); } catch (Throwable ignored) {}
                }
            }
            GlobalSettings.set(giveBook, keepOnDeath, maxLevel, xpMult, xpCurve, debugMode, logXpGains, 
                             enableLeaderboards, leaderboardInterval, leaderboardMax, enableAchievements, achievementXpMult);
            GlobalSettings.setRequirementGroups(combatGroup, toolGroup, debounceTicks);
            // Group sizes and debounce are read back from GlobalSettings, so the log shows what
            // the setter kept. The try stops a logging failure from aborting the reload.
            try { LoggerFactory.getLogger("SkillMod-GlobalSettings").info(
                "Global settings loaded: giveBook={} keepOnDeath={} maxLevel={} xpMult={} xpCurve={} debugMode={} logXpGains={} leaderboards={} achievementsEnabled={} combatGroupSz={} toolGroupSz={} reqDebounce={}",
                giveBook, keepOnDeath, maxLevel, String.format("%.3f", xpMult), String.format("%.3f", xpCurve), 
                debugMode, logXpGains, enableLeaderboards, enableAchievements,
                GlobalSettings.combatSkillGroup().size(), GlobalSettings.toolSkillGroup().size(), GlobalSettings.requirementMessageDebounceTicks()); } catch (Throwable ignored) {}
        }
    }
    @Override
    protected void m_5787_(@Nonnull Object o, @Nonnull ResourceManager manager, @Nonnull ProfilerFiller filler) {
        // The cast is unchecked; if the prepared object were not a map of file id to JSON, a
        // ClassCastException would come from apply.
        apply((Map<ResourceLocation, JsonElement>)o, manager, filler);
    }
}
