/*
 * On reload, reads the JSON files under the skill_settings resource directory, picks out clan
 * entries and copies their banned_names, banned_tags and bank_slots into ClanSettings.
 * ClanSettings is cleared first, so a reload with no matching file, or one that is not a JSON
 * object, leaves the defaults in place.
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

/** Loads clan settings from a file named clan.json under skill_settings. */
class ClanSettingsReloadListener extends SimpleJsonResourceReloadListener {
    /**
     * Lenient parsing lets files load even when their syntax would be rejected by strict JSON
     * parsing.
     */
    private static final Gson GSON_LOCAL = new GsonBuilder()
        .setLenient()
        .create();

    ClanSettingsReloadListener() { super(GSON_LOCAL, "skill_settings"); }

    protected void apply(@Nonnull Map<ResourceLocation, JsonElement> data, @Nonnull ResourceManager resourceManager, @Nonnull ProfilerFiller profiler) {
        ClanSettings.clear();
        for (Map.Entry<ResourceLocation, JsonElement> entry : data.entrySet()) {
            if (!"clan".equals(entry.getKey().m_135815_())) continue; // only accept a file named clan.json
            var el = entry.getValue();
            if (!el.isJsonObject()) continue;
            JsonObject obj = el.getAsJsonObject();
            List<String> names = new ArrayList<>();
            List<String> tags = new ArrayList<>();
            // A missing or non-array field gives an empty list, and non-primitive elements such as
            // nested objects are skipped.
            if (obj.has("banned_names") && obj.get("banned_names").isJsonArray()) {
                obj.getAsJsonArray("banned_names").forEach(j -> { if (j.isJsonPrimitive()) names.add(j.getAsString()); });
            }
            if (obj.has("banned_tags") && obj.get("banned_tags").isJsonArray()) {
                obj.getAsJsonArray("banned_tags").forEach(j -> { if (j.isJsonPrimitive()) tags.add(j.getAsString()); });
            }
            // The raw value is what gets logged below, while ClanSettings.set may replace it: a
            // file with 50 logs bankSlots=50 but stores 54.
            int slots = obj.has("bank_slots") ? obj.get("bank_slots").getAsInt() : 54;
            // Each matching entry calls set, which clears the lists again. If several entries pass
            // the name check, only the last one processed survives.
            ClanSettings.set(names, tags, slots);
            // Any throwable from logging is swallowed, so it cannot abort the reload.
            try { LoggerFactory.getLogger("SkillMod-ClanSettings").info("Clan settings loaded: bannedNames={} bannedTags={} bankSlots={}", names.size(), tags.size(), slots); } catch (Throwable ignored) {}
        }
    }

    @Override
    protected void m_5787_(@Nonnull Map<ResourceLocation, JsonElement> data, @Nonnull ResourceManager manager, @Nonnull ProfilerFiller filler) {
        // Forwards unchanged to apply, which holds all the loading logic.
        apply(data, manager, filler);
    }
}
