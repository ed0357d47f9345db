package com.prilarel.skillmod.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks one skills/*.json file before XpJsonReloadListener reads it, and logs a warning for each
 * entry the reader skips and each value it cannot read as a number. It only reports.
 */
public final class SkillJsonSchemaValidator {
    private static final Logger LOGGER = LoggerFactory.getLogger("SkillMod-SchemaValidator");

    /** The maps of id (or "#tag") to entry object that the reader reads. */
    private static final List<String> ID_MAPS =
            List.of("blocks", "items", "tools", "weapons", "armor", "entities", "tags", "tag_defaults");

    /** Keys that hold text or true/false; every other value the reader reads is a number. */
    private static final Set<String> NOT_NUMBERS = Set.of("enabled", "enable", "enforce_requirements",
            "rarity", "name", "description", "entity", "id", "buryable_items");

    private SkillJsonSchemaValidator() {
    }

    /**
     * @param skill the file name without extension, as the reader uses it ("mining")
     * @param obj the file's root object
     */
    public static void validate(String skill, JsonObject obj) {
        for (String map : ID_MAPS) {
            if (!obj.has(map) || !obj.get(map).isJsonObject()) continue;
            for (Map.Entry<String, JsonElement> e : obj.getAsJsonObject(map).entrySet()) {
                String key = e.getKey();
                if (key.startsWith("_comment")) continue;
                boolean tag = map.startsWith("tag");
                if (!e.getValue().isJsonObject() || (tag && !key.startsWith("#"))
                        || ResourceLocation.m_135820_(tag ? key.substring(1) : key) == null) {
                    LOGGER.warn("skills/{}.json: '{}.{}' is skipped", skill, map, key);
                }
            }
        }
        numbers(skill, "", obj);
    }

    private static void numbers(String skill, String path, JsonElement el) {
        if (el.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) {
                if (!e.getKey().startsWith("_comment") && !NOT_NUMBERS.contains(e.getKey())) {
                    numbers(skill, path.isEmpty() ? e.getKey() : path + "." + e.getKey(), e.getValue());
                }
            }
        } else if (el.isJsonArray()) {
            el.getAsJsonArray().forEach(item -> numbers(skill, path, item));
        } else if (el.isJsonPrimitive()) {
            try {
                el.getAsDouble();
            } catch (NumberFormatException e) {
                LOGGER.warn("skills/{}.json: '{}' should be a number, not {}", skill, path, el);
            }
        }
    }
}
