/*
 * Loads skill configuration from data-pack JSON into static stores whenever server resources
 * reload. XpJsonReloadListener reads every file under skills and rebuilds XP, requirement gates,
 * combat bonuses, per-skill settings, abilities, mastery and slayer data.
 * RequirementsReloadListener reads skill_requirements files and adds cross-skill gates, with
 * optional XP, on top of the same stores. ThievingReloadListener rereads the skills directory but
 * acts only on thieving.json. Each apply walks the base class's map of file id to parsed JSON,
 * skips roots that are not objects, and writes into shared static holders such as DataDrivenXP and
 * DataDrivenRequirements, with the static helpers below doing the per-section parsing.
 */
package com.prilarel.skillmod.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prilarel.skillmod.skills.Skill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers data-driven reload listeners for the directory-based data pack structure.
 *
 * <p>Handles loading from:
 * <ul>
 *   <li>skills/*.json - Per-skill configuration files (mining.json, fishing.json, etc.)</li>
 *   <li>skill_requirements/*.json - Global requirement definitions</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "vulireskillmod")
public class DataDrivenReloaders {
    /**
     * One lenient Gson instance is shared by the three listeners defined here and handed to each
     * base-class constructor, so they all parse data-pack files with the same settings.
     */
    private static final Gson GSON = new GsonBuilder().setLenient().create();

    /**
     * Reload listener for skills/*.json files.
     * Each file represents one skill (mining.json, fishing.json, etc.) and contains
     * all configuration for that skill in one place.
     */
    static class XpJsonReloadListener extends SimpleJsonResourceReloadListener {
        /**
         * Binds this listener to the skills directory; the base class keys each parsed file by its
         * path without the directory or the .json suffix, so skills/mining.json reaches apply with
         * the path mining.
         */
        XpJsonReloadListener() {
            super(GSON, "skills");
        }

        // Reusable loader for simple Id->{xp, level_required?} maps in per-skill files
        private void parseIdMapAsEntries(String skill, JsonObject map, boolean treatAsBlocks) {
            // Walks a blocks or items map whose keys are ids and whose values are objects. Each
            // entry may carry xp, a requirements object naming several skills, or the older
            // level_required for this file's own skill; treatAsBlocks decides whether any gate
            // lands in the block table or the item table.
            for (Map.Entry<String, JsonElement> e : map.entrySet()) {
                String key = e.getKey();
                JsonElement value = e.getValue();

                // Non-object values are skipped without error, so string notes placed inside the
                // map do not stop parsing.
                if (!value.isJsonObject()) continue;

                JsonObject entry = value.getAsJsonObject();
                // A null result from parsing the key skips only this entry; the rest of the map is
                // still read.
                ResourceLocation id = ResourceLocation.m_135820_(key);
                if (id == null) continue;

                // Load XP if present
                if (entry.has("xp") && entry.get("xp").isJsonPrimitive()) {
                    // getAsInt truncates a fractional number, so an xp of 12.5 is stored as 12; a
                    // string that is not a number throws out of apply and stops the reload loop
                    // for every later entry and file.
                    int xp = entry.get("xp").getAsInt();
                    DataDrivenXP.putDirect(skill, id, xp);
                }

                // NEW: Load multi-skill requirements if present
                boolean addedReq = false;
                // The requirements object gates one id on several skills at once. Example:
                // {"attack": 20, "strength": 1} produces the gate {attack: 20}, because strength 1
                // is dropped by the level check below.
                if (entry.has("requirements") && entry.get("requirements").isJsonObject()) {
                    JsonObject requirements = entry.getAsJsonObject("requirements");
                    Map<String, Integer> skillReqs = new HashMap<>();

                    for (Map.Entry<String, JsonElement> req : requirements.entrySet()) {
                        if (req.getValue().isJsonPrimitive()) {
                            int lvl = req.getValue().getAsInt();
                            // A level of 1 or below means no restriction, so a requirements object
                            // holding only such values builds no gate and leaves addedReq false,
                            // which lets the level_required fallback run.
                            if (lvl > 1) { // ignore trivial
                                // Names are lower-cased and the defense and hp aliases are folded,
                                // so "Defense": 30 and "defence": 30 land on the same key and the
                                // one met later in iteration replaces the other.
                                String reqSkill = mapCombatSkillName(req.getKey());
                                skillReqs.put(reqSkill, lvl);
                            }
                        }
                    }

                    if (!skillReqs.isEmpty()) {
                        // Gates built from skill files never carry their own on_fail override; the
                        // second argument is always null here.
                        DataDrivenRequirements.SkillGate gate =
                            new DataDrivenRequirements.SkillGate(skillReqs, null);

                        if (treatAsBlocks) {
                            DataDrivenRequirements.addBlockRequirement(id, gate);
                        } else {
                            DataDrivenRequirements.addItemRequirement(id, gate);
                        }

                        // Setting this flag is what suppresses the level_required fallback below,
                        // so an entry that carries both formats uses only the requirements object.
                        addedReq = true;
                        // Debug logging runs only outside production, and the catch around it
                        // means a logging failure cannot interrupt loading.
                        if (!FMLEnvironment.production) {
                            try {
                                LoggerFactory.getLogger("SkillMod-ReqLoad")
                                        .debug("Added {} gate {} -> {}", treatAsBlocks ? "block" : "item", id, skillReqs);
                            } catch (Throwable ignored) {}
                        }
                    }
                }

                // FALLBACK: If no multi-skill requirements, try old single-skill format
                // This maintains backward compatibility with older data packs
                if (!addedReq && entry.has("level_required") && entry.get("level_required").isJsonPrimitive()) {
                    // Example: an entry in mining.json with "level_required": 30 becomes the gate
                    // {mining: 30}; a value of 1 or below adds nothing.
                    int levelRequired = entry.get("level_required").getAsInt();
                    if (levelRequired > 1) {
                        // Convert to multi-skill format using current skill
                        Map<String, Integer> skillReqs = new HashMap<>();
                        skillReqs.put(skill, levelRequired);

                        DataDrivenRequirements.SkillGate gate =
                            new DataDrivenRequirements.SkillGate(skillReqs, null);

                        if (treatAsBlocks) {
                            DataDrivenRequirements.addBlockRequirement(id, gate);
                        } else {
                            DataDrivenRequirements.addItemRequirement(id, gate);
                        }
                    }
                }
            }
        }

        /**
         * Rebuilds skill data from the whole skills directory: it first empties the shared stores,
         * then handles each file in turn. Sections common to all skills (blocks, items, tools,
         * tags, weapons, armor, buryable_items, an embedded mastery object) are read from every
         * file, while the file name selects which skill-specific sections are also read.
         */
        protected void apply(@Nonnull Map<ResourceLocation, JsonElement> data,
                           @Nonnull ResourceManager resourceManager,
                           @Nonnull ProfilerFiller profiler) {
            // Clear existing data
            DataDrivenXP.clear();
            // This clear also empties the store that RequirementsReloadListener adds to; that
            // listener clears nothing itself, so gates from both sources share one lifetime
            // bounded by this call.
            DataDrivenRequirements.clear();
            DataDrivenCombat.clear();
            SkillSettings.clear();
            SkillSpecificSettings.clear();
            SkillXpMultipliers.clear();
            SkillRequirements.clear();
            CombatBonusSettings.clear();

            // Process files from skills data directory (filename = skill name)
            for (Map.Entry<ResourceLocation, JsonElement> entry : data.entrySet()) {
                // Only the path is used and the namespace is ignored, so mining.json from two
                // namespaces both run as mining in the map's iteration order, and the later file
                // overwrites the single-value settings of the earlier.
                String skill = entry.getKey().m_135815_(); // Skill name from filename
                JsonElement root = entry.getValue();

                // A root that is an array or primitive is skipped without error.
                if (!root.isJsonObject()) continue;
                JsonObject obj = root.getAsJsonObject();

                // MIGRATION: Validate JSON schema
                SkillJsonSchemaValidator.validate(skill, obj);

                // MIGRATION: Load enable flag from unified config
                boolean skillEnabled = !obj.has("enabled") || obj.get("enabled").getAsBoolean();

                // Map skill name to Skill enum
                try {
                    // The file name is upper-cased with Locale.ROOT so the match against Skill
                    // constants does not depend on the server locale; a name with no matching
                    // constant throws IllegalArgumentException and the catch leaves it as a custom
                    // name.
                    Skill skillEnum = Skill.valueOf(skill.toUpperCase(Locale.ROOT));

                    // If disabled in JSON, ensure it's removed from enabled skills
                    if (!skillEnabled) {
                        // Reached only when enabled is present and false. getAsBoolean on a string
                        // primitive is true only for the text true in any case, so "no" or 0 also
                        // disable. This code only removes from the enabled set, fetching it,
                        // editing it and writing it back.
                        Set<Skill> enabledSkills = SkillSettings.getEnabledSkills();
                        enabledSkills.remove(skillEnum);
                        SkillSettings.setEnabledSkills(enabledSkills);
                    }
                } catch (IllegalArgumentException e) {
                    // Skill name doesn't match enum - may be a custom skill for compat
                }

                // MIGRATION: Load per-skill XP multiplier from unified config
                double skillXpMultiplier = obj.has("xp_multiplier") && obj.get("xp_multiplier").isJsonPrimitive()
                    ? obj.get("xp_multiplier").getAsDouble()
                    : 1.0;
                // A missing or non-primitive xp_multiplier stores 1.0, so every object-rooted
                // file, enum skill or not, ends with an explicit multiplier under its file name.
                SkillXpMultipliers.setMultiplier(skill, skillXpMultiplier);

                // MIGRATION: Load per-skill requirement enforcement from unified config
                boolean enforceRequirements = !obj.has("enforce_requirements") ||
                    obj.get("enforce_requirements").getAsBoolean();
                // Enforcement defaults to true when the key is absent and, like the enabled flag,
                // is stored only for names that match a Skill constant.
                try {
                    Skill skillEnum = Skill.valueOf(skill.toUpperCase(Locale.ROOT));
                    SkillRequirements.setEnforcement(skillEnum, enforceRequirements);
                } catch (IllegalArgumentException e) {
                    // Skill name doesn't match enum - may be a custom skill for compat
                }

                // MIGRATION: Load prayer-specific settings from unified config
                if ("prayer".equals(skill) && obj.has("settings") && obj.get("settings").isJsonObject()) {
                    // Each prayer value falls back to what PrayerSettings currently holds, so
                    // omitted keys keep their earlier values; PrayerSettings is not among the
                    // stores cleared at the start of apply.
                    JsonObject settings = obj.getAsJsonObject("settings");

                    // Passive XP bonus settings
                    double perLevel = settings.has("xp_bonus_per_level")
                        ? settings.get("xp_bonus_per_level").getAsDouble()
                        : PrayerSettings.xpBonusPerLevel();
                    int startLevel = settings.has("xp_bonus_start_level")
                        ? settings.get("xp_bonus_start_level").getAsInt()
                        : PrayerSettings.xpBonusStartLevel();
                    double maxBonus = settings.has("xp_bonus_max")
                        ? settings.get("xp_bonus_max").getAsDouble()
                        : PrayerSettings.xpBonusMax();
                    // The passive bonus values are committed together here, before the
                    // active-prayer values are read, so both setters run even when the settings
                    // object names keys from only one group.
                    PrayerSettings.set(perLevel, startLevel, maxBonus);

                    // Active prayer settings (drain, bonus multiplier, max points)
                    double drainRate = settings.has("prayer_drain_rate")
                        ? settings.get("prayer_drain_rate").getAsDouble()
                        : PrayerSettings.prayerDrainRate();
                    double bonusMult = settings.has("prayer_bonus_multiplier")
                        ? settings.get("prayer_bonus_multiplier").getAsDouble()
                        : PrayerSettings.prayerBonusMultiplier();
                    int maxPoints = settings.has("max_prayer_points")
                        ? settings.get("max_prayer_points").getAsInt()
                        : PrayerSettings.maxPrayerPoints();
                    // Drain rate, bonus multiplier and point cap go through a separate setter from
                    // the passive XP bonus, each missing one keeping its current value.
                    PrayerSettings.setRuntime(drainRate, bonusMult, maxPoints);

                    try {
                        LoggerFactory.getLogger("SkillMod-PrayerSettings")
                            .info("Prayer settings loaded: perLevel={} start={} max={} drain={} bonusMult={} maxPoints={}",
                                  perLevel, startLevel, maxBonus, drainRate, bonusMult, maxPoints);
                    } catch (Throwable ignored) {}
                }

                // NEW: Parse unified "blocks" and "items" maps if present
                if (obj.has("blocks") && obj.get("blocks").isJsonObject()) {
                    // Block entries feed the block requirement table and item entries the item
                    // table; both maps share the same entry shape parsed by parseIdMapAsEntries.
                    parseIdMapAsEntries(skill, obj.getAsJsonObject("blocks"), true);
                }
                // The presence of an items object also switches off the legacy tools map read just
                // below.
                if (obj.has("items") && obj.get("items").isJsonObject()) {
                    parseIdMapAsEntries(skill, obj.getAsJsonObject("items"), false);
                }

                // LEGACY: Support old tools format (for backward compatibility during migration)
                if (!obj.has("items") && obj.has("tools") && obj.get("tools").isJsonObject()) {
                    // The old tools map is read only when the file has no items key at all, and it
                    // can gate an item but never gives it XP.
                    JsonObject tools = obj.getAsJsonObject("tools");
                    for (Map.Entry<String, JsonElement> e : tools.entrySet()) {
                        JsonElement value = e.getValue();
                        if (!value.isJsonObject()) continue;
                        JsonObject toolData = value.getAsJsonObject();
                        ResourceLocation id = ResourceLocation.m_135820_(e.getKey());
                        if (id == null) continue;

                        // A missing or non-primitive level_required defaults to 1, which the next
                        // check treats as no gate.
                        int levelRequired = toolData.has("level_required") && toolData.get("level_required").isJsonPrimitive()
                                ? toolData.get("level_required").getAsInt()
                                : 1;
                        if (levelRequired > 1) {
                            Map<String, Integer> skillReqs = new HashMap<>();
                            skillReqs.put(skill, levelRequired);
                            DataDrivenRequirements.SkillGate gate = new DataDrivenRequirements.SkillGate(skillReqs, null);
                            DataDrivenRequirements.addItemRequirement(id, gate);
                            if (!FMLEnvironment.production) {
                                try {
                                    LoggerFactory.getLogger("SkillMod-ReqLoad")
                                            .debug("[compat] Added item gate (legacy tools) {} -> {}", id, skillReqs);
                                } catch (Throwable ignored) {}
                            }
                        }
                    }
                }

                // Parse tag definitions: supports new "tags" and legacy "tag_defaults"
                JsonObject tags = null;
                // tags wins over tag_defaults when both are objects; the two maps are never
                // merged.
                if (obj.has("tags") && obj.get("tags").isJsonObject()) {
                    tags = obj.getAsJsonObject("tags");
                } else if (obj.has("tag_defaults") && obj.get("tag_defaults").isJsonObject()) {
                    tags = obj.getAsJsonObject("tag_defaults");
                }

                if (tags != null) {
                    for (Map.Entry<String, JsonElement> e : tags.entrySet()) {
                        String key = e.getKey();
                        JsonElement value = e.getValue();

                        // Only keys beginning with # are tags, so "#minecraft:logs" is parsed as
                        // the id minecraft:logs; other keys and non-object values are skipped.
                        if (!key.startsWith("#") || !value.isJsonObject()) continue;
                        JsonObject tagData = value.getAsJsonObject();

                        // Strip leading # from tag id
                        ResourceLocation tagId = ResourceLocation.m_135820_(key.substring(1));
                        if (tagId == null) continue;

                        // Load XP if present
                        if (tagData.has("xp") && tagData.get("xp").isJsonPrimitive()) {
                            int xp = tagData.get("xp").getAsInt();
                            DataDrivenXP.putTag(skill, tagId, xp);
                        }

                        // Add level requirement if present
                        if (tagData.has("level_required") && tagData.get("level_required").isJsonPrimitive()) {
                            // Tag gates only read the single-skill level_required form; a
                            // requirements object under a tag entry is ignored.
                            int levelRequired = tagData.get("level_required").getAsInt();
                            if (levelRequired > 1) {
                                Map<String, Integer> skillReqs = new HashMap<>();
                                skillReqs.put(skill, levelRequired);

                                DataDrivenRequirements.SkillGate gate =
                                    new DataDrivenRequirements.SkillGate(skillReqs, null);

                                // Block or item tag is inferred from the skill name:
                                // mining, woodcutting, farming, construction and excavation use block tags
                                boolean isBlockSkill = "mining".equals(skill) || "woodcutting".equals(skill) ||
                                                      "farming".equals(skill) || "construction".equals(skill) ||
                                                      "excavation".equals(skill);

                                // Any file not in the list above stores its tag gates as item
                                // tags, e.g. a fishing.json tag becomes an item-tag gate; a new
                                // block-based skill must be added to that list for its tags to
                                // gate blocks.
                                if (isBlockSkill) {
                                    DataDrivenRequirements.addBlockTagRequirement(tagId, gate);
                                } else {
                                    DataDrivenRequirements.addItemTagRequirement(tagId, gate);
                                }
                            }
                        }
                    }
                }

                // Process compartmentalized weapons and armor sections
                // Supports separating weapons and armor from other items in the unified "items" section
                processCompartmentSection(obj, "weapons", skill);
                // Both sections are parsed for every skill file, not just combat; the helper
                // returns at once when a section is absent.
                processCompartmentSection(obj, "armor", skill);

                // If this is the combat skill, load combat bonuses and entity XP
                if ("combat".equals(skill)) {
                    // Load combat bonus settings
                    if (obj.has("bonuses") && obj.get("bonuses").isJsonObject()) {
                        // Each bonus key falls back to what CombatBonusSettings currently reports,
                        // so a partial bonuses object changes only the keys it names. These reads
                        // have no type check, so an object or array value throws from getAsDouble.
                        JsonObject bonuses = obj.getAsJsonObject("bonuses");

                        // Load melee/ranged/magic bonuses
                        double atk = bonuses.has("attack_damage_per_level") ? bonuses.get("attack_damage_per_level").getAsDouble() : CombatBonusSettings.attackDamagePerLevel();
                        double str = bonuses.has("strength_damage_per_level") ? bonuses.get("strength_damage_per_level").getAsDouble() : CombatBonusSettings.strengthDamagePerLevel();
                        double def = bonuses.has("defence_reduction_per_level") ? bonuses.get("defence_reduction_per_level").getAsDouble() : CombatBonusSettings.defenceReductionPerLevel();
                        double rng = bonuses.has("ranged_damage_per_level") ? bonuses.get("ranged_damage_per_level").getAsDouble() : CombatBonusSettings.rangedDamagePerLevel();
                        double mag = bonuses.has("magic_damage_per_level") ? bonuses.get("magic_damage_per_level").getAsDouble() : CombatBonusSettings.magicDamagePerLevel();

                        // Load max hitpoints bonus (in hearts)
                        int maxHp = bonuses.has("max_hitpoints_bonus") ? bonuses.get("max_hitpoints_bonus").getAsInt() : CombatBonusSettings.maxHitpointsBonus();

                        // max_hitpoints_bonus is read with getAsInt, so a fractional value such as
                        // 2.5 is stored as 2.
                        CombatBonusSettings.set(atk, str, def, rng, mag, maxHp);

                        try {
                            LoggerFactory.getLogger("SkillMod-CombatBonuses")
                                .info("Loaded combat bonuses: atk={} str={} def={} rng={} mag={} max_hp_hearts={}",
                                      atk, str, def, rng, mag, maxHp);
                        } catch (Throwable ignored) {}
                    }

                    // Load default combat XP from "default" object
                    if (obj.has("default") && obj.get("default").isJsonObject()) {
                        // A default object with neither key stores 0 XP and level 1.
                        JsonObject def = obj.getAsJsonObject("default");
                        int dxp = def.has("xp") && def.get("xp").isJsonPrimitive() ? def.get("xp").getAsInt() : 0;
                        int dlvl = def.has("level_required") && def.get("level_required").isJsonPrimitive() ? def.get("level_required").getAsInt() : 1;
                        DataDrivenXP.setCombatDefaults(dxp, dlvl);
                    }

                    // Load combat XP for entities if present
                    if (obj.has("entities") && obj.get("entities").isJsonObject()) {
                        // Entity ids here feed DataDrivenXP's combat table; slayer.json has its
                        // own entities map handled by DataDrivenSlayer further down.
                        JsonObject entities = obj.getAsJsonObject("entities");
                        for (Map.Entry<String, JsonElement> e : entities.entrySet()) {
                            String key = e.getKey();
                            // Keys that begin with _comment are skipped before any parsing, as are
                            // non-object values below.
                            if (key.startsWith("_comment")) continue;

                            if (!e.getValue().isJsonObject()) continue;
                            JsonObject ent = e.getValue().getAsJsonObject();

                            ResourceLocation id = ResourceLocation.m_135820_(key);
                            if (id == null) continue;

                            int xp = ent.has("xp") && ent.get("xp").isJsonPrimitive() ? ent.get("xp").getAsInt() : 0;
                            int lvl = ent.has("level_required") && ent.get("level_required").isJsonPrimitive() ? ent.get("level_required").getAsInt() : 1;

                            // Each listed entity stores XP and level together, using 0 and 1 when
                            // absent, so {"xp": 40} stores 40 XP at level 1.
                            DataDrivenXP.putCombatEntity(id, xp, lvl);
                        }
                    }
                }

                // Load buryable_items (items that can be buried for XP)
                if (obj.has("buryable_items") && obj.get("buryable_items").isJsonArray()) {
                    // Any skill file may list buryable items; each valid id is recorded under the
                    // name of the file it came from.
                    JsonArray buryableItems = obj.getAsJsonArray("buryable_items");
                    for (JsonElement element : buryableItems) {
                        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
                            continue; // Skip _comment and other non-string entries
                        }

                        String itemIdStr = element.getAsString();
                        // Only string elements reach this point; ids that parse to null are
                        // dropped without affecting the rest of the array.
                        ResourceLocation itemId = ResourceLocation.m_135820_(itemIdStr);
                        if (itemId != null) {
                            DataDrivenXP.addBuryableItem(skill, itemId);
                        }
                    }
                }

                // MIGRATION: Load agility-specific abilities from unified config
                if ("agility".equals(skill)) {
                    // Agility data is cleared here, when agility.json is processed, rather than
                    // with the stores at the top of apply; the clear runs even if the file has no
                    // abilities object.
                    AgilityAbilityData.clear();

                    if (obj.has("abilities") && obj.get("abilities").isJsonObject()) {
                        JsonObject abilities = obj.getAsJsonObject("abilities");

                        // Four abilities use per_level, and auto_step passes false so its
                        // per-level value is forced to 0. speed_bonus has to stay last, because
                        // parsing it is what triggers the summary log.
                        parseAgilityAbility(abilities, "fall_damage_reduction", true);
                        parseAgilityAbility(abilities, "exhaustion_reduction", true);
                        parseAgilityAbility(abilities, "dodge_chance", true);
                        parseAgilityAbility(abilities, "auto_step", false); // No per_level
                        parseAgilityAbility(abilities, "speed_bonus", true);
                    }
                }

                // MIGRATION: Load mastery settings from unified config (standalone file)
                // Supports mastery data as a top-level file named mastery.json.
                if ("mastery".equals(skill)) {
                    // This branch reads mastery values from the top level of mastery.json, not
                    // from a mastery key, after clearing the previous mastery state.
                    MasteryData.clear();

                    // The fallbacks are read after MasteryData.clear(), so an omitted key takes
                    // the value MasteryData reports once cleared, not the one from the previous
                    // load.
                    int lvlReq = obj.has("level_requirement") ? obj.get("level_requirement").getAsInt() : MasteryData.levelRequirement();
                    double dmg = obj.has("damage_bonus") ? obj.get("damage_bonus").getAsDouble() : MasteryData.damageBonus();
                    double eff = obj.has("efficiency_bonus") ? obj.get("efficiency_bonus").getAsDouble() : MasteryData.efficiencyBonus();
                    double rare = obj.has("rare_drop_bonus") ? obj.get("rare_drop_bonus").getAsDouble() : MasteryData.rareDropBonus();

                    // Gathering-specific settings
                    double gatheringEffPerLevel = MasteryData.gatheringEfficiencyPerLevel();
                    double bonusDropPerLevel = MasteryData.bonusDropChancePerLevel();
                    int bonusDropMaxLevel = MasteryData.bonusDropMaxLevel();

                    // Gathering values start from the current MasteryData values and are replaced
                    // one by one only for keys present in gathering_settings.
                    if (obj.has("gathering_settings") && obj.get("gathering_settings").isJsonObject()) {
                        JsonObject gathering = obj.getAsJsonObject("gathering_settings");
                        gatheringEffPerLevel = gathering.has("efficiency_per_level") ?
                            gathering.get("efficiency_per_level").getAsDouble() : gatheringEffPerLevel;
                        bonusDropPerLevel = gathering.has("bonus_drop_chance_per_level") ?
                            gathering.get("bonus_drop_chance_per_level").getAsDouble() : bonusDropPerLevel;
                        bonusDropMaxLevel = gathering.has("bonus_drop_max_level") ?
                            gathering.get("bonus_drop_max_level").getAsInt() : bonusDropMaxLevel;
                    }

                    MasteryData.set(
                        new MasteryData.Bonuses(
                            lvlReq, dmg, eff, rare,
                            gatheringEffPerLevel, bonusDropPerLevel, bonusDropMaxLevel
                        )
                    );

                    Logger log = LoggerFactory.getLogger("SkillMod-Mastery");
                    log.info("Mastery data loaded (standalone file): level_req={} damage={} efficiency={} rare_drop={} gathering_eff_per_level={} bonus_drop_per_level={} bonus_drop_max_level={}",
                        lvlReq, dmg, eff, rare, gatheringEffPerLevel, bonusDropPerLevel, bonusDropMaxLevel);
                } else if (obj.has("mastery") && obj.get("mastery").isJsonObject()) {
                    // Fallback: mastery embedded inside another skill JSON file (the log names the skill file it came from)
                    JsonObject m = obj.getAsJsonObject("mastery");
                    // Any other file with a mastery object also sets mastery data, without
                    // clearing first, so omitted keys keep the current values; when several files
                    // do this, the last one in map order wins unless mastery.json is processed
                    // after them.
                    int lvlReq = m.has("level_requirement") ? m.get("level_requirement").getAsInt() : MasteryData.levelRequirement();
                    double dmg = m.has("damage_bonus") ? m.get("damage_bonus").getAsDouble() : MasteryData.damageBonus();
                    double eff = m.has("efficiency_bonus") ? m.get("efficiency_bonus").getAsDouble() : MasteryData.efficiencyBonus();
                    double rare = m.has("rare_drop_bonus") ? m.get("rare_drop_bonus").getAsDouble() : MasteryData.rareDropBonus();

                    // Gathering-specific settings
                    double gatheringEffPerLevel = MasteryData.gatheringEfficiencyPerLevel();
                    double bonusDropPerLevel = MasteryData.bonusDropChancePerLevel();
                    int bonusDropMaxLevel = MasteryData.bonusDropMaxLevel();

                    // Same gathering merge as for mastery.json: each key present replaces one
                    // value and the rest keep their current values.
                    if (m.has("gathering_settings") && m.get("gathering_settings").isJsonObject()) {
                        JsonObject gathering = m.getAsJsonObject("gathering_settings");
                        gatheringEffPerLevel = gathering.has("efficiency_per_level") ?
                            gathering.get("efficiency_per_level").getAsDouble() : gatheringEffPerLevel;
                        bonusDropPerLevel = gathering.has("bonus_drop_chance_per_level") ?
                            gathering.get("bonus_drop_chance_per_level").getAsDouble() : bonusDropPerLevel;
                        bonusDropMaxLevel = gathering.has("bonus_drop_max_level") ?
                            gathering.get("bonus_drop_max_level").getAsInt() : bonusDropMaxLevel;
                    }

                    MasteryData.set(
                        new MasteryData.Bonuses(
                            lvlReq, dmg, eff, rare,
                            gatheringEffPerLevel, bonusDropPerLevel, bonusDropMaxLevel
                        )
                    );

                    Logger log = LoggerFactory.getLogger("SkillMod-Mastery");
                    log.info("Mastery data loaded (embedded in {}): level_req={} damage={} efficiency={} rare_drop={} gathering_eff_per_level={} bonus_drop_per_level={} bonus_drop_max_level={}",
                        skill, lvlReq, dmg, eff, rare, gatheringEffPerLevel, bonusDropPerLevel, bonusDropMaxLevel);
                }

                // MIGRATION: Load mining-specific abilities from unified config
                if ("mining".equals(skill)) {
                    // Mining abilities are cleared whenever mining.json is seen, so a file without
                    // an abilities object leaves both abilities as the clear sets them and prints
                    // no summary.
                    MiningAbilityData.clear();

                    if (obj.has("abilities") && obj.get("abilities").isJsonObject()) {
                        JsonObject abilities = obj.getAsJsonObject("abilities");

                        // Parse AoE mining ability
                        if (abilities.has("aoe_mining") && abilities.get("aoe_mining").isJsonObject()) {
                            JsonObject aoe = abilities.getAsJsonObject("aoe_mining");
                            // AoE mining is off unless enabled is true. Example: {"min_level": 30}
                            // alone stores AoE disabled, min level 30, XP multiplier 0.5 and extra
                            // durability cost 1.
                            boolean enabled = aoe.has("enabled") && aoe.get("enabled").getAsBoolean();
                            int minLevel = aoe.has("min_level") ? aoe.get("min_level").getAsInt() : 25;
                            double xpMult = aoe.has("xp_multiplier") ? aoe.get("xp_multiplier").getAsDouble() : 0.5;
                            int extraDur = aoe.has("extra_durability_cost") ? aoe.get("extra_durability_cost").getAsInt() : 1;

                            MiningAbilityData.setAoe(
                                new MiningAbilityData.AoeMining(
                                    enabled, minLevel, xpMult, extraDur
                                )
                            );
                        }

                        // Parse efficiency bonus
                        if (abilities.has("efficiency_bonus") && abilities.get("efficiency_bonus").isJsonObject()) {
                            JsonObject eff = abilities.getAsJsonObject("efficiency_bonus");
                            // Unlike AoE, efficiency is on unless enabled is false, but per_level
                            // and max_bonus default to 0.0, so an empty object enables a bonus of
                            // zero.
                            boolean enabled = eff.has("enabled") ? eff.get("enabled").getAsBoolean() : true;
                            double per = eff.has("per_level") ? eff.get("per_level").getAsDouble() : 0.0;
                            double max = eff.has("max_bonus") ? eff.get("max_bonus").getAsDouble() : 0.0;

                            MiningAbilityData.setEfficiency(
                                new MiningAbilityData.EfficiencyBonus(
                                    enabled, per, max
                                )
                            );
                        }

                        // Log a concise summary of what was loaded for visibility
                        Logger logger = LoggerFactory.getLogger("SkillMod-MiningAbilities");
                        // The summary reads back from MiningAbilityData instead of the locals, so
                        // it shows what the store holds and prints null for a getter that returns
                        // null.
                        MiningAbilityData.AoeMining aoe = MiningAbilityData.aoe();
                        MiningAbilityData.EfficiencyBonus eff = MiningAbilityData.efficiency();

                        logger.info("Mining abilities reloaded: aoe={} efficiency={}",
                            aoe == null ? "null" : String.format("{on:%s min:%d xpMult:%.2f extraDur:%d}", aoe.enabled, aoe.minLevel, aoe.xpMultiplier, aoe.extraDurabilityPerBlock),
                            eff == null ? "null" : String.format("{on:%s per:%.4f max:%.3f}", eff.enabled, eff.perLevel, eff.maxBonus)
                        );
                    }
                }

                // MIGRATION: Load woodcutting-specific abilities from unified config
                if ("woodcutting".equals(skill)) {
                    // Same pattern as mining: the woodcutting store is cleared each time
                    // woodcutting.json is processed, before its abilities are read.
                    WoodcuttingAbilityData.clear();

                    if (obj.has("abilities") && obj.get("abilities").isJsonObject()) {
                        JsonObject abilities = obj.getAsJsonObject("abilities");

                        // Parse tree feller ability
                        if (abilities.has("tree_feller") && abilities.get("tree_feller").isJsonObject()) {
                            JsonObject tf = abilities.getAsJsonObject("tree_feller");
                            // Tree feller is off unless enabled is true. Example: {"enabled":
                            // true} stores it on at level 30, up to 64 blocks, with a 30 second
                            // cooldown.
                            boolean enabled = tf.has("enabled") && tf.get("enabled").getAsBoolean();
                            int minLevel = tf.has("min_level") ? tf.get("min_level").getAsInt() : 30;
                            int maxBlocks = tf.has("max_blocks") ? tf.get("max_blocks").getAsInt() : 64;
                            int cooldown = tf.has("cooldown_seconds") ? tf.get("cooldown_seconds").getAsInt() : 30;

                            WoodcuttingAbilityData.setTreeFeller(
                                new WoodcuttingAbilityData.TreeFeller(
                                    enabled, minLevel, maxBlocks, cooldown
                                )
                            );
                        }

                        // Parse efficiency bonus
                        if (abilities.has("efficiency_bonus") && abilities.get("efficiency_bonus").isJsonObject()) {
                            JsonObject eff = abilities.getAsJsonObject("efficiency_bonus");
                            // As in mining, an efficiency object without enabled counts as on,
                            // with both numbers defaulting to 0.0.
                            boolean enabled = eff.has("enabled") ? eff.get("enabled").getAsBoolean() : true;
                            double per = eff.has("per_level") ? eff.get("per_level").getAsDouble() : 0.0;
                            double max = eff.has("max_bonus") ? eff.get("max_bonus").getAsDouble() : 0.0;

                            WoodcuttingAbilityData.setEfficiency(
                                new WoodcuttingAbilityData.EfficiencyBonus(
                                    enabled, per, max
                                )
                            );
                        }

                        // Log a concise summary of what was loaded for visibility
                        Logger logger = LoggerFactory.getLogger("SkillMod-WoodcuttingAbilities");
                        // Read back from the store so the log reflects both setters above,
                        // printing null for either one returning null.
                        WoodcuttingAbilityData.TreeFeller tf = WoodcuttingAbilityData.treeFeller();
                        WoodcuttingAbilityData.EfficiencyBonus eff = WoodcuttingAbilityData.efficiency();

                        logger.info("Woodcutting abilities reloaded: tree_feller={} efficiency={}",
                            tf == null ? "null" : String.format("{on:%s min:%d maxBlocks:%d cd:%ds}", tf.enabled, tf.minLevel, tf.maxBlocks, tf.cooldownSeconds),
                            eff == null ? "null" : String.format("{on:%s per:%.4f max:%.3f}", eff.enabled, eff.perLevel, eff.maxBonus)
                        );
                    }
                }

                // Construction settings
                if ("construction".equals(skill) && obj.has("settings") && obj.get("settings").isJsonObject()) {
                    JsonObject settings = obj.getAsJsonObject("settings");
                    // Missing keys take fixed defaults here, not earlier values: 10 XP, 0.005 save
                    // chance per level, 0.99 maximum. Without a settings object, construction
                    // settings stay as SkillSpecificSettings.clear() left them.
                    int defaultXp = settings.has("default_xp") ? settings.get("default_xp").getAsInt() : 10;
                    double saveChancePerLevel = settings.has("save_chance_per_level") ? settings.get("save_chance_per_level").getAsDouble() : 0.005;
                    double maxSaveChance = settings.has("max_save_chance") ? settings.get("max_save_chance").getAsDouble() : 0.99;

                    SkillSpecificSettings.setConstructionSettings(
                        new SkillSpecificSettings.ConstructionSettings(defaultXp, saveChancePerLevel, maxSaveChance)
                    );

                    Logger logger = LoggerFactory.getLogger("SkillMod-ConstructionSettings");
                    logger.info("Construction settings reloaded: defaultXp={} saveChancePerLevel={} maxSaveChance={}",
                        defaultXp, saveChancePerLevel, maxSaveChance
                    );
                }

                // Cooking settings
                if ("cooking".equals(skill) && obj.has("settings") && obj.get("settings").isJsonObject()) {
                    JsonObject settings = obj.getAsJsonObject("settings");
                    // The cooking settings object is replaced whole on each load; missing keys get
                    // fixed defaults of base 0.6, reduction 0.008 per level and minimum 0.05.
                    double burnChanceBase = settings.has("burn_chance_base") ? settings.get("burn_chance_base").getAsDouble() : 0.6;
                    double burnChanceReductionPerLevel = settings.has("burn_chance_reduction_per_level") ? settings.get("burn_chance_reduction_per_level").getAsDouble() : 0.008;
                    double burnChanceMin = settings.has("burn_chance_min") ? settings.get("burn_chance_min").getAsDouble() : 0.05;

                    SkillSpecificSettings.setCookingSettings(
                        new SkillSpecificSettings.CookingSettings(burnChanceBase, burnChanceReductionPerLevel, burnChanceMin)
                    );

                    Logger logger = LoggerFactory.getLogger("SkillMod-CookingSettings");
                    logger.info("Cooking settings reloaded: burnChanceBase={} burnChanceReductionPerLevel={} burnChanceMin={}",
                        burnChanceBase, burnChanceReductionPerLevel, burnChanceMin
                    );
                }

                // Mount leveling settings
                if ("mount_leveling".equals(skill) && obj.has("settings") && obj.get("settings").isJsonObject()) {
                    // The switch key here is enable, not enabled as in other sections, and it
                    // defaults to on; the eleven numbers use fixed defaults when absent.
                    JsonObject settings = obj.getAsJsonObject("settings");
                    boolean enabled = settings.has("enable") ? settings.get("enable").getAsBoolean() : true;
                    int maxLevel = settings.has("max_level") ? settings.get("max_level").getAsInt() : 50;
                    int passiveInterval = settings.has("passive_xp_interval_ticks") ? settings.get("passive_xp_interval_ticks").getAsInt() : 100;
                    int passiveAmount = settings.has("passive_xp_amount") ? settings.get("passive_xp_amount").getAsInt() : 15;
                    double horseSpeedPer = settings.has("horse_speed_per_level") ? settings.get("horse_speed_per_level").getAsDouble() : 0.01;
                    double boatSpeedPer = settings.has("boat_speed_per_level") ? settings.get("boat_speed_per_level").getAsDouble() : 0.05;
                    double horseHpPer = settings.has("horse_health_per_level") ? settings.get("horse_health_per_level").getAsDouble() : 1.0;
                    double highSpeedThreshold = settings.has("high_speed_threshold") ? settings.get("high_speed_threshold").getAsDouble() : 0.5;
                    int highSpeedInterval = settings.has("high_speed_interval_ticks") ? settings.get("high_speed_interval_ticks").getAsInt() : 80;
                    int highSpeedXp = settings.has("high_speed_xp") ? settings.get("high_speed_xp").getAsInt() : 25;
                    int boatDistInterval = settings.has("boat_distance_interval") ? settings.get("boat_distance_interval").getAsInt() : 50;
                    int boatDistXp = settings.has("boat_distance_xp") ? settings.get("boat_distance_xp").getAsInt() : 30;

                    SkillSpecificSettings.setMountLevelingSettings(
                        new SkillSpecificSettings.MountLevelingSettings(
                            enabled, maxLevel, passiveInterval, passiveAmount,
                            horseSpeedPer, boatSpeedPer, horseHpPer,
                            highSpeedThreshold, highSpeedInterval, highSpeedXp,
                            boatDistInterval, boatDistXp
                        )
                    );

                    Logger logger = LoggerFactory.getLogger("SkillMod-MountSettings");
                    logger.info("Mount leveling settings reloaded: enabled={} maxLevel={} passiveInterval={} passiveAmount={} horseSpeedPer={} boatSpeedPer={} horseHpPer={} highSpeedThreshold={} highSpeedInterval={} highSpeedXp={} boatDistInterval={} boatDistXp={}",
                        enabled, maxLevel, passiveInterval, passiveAmount,
                        horseSpeedPer, boatSpeedPer, horseHpPer,
                        highSpeedThreshold, highSpeedInterval, highSpeedXp,
                        boatDistInterval, boatDistXp
                    );
                }

                // Slayer skill - parse entity targets and quest templates
                if ("slayer".equals(skill)) {
                    // Slayer data is cleared each time slayer.json is processed, then rebuilt from
                    // entities, quest templates and settings in that order.
                    DataDrivenSlayer.clear();

                    // Parse entity XP and level requirements
                    if (obj.has("entities") && obj.get("entities").isJsonObject()) {
                        JsonObject entities = obj.getAsJsonObject("entities");
                        for (Map.Entry<String, JsonElement> e : entities.entrySet()) {
                            String key = e.getKey();
                            JsonElement value = e.getValue();

                            if (!value.isJsonObject()) continue;
                            JsonObject entityData = value.getAsJsonObject();

                            ResourceLocation entityId = ResourceLocation.m_135820_(key);
                            if (entityId == null) continue;

                            // Load entity data
                            int xp = entityData.has("xp") && entityData.get("xp").isJsonPrimitive() ? entityData.get("xp").getAsInt() : 0;
                            // Missing values give 0 XP and level 1, so an empty object still
                            // registers the entity.
                            int levelRequired = entityData.has("level_required") && entityData.get("level_required").isJsonPrimitive() ? entityData.get("level_required").getAsInt() : 1;

                            // Load slayer multiplier (0 when not specified)
                            double mult = entityData.has("multiplier") && entityData.get("multiplier").isJsonPrimitive() ? entityData.get("multiplier").getAsDouble() : 0.0;

                            // Store entity data
                            DataDrivenSlayer.setEntityData(entityId, xp, levelRequired);

                            // Store multiplier if specified
                            if (mult > 0) {
                                // Only a positive multiplier is stored; 0, negatives and the
                                // absent default of 0.0 all leave the entity without one.
                                DataDrivenSlayer.setEntityMultiplier(entityId, mult);
                            }
                        }
                    }

                    // Parse quest templates
                    if (obj.has("quest_templates") && obj.get("quest_templates").isJsonObject()) {
                        JsonObject questTemplates = obj.getAsJsonObject("quest_templates");
                        // Each key of quest_templates is used unchanged as the difficulty name,
                        // with no case folding, and must map to an array; other values are
                        // skipped.
                        for (Map.Entry<String, JsonElement> diffEntry : questTemplates.entrySet()) {
                            String difficulty = diffEntry.getKey();
                            JsonElement templateList = diffEntry.getValue();

                            if (!templateList.isJsonArray()) continue;

                            for (JsonElement templateElement : templateList.getAsJsonArray()) {
                                if (!templateElement.isJsonObject()) continue;

                                JsonObject templateObj = templateElement.getAsJsonObject();
                                // A template that fails parsing comes back null and is dropped on
                                // its own, leaving the other templates of the same difficulty.
                                DataDrivenSlayer.QuestTemplate template = parseSlayerQuestTemplate(templateObj);

                                if (template != null) {
                                    DataDrivenSlayer.addQuestTemplate(difficulty, template);
                                }
                            }
                        }
                    }

                    // Parse settings
                    if (obj.has("settings") && obj.get("settings").isJsonObject()) {
                        JsonObject settings = obj.getAsJsonObject("settings");
                        // Defaults are 3 to 15 kills, XP multiplier 1.5, 5 minute cooldown, cancel
                        // cost 10 and completion bonus 0; without a settings object, setSettings
                        // is not called after the clear.
                        int minKills = settings.has("min_quest_kills") ? settings.get("min_quest_kills").getAsInt() : 3;
                        int maxKills = settings.has("max_quest_kills") ? settings.get("max_quest_kills").getAsInt() : 15;
                        double xpMultiplier = settings.has("xp_multiplier") ? settings.get("xp_multiplier").getAsDouble() : 1.5;
                        int cooldownMinutes = settings.has("quest_cooldown_minutes") ? settings.get("quest_cooldown_minutes").getAsInt() : 5;
                        int cancelCost = settings.has("quest_cancel_xp_cost") ? settings.get("quest_cancel_xp_cost").getAsInt() : 10;
                        double completionBonus = settings.has("completion_bonus_percent") ? settings.get("completion_bonus_percent").getAsDouble() : 0.0;

                        DataDrivenSlayer.SlayerSettings slayerSettings = new DataDrivenSlayer.SlayerSettings(
                            minKills, maxKills, xpMultiplier, cooldownMinutes, cancelCost, completionBonus
                        );
                        DataDrivenSlayer.setSettings(slayerSettings);
                    }
                }
            }

            // After every file is processed, a requirements summary is logged at debug level
            // outside production only.
            if (!FMLEnvironment.production) {
                try {
                    LoggerFactory.getLogger("SkillMod-DataReload")
                            .debug("Requirements summary after skills reload: {}", DataDrivenRequirements.debugSummary());
                } catch (Throwable ignored) {}
            }
        }

        /**
         * Receives the prepared result as Object, casts it unchecked to a Map and hands it to
         * apply, so apply sees the file-id to JSON map the base class built.
         */
        protected void m_5787_(@Nonnull Object o, @Nonnull ResourceManager manager, @Nonnull ProfilerFiller filler) {
            apply((Map) o, manager, filler);
        }
    }


    /**
     * Reload listener for skill_requirements/*.json files.
     * Contains global requirement definitions that apply across multiple skills.
     * Example: Requiring multiple skills to use certain items/blocks.
     */
    static class RequirementsReloadListener extends SimpleJsonResourceReloadListener {
        RequirementsReloadListener() {
            // Reads the skill_requirements directory; each file's domain is chosen solely by how
            // its path ends.
            super(GSON, "skill_requirements");
        }

        /**
         * Turns each rule in items, blocks or recipes files into one SkillGate attached to the
         * listed ids and tags, optionally with XP. It clears no store, so its entries live until
         * XpJsonReloadListener.apply clears them.
         */
        protected void apply(@Nonnull Map<ResourceLocation, JsonElement> data,
                           @Nonnull ResourceManager rm,
                           @Nonnull ProfilerFiller profiler) {
            // Process skill_requirements files
            for (Map.Entry<ResourceLocation, JsonElement> entry : data.entrySet()) {
                ResourceLocation file = entry.getKey();
                String domain = file.m_135815_(); // expects items.json, blocks.json, recipes.json
                DataDrivenRequirements.Domain type;
                // endsWith rather than equals, so names such as extra_items or mod_blocks also
                // qualify; any file whose name ends otherwise is skipped.
                if (domain.endsWith("items")) type = DataDrivenRequirements.Domain.ITEMS;
                else if (domain.endsWith("blocks")) type = DataDrivenRequirements.Domain.BLOCKS;
                else if (domain.endsWith("recipes")) type = DataDrivenRequirements.Domain.RECIPES;
                else continue;

                JsonElement root = entry.getValue();
                if (!root.isJsonObject()) continue;
                JsonObject obj = root.getAsJsonObject();

                // Optional defaults
                if (obj.has("on_fail") && obj.get("on_fail").isJsonObject()) {
                    JsonObject of = obj.getAsJsonObject("on_fail");
                    // The mode is upper-cased and passed to FailMode.valueOf, so any casing of a
                    // constant works, but an unknown mode throws IllegalArgumentException, which
                    // nothing here catches. A missing mode means BLOCK and a missing message means
                    // the text containing {list}.
                    String modeStr = of.has("mode") ? of.get("mode").getAsString().toUpperCase(Locale.ROOT) : "BLOCK";
                    String msg = of.has("message") ? of.get("message").getAsString() : "Requires {list}.";
                    // The default is stored per domain, so items, blocks and recipes files each
                    // set their own.
                    DataDrivenRequirements.setDefaultOnFail(type, new DataDrivenRequirements.OnFail(DataDrivenRequirements.FailMode.valueOf(modeStr), msg));
                }

                // A file with no requirements array still applies its on_fail default before being
                // skipped.
                if (!obj.has("requirements") || !obj.get("requirements").isJsonArray()) continue;
                JsonArray reqs = obj.getAsJsonArray("requirements");
                for (JsonElement el : reqs) {
                    if (!el.isJsonObject()) continue;
                    JsonObject r = el.getAsJsonObject();

                    // Parse skills map
                    Map<String, Integer> skills = new HashMap<>();
                    if (r.has("skills") && r.get("skills").isJsonObject()) {
                        for (Map.Entry<String, JsonElement> se : r.getAsJsonObject("skills").entrySet()) {
                            // Only numeric values count and names are only lower-cased; unlike
                            // skill files there is no alias mapping and no level filter, so
                            // {"Defense": 1} stores defense at 1.
                            if (se.getValue().isJsonPrimitive() && se.getValue().getAsJsonPrimitive().isNumber()) {
                                skills.put(se.getKey().toLowerCase(Locale.ROOT), se.getValue().getAsInt());
                            }
                        }
                    }
                    // A rule with no numeric skill levels is skipped entirely, even if it lists xp
                    // or ids.
                    if (skills.isEmpty()) continue;

                    // Optional on_fail override
                    DataDrivenRequirements.OnFail entryFail = null;
                    // A rule-level on_fail is parsed the same way as the file default and stored
                    // on this gate only; without it the gate carries null.
                    if (r.has("on_fail") && r.get("on_fail").isJsonObject()) {
                        JsonObject of = r.getAsJsonObject("on_fail");
                        String modeStr = of.has("mode") ? of.get("mode").getAsString().toUpperCase(Locale.ROOT) : "BLOCK";
                        String msg = of.has("message") ? of.get("message").getAsString() : "Requires {list}.";
                        entryFail = new DataDrivenRequirements.OnFail(DataDrivenRequirements.FailMode.valueOf(modeStr), msg);
                    }

                    // One gate object is shared by every id and tag this rule lists.
                    DataDrivenRequirements.SkillGate gate = new DataDrivenRequirements.SkillGate(skills, entryFail);

                    // Optional XP grant for this rule (single value) and optional per-entry xp_skill override
                    Integer xpOpt = null;
                    String xpSkill = null;
                    // xp must be numeric, while xp_skill only needs to be a primitive, so a number
                    // given as xp_skill is read as its text.
                    if (r.has("xp") && r.get("xp").isJsonPrimitive() && r.get("xp").getAsJsonPrimitive().isNumber()) {
                        xpOpt = r.get("xp").getAsInt();
                    }
                    if (r.has("xp_skill") && r.get("xp_skill").isJsonPrimitive()) {
                        xpSkill = r.get("xp_skill").getAsString().toLowerCase(Locale.ROOT);
                    }
                    // Example: a blocks rule with xp 20 and no xp_skill gives its XP to mining; a
                    // recipes rule defaults to crafting, though recipe ids receive no XP below.
                    // Items rules keep xpSkill null so each item can infer its own skill.
                    if (xpOpt != null && xpSkill == null && type != DataDrivenRequirements.Domain.ITEMS) {
                        // default skill for blocks/recipes when not specified
                        xpSkill = (type == DataDrivenRequirements.Domain.BLOCKS) ? "mining" : "crafting";
                    }

                    // items (declare item)
                    if (r.has("items") && r.get("items").isJsonArray()) {
                        // A rule listing items in a blocks or recipes file is skipped at this
                        // continue, together with any blocks, recipes or tags it also lists.
                        if (type != DataDrivenRequirements.Domain.ITEMS) continue;
                        for (JsonElement idEl : r.getAsJsonArray("items")) {
                            // Each element is read with getAsString, so an object element throws;
                            // strings that parse to null are skipped.
                            ResourceLocation id = ResourceLocation.m_135820_(idEl.getAsString());
                            if (id != null) {
                                DataDrivenRequirements.addItemRequirement(id, gate);
                                if (xpOpt != null) {
                                    // An explicit xp_skill wins; otherwise the item's registered
                                    // type picks the skill, so a pickaxe's XP goes to mining.
                                    String useSkill = (xpSkill != null) ? xpSkill : inferItemXPSkill(id);
                                    DataDrivenXP.putDirect(useSkill, id, xpOpt);
                                }
                            }
                        }
                    }

                    // blocks
                    if (r.has("blocks") && r.get("blocks").isJsonArray()) {
                        // As with items, a blocks array in a file of another domain skips the
                        // whole rule.
                        if (type != DataDrivenRequirements.Domain.BLOCKS) continue;
                        for (JsonElement idEl : r.getAsJsonArray("blocks")) {
                            ResourceLocation id = ResourceLocation.m_135820_(idEl.getAsString());
                            if (id != null) {
                                DataDrivenRequirements.addBlockRequirement(id, gate);
                                if (xpOpt != null) {
                                    // xpSkill cannot be null here when xpOpt is set, because
                                    // blocks rules without xp_skill were given mining above.
                                    DataDrivenXP.putDirect(xpSkill, id, xpOpt);
                                }
                            }
                        }
                    }

                    // recipes
                    if (r.has("recipes") && r.get("recipes").isJsonArray()) {
                        // Same skip rule as items and blocks; recipes receive gates only, and any
                        // xp on the rule is not stored for them.
                        if (type != DataDrivenRequirements.Domain.RECIPES) continue;
                        for (JsonElement idEl : r.getAsJsonArray("recipes")) {
                            ResourceLocation id = ResourceLocation.m_135820_(idEl.getAsString());
                            if (id != null) DataDrivenRequirements.addRecipeRequirement(id, gate);
                        }
                    }

                    // tags (# prefix allowed or omitted)
                    if (r.has("tags") && r.get("tags").isJsonArray()) {
                        for (JsonElement tEl : r.getAsJsonArray("tags")) {
                            String s = tEl.getAsString();
                            // A leading # is optional, so "#minecraft:logs" and "minecraft:logs"
                            // name the same tag.
                            if (s.startsWith("#")) s = s.substring(1);
                            ResourceLocation tagId = ResourceLocation.m_135820_(s);
                            if (tagId == null) continue;
                            // The file's domain, not the rule, decides whether a tag gates items
                            // or blocks.
                            switch (type) {
                                case ITEMS -> {
                                    DataDrivenRequirements.addItemTagRequirement(tagId, gate);
                                    if (xpOpt != null) {
                                        // For item tags without xp_skill, the tag path picks the
                                        // skill, e.g. minecraft:swords gives attack.
                                        String useSkill = (xpSkill != null) ? xpSkill : inferTagItemXPSkill(tagId);
                                        DataDrivenXP.putTag(useSkill, tagId, xpOpt);
                                    }
                                }
                                case BLOCKS -> {
                                    DataDrivenRequirements.addBlockTagRequirement(tagId, gate);
                                    if (xpOpt != null) {
                                        DataDrivenXP.putTag(xpSkill, tagId, xpOpt);
                                    }
                                }
                                case RECIPES -> {
                                    // Recipe tags not supported; ignore tags in recipes.json
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Forwards the prepared map to apply, exactly as in the skills listener.
         */
        protected void m_5787_(@Nonnull Object o, @Nonnull ResourceManager manager, @Nonnull ProfilerFiller filler) {
            apply((Map) o, manager, filler);
        }
    }

    /**
     * Infer a default XP skill for an item based on the Item type itself.
     * Used when an items rule specifies xp without xp_skill.
     */
    private static String inferItemXPSkill(ResourceLocation id) {
        // Ids with no matching item resolve to crafting, since such a lookup fits none of the
        // checks below; the checks run in order and the first matching type decides.
        Item it = ForgeRegistries.ITEMS.getValue(id);
        if (it == null) return "crafting";
        // Axes are checked before the tool types, so an axe's XP goes to attack rather than mining
        // or woodcutting.
        if (it instanceof SwordItem
                || it instanceof AxeItem
                || it instanceof TridentItem) return "attack";
        if (it instanceof BowItem
                || it instanceof CrossbowItem) return "ranged";
        // Besides ArmorItem subclasses, one specific item constant, compared by identity, also
        // maps to defence.
        if (it instanceof ArmorItem
                || it == Items.f_42740_) return "defence";
        if (it instanceof FishingRodItem) return "fishing";
        if (it instanceof HoeItem) return "farming";
        if (it instanceof PickaxeItem) return "mining";
        if (it instanceof ShovelItem) return "excavation";
        return "crafting";
    }

    /**
     * Infer a default XP skill for an item tag based on tag path keywords.
     * This is a heuristic for convenience when authors specify xp only.
     */
    private static String inferTagItemXPSkill(ResourceLocation tagId) {
        // Matches substrings of the lower-cased tag path only, ignoring the namespace, and the
        // first hit wins. Example: c:tools/axes gives mining because tool is checked before axe,
        // and minecraft:pickaxes gives mining before the axe check is reached.
        String p = tagId.m_135815_().toLowerCase(Locale.ROOT);
        if (p.contains("sword") || p.contains("weapon")) return "attack";
        if (p.contains("bow") || p.contains("crossbow") || p.contains("ranged")) return "ranged";
        if (p.contains("armor") || p.contains("armour") || p.contains("shield")) return "defence";
        if (p.contains("fishing")) return "fishing";
        if (p.contains("hoe")) return "farming";
        if (p.contains("pickaxe")) return "mining";
        if (p.contains("shovel") || p.contains("spade")) return "excavation";
        if (p.contains("tool")) return "mining";
        // Reached only by paths that mention axe without pickaxe or tool, e.g. minecraft:axes,
        // which then count as attack.
        if (p.contains("axe")) return "attack";
        return "crafting";
    }

    /**
     * Process a compartmentalized section (weapons or armor) from a skill JSON file.
     *
     * <p>This method allows weapons and armor to be defined in dedicated sections rather
     * than mixed with other items.
     *
     * <p>Example weapons section:
     * <pre>{@code
     * "weapons": {
     *   "minecraft:iron_sword": {
     *     "xp": 10,
     *     "requirements": { "attack": 25 },
     *     "damage_bonus": 2.0
     *   }
     * }
     * }</pre>
     *
     * @param obj the root JSON object from the skill file
     * @param sectionName the section name to process ("weapons" or "armor")
     * @param skill the skill this file belongs to (used for XP and the level_required fallback)
     */
    private static void processCompartmentSection(JsonObject obj, String sectionName, String skill) {
        // Returns at once when the section is absent or not an object, so it can be called for
        // every skill file.
        if (!obj.has(sectionName) || !obj.get(sectionName).isJsonObject()) return;

        JsonObject section = obj.getAsJsonObject(sectionName);
        for (Map.Entry<String, JsonElement> e : section.entrySet()) {
            String key = e.getKey();
            JsonElement value = e.getValue();

            // _comment keys and non-object values are skipped before the id is parsed.
            if (key.startsWith("_comment") || !value.isJsonObject()) continue;
            JsonObject itemData = value.getAsJsonObject();

            ResourceLocation id = ResourceLocation.m_135820_(key);
            if (id == null) continue;

            // Load XP if present
            if (itemData.has("xp") && itemData.get("xp").isJsonPrimitive()) {
                // XP goes to the file's skill, so a sword listed under weapons in combat.json
                // gives combat XP, not attack XP.
                int xp = itemData.get("xp").getAsInt();
                DataDrivenXP.putDirect(skill, id, xp);
            }

            // Load combat bonuses if in weapons section
            if ("weapons".equals(sectionName) && itemData.has("damage_bonus") &&
                itemData.get("damage_bonus").isJsonPrimitive()) {
                // damage_bonus is read only in the weapons section; the same key under armor is
                // ignored.
                double bonus = itemData.get("damage_bonus").getAsDouble();
                DataDrivenCombat.putWeaponBonus(id, bonus);
            }

            // Load rarity if present
            ItemRarity rarity = ItemRarity.COMMON;
            // Rarity defaults to COMMON and is attached to whichever gate this entry creates.
            if (itemData.has("rarity") && itemData.get("rarity").isJsonPrimitive()) {
                String rarityStr = itemData.get("rarity").getAsString();
                rarity = ItemRarity.fromString(rarityStr);
            }

            // Load requirements if present (new format with multiple skills)
            if (itemData.has("requirements") && itemData.get("requirements").isJsonObject()) {
                // Unlike parseIdMapAsEntries, a requirements object here blocks the level_required
                // fallback and the rarity-only branch even when every level is trivial, because
                // both are else branches; such an entry stores no gate, not even its rarity.
                JsonObject requirements = itemData.getAsJsonObject("requirements");
                Map<String, Integer> skillReqs = new HashMap<>();

                for (Map.Entry<String, JsonElement> reqEntry : requirements.entrySet()) {
                    if (reqEntry.getValue().isJsonPrimitive()) {
                        String reqSkill = mapCombatSkillName(reqEntry.getKey());
                        int reqLevel = reqEntry.getValue().getAsInt();
                        if (reqLevel > 1) { // Only add if > 1
                            skillReqs.put(reqSkill, reqLevel);
                        }
                    }
                }

                if (!skillReqs.isEmpty()) {
                    DataDrivenRequirements.SkillGate gate =
                        new DataDrivenRequirements.SkillGate(skillReqs, null, rarity);
                    // Weapon and armor gates always go to the item table, never the block table,
                    // and they carry the parsed rarity.
                    DataDrivenRequirements.addItemRequirement(id, gate);
                }
            }
            // Fallback to simple level_required format
            else if (itemData.has("level_required") && itemData.get("level_required").isJsonPrimitive()) {
                int levelRequired = itemData.get("level_required").getAsInt();
                // Example: under armor in a defence file, "level_required": 40 becomes the gate
                // {defence: 40}; 1 or below stores nothing, rarity included.
                if (levelRequired > 1) {
                    Map<String, Integer> skillReqs = new HashMap<>();
                    skillReqs.put(skill, levelRequired);

                    DataDrivenRequirements.SkillGate gate =
                        new DataDrivenRequirements.SkillGate(skillReqs, null, rarity);
                    DataDrivenRequirements.addItemRequirement(id, gate);
                }
            }
            // Even if no requirements, track the rarity for reference
            else if (rarity != ItemRarity.COMMON) {
                // Store rarity even without level requirements
                Map<String, Integer> skillReqs = new HashMap<>();
                // An empty skill map still yields a gate so a non-COMMON rarity is stored; COMMON
                // entries with no requirements get no gate at all.
                DataDrivenRequirements.SkillGate gate =
                    new DataDrivenRequirements.SkillGate(skillReqs, null, rarity);
                DataDrivenRequirements.addItemRequirement(id, gate);
            }
        }
    }

    /**
     * Map combat skill JSON names to SkillMod skill IDs.
     */
    private static String mapCombatSkillName(String jsonSkillName) {
        // Only defence/defense and hitpoints/hp are real aliases; every other name, combat or not,
        // is just lower-cased, so Mining becomes mining.
        return switch (jsonSkillName.toLowerCase()) {
            case "attack" -> "attack";
            case "strength" -> "strength";
            case "defence", "defense" -> "defence";
            case "hitpoints", "hp" -> "hitpoints";
            case "ranged" -> "ranged";
            default -> jsonSkillName.toLowerCase();
        };
    }

    /**
     * Parse a quest template JSON object into a QuestTemplate.
     *
     * @param templateObj the JSON object for a single quest template
     * @return a QuestTemplate, or null if parsing fails
     */
    private static DataDrivenSlayer.QuestTemplate parseSlayerQuestTemplate(JsonObject templateObj) {
        // A template without a primitive entity returns null, which the caller treats as a parse
        // failure and drops.
        if (!templateObj.has("entity") || !templateObj.get("entity").isJsonPrimitive()) {
            return null;
        }

        // Parse entity
        String entityIdStr = templateObj.get("entity").getAsString();
        ResourceLocation entityId = ResourceLocation.m_135820_(entityIdStr);
        if (entityId == null) return null;

        EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(entityId);
        // The template is dropped when the id is not registered or the registry returns null.
        if (entityType == null || !ForgeRegistries.ENTITY_TYPES.containsKey(entityId)) return null;

        // Parse kill count range
        int minCount = templateObj.has("min_count") ? templateObj.get("min_count").getAsInt() : 1;
        // max_count defaults to min_count, so a template giving only min_count 5 asks for exactly
        // 5 kills.
        int maxCount = templateObj.has("max_count") ? templateObj.get("max_count").getAsInt() : minCount;

        // Parse display metadata
        String name = templateObj.has("name") ? templateObj.get("name").getAsString() : "Quest";
        // Missing display fields get placeholder text, and missing slayer_xp gives 100.
        String description = templateObj.has("description") ? templateObj.get("description").getAsString() : "A slayer quest";
        int slayerXP = templateObj.has("slayer_xp") ? templateObj.get("slayer_xp").getAsInt() : 100;

        // Parse rewards
        List<DataDrivenSlayer.RewardEntry> rewards = new ArrayList<>();
        if (templateObj.has("rewards") && templateObj.get("rewards").isJsonArray()) {
            JsonArray rewardsArray = templateObj.getAsJsonArray("rewards");
            for (JsonElement rewardElement : rewardsArray) {
                if (!rewardElement.isJsonObject()) continue;

                JsonObject rewardObj = rewardElement.getAsJsonObject();
                // A reward without a primitive id, or whose id parses to null, is dropped while
                // the template itself stays valid.
                if (!rewardObj.has("id") || !rewardObj.get("id").isJsonPrimitive()) continue;

                ResourceLocation itemId = ResourceLocation.m_135820_(rewardObj.get("id").getAsString());
                if (itemId == null) continue;

                int min = rewardObj.has("min") ? rewardObj.get("min").getAsInt() : 1;
                // Example: {"id": "minecraft:diamond", "min": 2} gives a reward of 2 to 2; no min
                // gives 1 to 1.
                int max = rewardObj.has("max") ? rewardObj.get("max").getAsInt() : min;

                rewards.add(new DataDrivenSlayer.RewardEntry(itemId, min, max));
            }
        }

        // rewards may be empty when none are given or every entry was skipped.
        return new DataDrivenSlayer.QuestTemplate(entityType, minCount, maxCount, name, description, slayerXP, rewards);
    }

    /**
     * Helper method to parse agility ability configuration from JSON.
     *
     * @param abilities the parent JSON object containing all abilities
     * @param abilityName the name of the ability to parse (e.g., "fall_damage_reduction")
     * @param isStandardFormat true if per_level applies to this ability, false for auto_step
     */
    private static void parseAgilityAbility(JsonObject abilities, String abilityName, boolean isStandardFormat) {
        // An absent or non-object ability returns before any setter runs, leaving that ability as
        // AgilityAbilityData.clear() set it; when the skipped one is speed_bonus, the summary log
        // is not printed either.
        if (!abilities.has(abilityName) || !abilities.get(abilityName).isJsonObject()) return;

        JsonObject obj = abilities.getAsJsonObject(abilityName);
        // enabled defaults to false when absent.
        boolean enabled = obj.has("enabled") && obj.get("enabled").getAsBoolean();

        double perLevel = obj.has("per_level") && obj.get("per_level").isJsonPrimitive()
            ? obj.get("per_level").getAsDouble()
            : 0.0;

        // Max value is read from the first present key:
        // max_reduction, max_bonus, max_climb_speed, max_height
        double maxVal = 0.0;
        // Example: an object holding both max_bonus 0.3 and max_height 1.5 stores 0.3, because
        // max_bonus is checked first.
        if (obj.has("max_reduction")) {
            maxVal = obj.get("max_reduction").getAsDouble();
        } else if (obj.has("max_bonus")) {
            maxVal = obj.get("max_bonus").getAsDouble();
        } else if (obj.has("max_climb_speed")) {
            maxVal = obj.get("max_climb_speed").getAsDouble();
        } else if (obj.has("max_height")) {
            maxVal = obj.get("max_height").getAsDouble();
        }

        // min_level defaults to 1 and base to 0.0 for every ability.
        int minLevel = obj.has("min_level") ? obj.get("min_level").getAsInt() : 1;

        // Base value (e.g. base height for auto_step)
        double base = obj.has("base") ? obj.get("base").getAsDouble() : 0.0;

        // One Ability shape serves all five abilities; auto_step keeps its max and base but always
        // gets 0.0 per level.
        AgilityAbilityData.Ability ability =
            new AgilityAbilityData.Ability(
                enabled,
                isStandardFormat ? perLevel : 0.0,
                maxVal,
                minLevel,
                base
            );

        // Call appropriate setter based on ability name
        switch (abilityName) {
            // Only these five names reach a setter; any other name would build the record and
            // discard it.
            case "fall_damage_reduction" -> AgilityAbilityData.setFallDamage(ability);
            case "exhaustion_reduction" -> AgilityAbilityData.setExhaustion(ability);
            case "dodge_chance" -> AgilityAbilityData.setDodge(ability);
            case "auto_step" -> AgilityAbilityData.setAutoStep(ability);
            case "speed_bonus" -> AgilityAbilityData.setSpeed(ability);
        }

        // After last ability parsed ("speed_bonus") dump a summary
        if ("speed_bonus".equals(abilityName)) {
            // Triggered by speed_bonus because the caller parses it last, so the summary reads
            // back all five abilities once the others are stored.
            logAgilityAbilitySummary();
        }
    }

    /**
     * Reads each ability back from the store, so abilities skipped this time show whatever the
     * store reports for them.
     */
    private static void logAgilityAbilitySummary() {
        Logger logger = LoggerFactory.getLogger("SkillMod-AgilityAbilities");
        AgilityAbilityData.Ability fall = AgilityAbilityData.fallDamage();
        AgilityAbilityData.Ability ex = AgilityAbilityData.exhaustion();
        AgilityAbilityData.Ability dodge = AgilityAbilityData.dodge();
        AgilityAbilityData.Ability autoStep = AgilityAbilityData.autoStep();
        AgilityAbilityData.Ability speed = AgilityAbilityData.speed();
        logger.info("Agility abilities reloaded: fall={} ex={} dodge={} auto_step={} speed={}",
                abilityStr(fall), abilityStr(ex), abilityStr(dodge), abilityStr(autoStep), abilityStr(speed));
    }

    /**
     * Formats one ability for the log with per-level to four decimals and max and base to three; a
     * null ability prints null.
     */
    private static String abilityStr(AgilityAbilityData.Ability a) {
        if (a == null) return "null";
        return String.format("{on:%s per:%.4f max:%.3f min:%d base:%.3f}", a.enabled, a.perLevel, a.maxValue, a.minLevel, a.baseValue);
    }

    /**
     * Adds the listeners in this order on each reload-listener event; the first and third both
     * read the skills directory, one for all sections and one for thieving data only.
     */
    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        // MIGRATION: Register directory-based reload listeners
        event.addListener(new XpJsonReloadListener()); // Loads skills/*.json including requirements blocks
        event.addListener(new RequirementsReloadListener()); // Loads skill_requirements/*.json
        event.addListener(new ThievingReloadListener()); // Loads skills/thieving.json thieving-specific data
        event.addListener(new GlobalSettingsReloadListener());
        event.addListener(new ClanSettingsReloadListener());
    }

    static class ThievingReloadListener extends SimpleJsonResourceReloadListener {
        /**
         * Shares the skills directory with XpJsonReloadListener, so every skills file is parsed by
         * both listeners, but this one acts only on thieving.
         */
        ThievingReloadListener() {
            super(GSON, "skills");
        }

        protected void apply(@Nonnull Map<ResourceLocation, JsonElement> data,
                             @Nonnull ResourceManager resourceManager,
                             @Nonnull ProfilerFiller profiler) {
            // Thieving stores are cleared on every reload, even when no thieving.json exists.
            DataDrivenThieving.clear();
            ThievingSettings.clear();

            for (Map.Entry<ResourceLocation, JsonElement> entry : data.entrySet()) {
                // Only consider files named thieving.json in the skills directory
                if (!"thieving".equals(entry.getKey().m_135815_())) continue;
                JsonElement root = entry.getValue();
                if (!root.isJsonObject()) continue;
                JsonObject obj = root.getAsJsonObject();

                // Global settings
                if (obj.has("settings") && obj.get("settings").isJsonObject()) {
                    JsonObject settings = obj.getAsJsonObject("settings");
                    // Chest attempts default to 1 and 5; without a settings object,
                    // ThievingSettings stays as its clear left it.
                    int chestMin = settings.has("chest_min_attempts") ? settings.get("chest_min_attempts").getAsInt() : 1;
                    int chestMax = settings.has("chest_max_attempts") ? settings.get("chest_max_attempts").getAsInt() : 5;
                    ThievingSettings.set(chestMin, chestMax);
                    try {
                        LoggerFactory.getLogger("SkillMod-ThievingSettings")
                            .info("Thieving settings loaded: chest_min={} chest_max={}", chestMin, chestMax);
                    } catch (Throwable ignored) {}
                }

                // Accept either "chest_tiers" (new) or legacy "tiers"
                JsonArray tiersArray = null;
                // chest_tiers wins over tiers; a file with neither array adds no tiers.
                if (obj.has("chest_tiers") && obj.get("chest_tiers").isJsonArray()) {
                    tiersArray = obj.getAsJsonArray("chest_tiers");
                } else if (obj.has("tiers") && obj.get("tiers").isJsonArray()) {
                    tiersArray = obj.getAsJsonArray("tiers");
                }
                if (tiersArray == null) continue;

                for (JsonElement te : tiersArray) {
                    if (!te.isJsonObject()) continue;
                    JsonObject to = te.getAsJsonObject();

                    String name = to.has("name") ? to.get("name").getAsString() : "tier";
                    int min = to.has("min_level") ? to.get("min_level").getAsInt() : 1;
                    // max_level defaults to Math.max(min, 99): 99 for usual tiers, or min itself
                    // when min_level is higher, so min_level 120 gives the range 120 to 120.
                    int max = to.has("max_level") ? to.get("max_level").getAsInt() : Math.max(min, 99);
                    int xp = to.has("xp") ? to.get("xp").getAsInt() : 0;

                    List<DataDrivenThieving.LootEntry> loot = new ArrayList<>();
                    if (to.has("loot") && to.get("loot").isJsonArray()) {
                        for (JsonElement le : to.getAsJsonArray("loot")) {
                            if (!le.isJsonObject()) continue;
                            JsonObject lo = le.getAsJsonObject();
                            // A loot entry without id is skipped the same way as one whose id
                            // parses to null.
                            ResourceLocation id = lo.has("id") ? ResourceLocation.m_135820_(lo.get("id").getAsString()) : null;
                            if (id == null) continue;
                            int lmin = lo.has("min") ? lo.get("min").getAsInt() : 1;
                            // Quantity defaults to exactly min and weight to 1, so {"id":
                            // "minecraft:emerald"} is one emerald at weight 1.
                            int lmax = lo.has("max") ? lo.get("max").getAsInt() : lmin;
                            int wt = lo.has("weight") ? lo.get("weight").getAsInt() : 1;
                            loot.add(new DataDrivenThieving.LootEntry(id, lmin, lmax, wt));
                        }
                    }

                    // Tiers are added in array order, and a tier with no loot is still added.
                    DataDrivenThieving.addTier(new DataDrivenThieving.Tier(name, min, max, xp, loot));
                }
            }
        }

        /**
         * Forwards the prepared map to apply, as the other two listeners do.
         */
        protected void m_5787_(@Nonnull Object o, @Nonnull ResourceManager manager, @Nonnull ProfilerFiller filler) {
            apply((Map) o, manager, filler);
        }
    }
}
