package com.prilarel.skillmod.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.prilarel.skillmod.skills.Skill;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks one skills/*.json file before XpJsonReloadListener reads it, and logs a warning for each
 * value that the reader would skip, replace with a default or fail to read. It only reports:
 * nothing is changed, and it never throws, so a bad file still loads what the reader can use.
 */
public final class SkillJsonSchemaValidator {
    private static final Logger LOGGER = LoggerFactory.getLogger("SkillMod-SchemaValidator");

    /**
     * File names the reader handles by name although no Skill constant has that name.
     */
    private static final Set<String> NON_SKILL_FILES = Set.of("combat", "mastery", "mount_leveling");

    /**
     * The number keys each known ability reads; "enabled" is checked for every ability. Every
     * agility ability reads the same keys.
     */
    private static final String[] AGILITY_KEYS =
            {"per_level", "max_reduction", "max_bonus", "max_climb_speed", "max_height", "min_level", "base"};
    private static final Map<String, String[]> AGILITY_ABILITIES = Map.of(
            "fall_damage_reduction", AGILITY_KEYS,
            "exhaustion_reduction", AGILITY_KEYS,
            "dodge_chance", AGILITY_KEYS,
            "auto_step", AGILITY_KEYS,
            "speed_bonus", AGILITY_KEYS);
    private static final Map<String, String[]> MINING_ABILITIES = Map.of(
            "aoe_mining", new String[]{"min_level", "xp_multiplier", "extra_durability_cost"},
            "efficiency_bonus", new String[]{"per_level", "max_bonus"});
    private static final Map<String, String[]> WOODCUTTING_ABILITIES = Map.of(
            "tree_feller", new String[]{"min_level", "max_blocks", "cooldown_seconds"},
            "efficiency_bonus", new String[]{"per_level", "max_bonus"});

    private SkillJsonSchemaValidator() {
    }

    /**
     * @param skill the file name without extension, as the reader uses it ("mining")
     * @param obj the file's root object
     */
    public static void validate(String skill, JsonObject obj) {
        try {
            new Check(skill).file(obj);
        } catch (RuntimeException e) {
            LOGGER.warn("skills/{}.json could not be checked: {}", skill, e.toString());
        }
    }

    /**
     * One pass over one file; every warning names the file and the path of the value.
     */
    private static final class Check {
        private final String skill;

        Check(String skill) {
            this.skill = skill;
        }

        void file(JsonObject obj) {
            bool(obj, "enabled", "");
            bool(obj, "enforce_requirements", "");
            number(obj, "xp_multiplier", "");
            if (!isSkill(skill, false) && !NON_SKILL_FILES.contains(skill)
                    && (obj.has("enabled") || obj.has("enforce_requirements"))) {
                warn("enabled/enforce_requirements", "have no effect: '" + skill + "' is not a skill");
            }

            idMap(obj, "blocks");
            idMap(obj, "items");
            idMap(obj, "weapons");
            idMap(obj, "armor");
            if (obj.has("tools")) {
                // Legacy tools are read only when there is no items map.
                if (obj.has("items")) {
                    warn("tools", "is ignored because 'items' is present");
                } else {
                    idMap(obj, "tools");
                }
            }
            // "tags" wins over the legacy "tag_defaults"; the two are never merged.
            boolean tagsUsable = obj.has("tags") && obj.get("tags").isJsonObject();
            if (tagsUsable && obj.has("tag_defaults")) {
                warn("tag_defaults", "is ignored because 'tags' is present");
            } else if (obj.has("tags") && !tagsUsable) {
                warn("tags", "is not an object and is ignored");
            }
            tagMap(obj, tagsUsable ? "tags" : "tag_defaults");
            idArray(obj, "buryable_items");

            switch (skill) {
                case "combat" -> {
                    numbers(object(obj, "bonuses", ""), "bonuses", "attack_damage_per_level",
                            "strength_damage_per_level", "defence_reduction_per_level", "ranged_damage_per_level",
                            "magic_damage_per_level", "max_hitpoints_bonus");
                    numbers(object(obj, "default", ""), "default", "xp", "level_required");
                    idMap(obj, "entities");
                }
                case "agility" -> abilities(obj, AGILITY_ABILITIES);
                case "mining" -> abilities(obj, MINING_ABILITIES);
                case "woodcutting" -> abilities(obj, WOODCUTTING_ABILITIES);
                case "prayer" -> numbers(object(obj, "settings", ""), "settings", "xp_bonus_per_level",
                        "xp_bonus_start_level", "xp_bonus_max", "prayer_drain_rate", "prayer_bonus_multiplier",
                        "max_prayer_points");
                case "construction" -> numbers(object(obj, "settings", ""), "settings", "default_xp",
                        "save_chance_per_level", "max_save_chance");
                case "cooking" -> numbers(object(obj, "settings", ""), "settings", "burn_chance_base",
                        "burn_chance_reduction_per_level", "burn_chance_min");
                case "mount_leveling" -> mountSettings(object(obj, "settings", ""));
                case "slayer" -> {
                    idMap(obj, "entities");
                    questTemplates(object(obj, "quest_templates", ""));
                    numbers(object(obj, "settings", ""), "settings", "min_quest_kills", "max_quest_kills",
                            "xp_multiplier", "quest_cooldown_minutes", "quest_cancel_xp_cost", "completion_bonus_percent");
                }
                case "thieving" -> {
                    numbers(object(obj, "settings", ""), "settings", "chest_min_attempts", "chest_max_attempts");
                    thievingTiers(obj);
                }
                default -> {
                }
            }

            // mastery.json holds its values at the top; any other file may embed a "mastery" object.
            if ("mastery".equals(skill)) {
                mastery(obj, "");
            } else {
                JsonObject embedded = object(obj, "mastery", "");
                if (embedded != null) {
                    mastery(embedded, "mastery");
                }
            }
        }

        /**
         * A map of id to entry object, as in blocks, items, weapons, armor, tools and entities.
         */
        private void idMap(JsonObject parent, String key) {
            JsonObject map = object(parent, key, "");
            if (map == null) return;
            for (Map.Entry<String, JsonElement> e : map.entrySet()) {
                String path = key + "." + e.getKey();
                if (e.getKey().startsWith("_comment")) continue;
                if (!e.getValue().isJsonObject()) {
                    warn(path, "is not an object and is skipped");
                    continue;
                }
                if (ResourceLocation.m_135820_(e.getKey()) == null) {
                    warn(path, "is not a valid id and is skipped");
                    continue;
                }
                JsonObject entry = e.getValue().getAsJsonObject();
                numbers(entry, path, "xp", "level_required", "damage_bonus", "multiplier");
                string(entry, "rarity", path);
                requirements(entry, path);
            }
        }

        /**
         * Keys must be "#namespace:path"; keys without the "#" are skipped by the reader.
         */
        private void tagMap(JsonObject parent, String key) {
            JsonObject map = object(parent, key, "");
            if (map == null) return;
            for (Map.Entry<String, JsonElement> e : map.entrySet()) {
                String path = key + "." + e.getKey();
                if (e.getKey().startsWith("_comment")) continue;
                if (!e.getKey().startsWith("#")) {
                    warn(path, "does not start with '#' and is skipped");
                } else if (!e.getValue().isJsonObject()) {
                    warn(path, "is not an object and is skipped");
                } else if (ResourceLocation.m_135820_(e.getKey().substring(1)) == null) {
                    warn(path, "is not a valid tag id and is skipped");
                } else {
                    numbers(e.getValue().getAsJsonObject(), path, "xp", "level_required");
                }
            }
        }

        /**
         * An array of item id strings; other entries are skipped by the reader.
         */
        private void idArray(JsonObject parent, String key) {
            if (!parent.has(key)) return;
            if (!parent.get(key).isJsonArray()) {
                warn(key, "is not an array and is ignored");
                return;
            }
            int i = 0;
            for (JsonElement el : parent.getAsJsonArray(key)) {
                String path = key + "[" + i++ + "]";
                if (!el.isJsonPrimitive() || !el.getAsJsonPrimitive().isString()) {
                    if (!isComment(el)) warn(path, "is not an id string and is skipped");
                } else if (ResourceLocation.m_135820_(el.getAsString()) == null) {
                    warn(path, "'" + el.getAsString() + "' is not a valid id and is skipped");
                }
            }
        }

        /**
         * Requirement keys are skill names ("defense" and "hp" are accepted aliases); values are
         * levels.
         */
        private void requirements(JsonObject entry, String path) {
            JsonObject reqs = object(entry, "requirements", path);
            if (reqs == null) return;
            for (Map.Entry<String, JsonElement> r : reqs.entrySet()) {
                String reqPath = path + ".requirements." + r.getKey();
                if (!isNumber(r.getValue())) {
                    warn(reqPath, "should be a level number");
                } else if (!isSkill(r.getKey(), true)) {
                    warn(reqPath, "is not a skill and is never checked");
                }
            }
        }

        private void abilities(JsonObject obj, Map<String, String[]> known) {
            JsonObject abilities = object(obj, "abilities", "");
            if (abilities == null) return;
            for (Map.Entry<String, JsonElement> e : abilities.entrySet()) {
                String path = "abilities." + e.getKey();
                if (e.getKey().startsWith("_comment")) continue;
                String[] keys = known.get(e.getKey());
                if (keys == null) {
                    warn(path, "is not an ability of " + skill + " and is ignored");
                    continue;
                }
                JsonObject ability = object(abilities, e.getKey(), "abilities");
                if (ability != null) {
                    bool(ability, "enabled", path);
                    numbers(ability, path, keys);
                }
            }
        }

        private void mountSettings(JsonObject settings) {
            if (settings == null) return;
            // The reader's switch is "enable"; an "enabled" key there is never read.
            if (settings.has("enabled") && !settings.has("enable")) {
                warn("settings.enabled", "is not read; mount leveling uses 'enable'");
            }
            bool(settings, "enable", "settings");
            numbers(settings, "settings", "max_level", "passive_xp_interval_ticks", "passive_xp_amount",
                    "horse_speed_per_level", "boat_speed_per_level", "horse_health_per_level", "high_speed_threshold",
                    "high_speed_interval_ticks", "high_speed_xp", "boat_distance_interval", "boat_distance_xp");
        }

        private void mastery(JsonObject mastery, String path) {
            numbers(mastery, path, "level_requirement", "damage_bonus", "efficiency_bonus", "rare_drop_bonus");
            numbers(object(mastery, "gathering_settings", path), join(path, "gathering_settings"),
                    "efficiency_per_level", "bonus_drop_chance_per_level", "bonus_drop_max_level");
        }

        /**
         * Difficulty name to an array of templates; a template without a valid "entity" is dropped.
         */
        private void questTemplates(JsonObject templates) {
            if (templates == null) return;
            for (Map.Entry<String, JsonElement> diff : templates.entrySet()) {
                String diffPath = "quest_templates." + diff.getKey();
                if (diff.getKey().startsWith("_comment")) continue;
                if (!diff.getValue().isJsonArray()) {
                    warn(diffPath, "is not an array and is skipped");
                    continue;
                }
                int i = 0;
                for (JsonElement el : diff.getValue().getAsJsonArray()) {
                    String path = diffPath + "[" + i++ + "]";
                    if (!el.isJsonObject()) {
                        if (!isComment(el)) warn(path, "is not an object and is skipped");
                        continue;
                    }
                    JsonObject template = el.getAsJsonObject();
                    if (!template.has("entity") || !template.get("entity").isJsonPrimitive()) {
                        if (!isComment(el)) warn(path, "has no 'entity' and is skipped");
                        continue;
                    }
                    if (ResourceLocation.m_135820_(template.get("entity").getAsString()) == null) {
                        warn(path + ".entity", "is not a valid id; the template is skipped");
                    }
                    numbers(template, path, "min_count", "max_count", "slayer_xp");
                    string(template, "name", path);
                    string(template, "description", path);
                    rewardList(template, "rewards", path, "min", "max");
                }
            }
        }

        private void thievingTiers(JsonObject obj) {
            String key = obj.has("chest_tiers") && obj.get("chest_tiers").isJsonArray() ? "chest_tiers" : "tiers";
            if ("chest_tiers".equals(key) && obj.has("tiers")) {
                warn("tiers", "is ignored because 'chest_tiers' is present");
            }
            if (!obj.has(key)) return;
            if (!obj.get(key).isJsonArray()) {
                warn(key, "is not an array and is ignored");
                return;
            }
            int i = 0;
            for (JsonElement el : obj.getAsJsonArray(key)) {
                String path = key + "[" + i++ + "]";
                if (!el.isJsonObject()) {
                    if (!isComment(el)) warn(path, "is not an object and is skipped");
                    continue;
                }
                JsonObject tier = el.getAsJsonObject();
                string(tier, "name", path);
                numbers(tier, path, "min_level", "max_level", "xp");
                rewardList(tier, "loot", path, "min", "max", "weight");
            }
        }

        /**
         * An array of {"id": ..., numbers...} objects; entries without a valid id are skipped.
         */
        private void rewardList(JsonObject parent, String key, String parentPath, String... numberKeys) {
            String listPath = join(parentPath, key);
            if (!parent.has(key)) return;
            if (!parent.get(key).isJsonArray()) {
                warn(listPath, "is not an array and is ignored");
                return;
            }
            int i = 0;
            for (JsonElement el : parent.getAsJsonArray(key)) {
                String path = listPath + "[" + i++ + "]";
                if (!el.isJsonObject()) {
                    if (!isComment(el)) warn(path, "is not an object and is skipped");
                    continue;
                }
                JsonObject reward = el.getAsJsonObject();
                if (!reward.has("id") || !reward.get("id").isJsonPrimitive()
                        || ResourceLocation.m_135820_(reward.get("id").getAsString()) == null) {
                    if (!isComment(el)) warn(path, "has no valid 'id' and is skipped");
                    continue;
                }
                numbers(reward, path, numberKeys);
            }
        }

        /**
         * Returns the object under key, or null when it is absent or not an object (warned).
         */
        private JsonObject object(JsonObject parent, String key, String parentPath) {
            if (parent == null || !parent.has(key)) return null;
            if (!parent.get(key).isJsonObject()) {
                warn(join(parentPath, key), "is not an object and is ignored");
                return null;
            }
            return parent.getAsJsonObject(key);
        }

        private void numbers(JsonObject parent, String parentPath, String... keys) {
            if (parent == null) return;
            for (String key : keys) {
                number(parent, key, parentPath);
            }
        }

        private void number(JsonObject parent, String key, String parentPath) {
            if (parent.has(key) && !isNumber(parent.get(key))) {
                warn(join(parentPath, key), "should be a number");
            }
        }

        private void bool(JsonObject parent, String key, String parentPath) {
            if (!parent.has(key)) return;
            JsonElement el = parent.get(key);
            boolean ok = el.isJsonPrimitive() && (el.getAsJsonPrimitive().isBoolean()
                    || "true".equalsIgnoreCase(el.getAsString()) || "false".equalsIgnoreCase(el.getAsString()));
            if (!ok) {
                warn(join(parentPath, key), "should be true or false");
            }
        }

        private void string(JsonObject parent, String key, String parentPath) {
            if (parent.has(key) && !parent.get(key).isJsonPrimitive()) {
                warn(join(parentPath, key), "should be a string");
            }
        }

        private void warn(String path, String problem) {
            LOGGER.warn("skills/{}.json: '{}' {}", skill, path, problem);
        }
    }

    private static String join(String parentPath, String key) {
        return parentPath.isEmpty() ? key : parentPath + "." + key;
    }

    /**
     * Numbers, and strings that hold a number, are what the reader's getAsInt and getAsDouble
     * accept.
     */
    private static boolean isNumber(JsonElement el) {
        if (!el.isJsonPrimitive()) return false;
        JsonPrimitive p = el.getAsJsonPrimitive();
        if (p.isNumber()) return true;
        if (!p.isString()) return false;
        try {
            Double.parseDouble(p.getAsString());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * An object made only of "_comment" keys, which data files use for notes inside arrays.
     */
    private static boolean isComment(JsonElement el) {
        return el.isJsonObject() && !el.getAsJsonObject().entrySet().isEmpty()
                && el.getAsJsonObject().keySet().stream().allMatch(k -> k.startsWith("_comment"));
    }

    /**
     * Skill names as file names and requirement maps use them, in any case. Requirement maps also
     * accept the reader's aliases "defense" and "hp"; file names do not.
     */
    private static boolean isSkill(String name, boolean allowAliases) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (allowAliases && (lower.equals("defense") || lower.equals("hp"))) return true;
        for (Skill s : Skill.values()) {
            if (s.name().equalsIgnoreCase(lower)) return true;
        }
        return false;
    }
}
