/*
 * Loads per-block and per-item XP values and skill requirements from four JSON files under
 * config/vulireskillmod/integration and serves them through static lookups. initialize must run
 * before anything else: it creates the directory, writes each example file only if that file is
 * missing, and then reads all four into static maps keyed by registry Block or Item. Names in the
 * files are resolved through the Forge registries, and unknown or malformed names are logged and
 * dropped. The getters return 0, or null for item requirements, when nothing was configured.
 */
package com.prilarel.skillmod.integration;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prilarel.skillmod.skills.Skill;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModIntegrationManager {
   private static final Logger LOGGER = LoggerFactory.getLogger(ModIntegrationManager.class);
   private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
   /**
    * Filled from the "mining" section of block_xp.json; because keys are resolved Block objects,
    * two names that resolve to the same block leave only the later value.
    */
   private static final Map<Block, Integer> CUSTOM_MINING_XP = new HashMap<>();
   private static final Map<Block, Integer> CUSTOM_WOODCUTTING_XP = new HashMap<>();
   private static final Map<Block, Integer> CUSTOM_FARMING_XP = new HashMap<>();
   private static final Map<Item, Integer> CUSTOM_CRAFTING_XP = new HashMap<>();
   /**
    * Tools, weapons and armor are merged into this one map; an item listed in more than one
    * section keeps the value from the section loaded last.
    */
   private static final Map<Item, ModIntegrationManager.SkillRequirement> CUSTOM_ITEM_REQUIREMENTS = new HashMap<>();
   private static final Map<Block, Integer> CUSTOM_MINING_REQUIREMENTS = new HashMap<>();
   /**
    * Set by initialize; every file path here is built from it, so no other method should run
    * before initialize.
    */
   private static File configDir;

   public static void initialize(File gameDir) {
      configDir = new File(gameDir, "config/vulireskillmod/integration");
      // The result of mkdirs is not checked; if creation fails, the writes below log errors and
      // the loaders skip the missing files.
      if (!configDir.exists()) {
         configDir.mkdirs();
      }

      LOGGER.info("Initializing Mod Integration System...");
      // Defaults are written before loading, so on a first run the example entries are what gets
      // loaded into the maps.
      createDefaultConfigs();
      // The maps are never cleared, so a second initialize merges new values over the old ones
      // instead of starting fresh.
      loadConfigs();
      // The block total adds the sizes of three maps, so a block listed under both mining and
      // farming counts twice; mining requirements and crafting XP are in neither count.
      LOGGER.info("Mod Integration System initialized with {} custom block XP entries and {} custom item requirements", CUSTOM_MINING_XP.size() + CUSTOM_WOODCUTTING_XP.size() + CUSTOM_FARMING_XP.size(), CUSTOM_ITEM_REQUIREMENTS.size());
   }

   private static void createDefaultConfigs() {
      createConfigIfNotExists("block_xp.json", new ModIntegrationManager.BlockXPConfig());
      createConfigIfNotExists("item_xp.json", new ModIntegrationManager.ItemXPConfig());
      createConfigIfNotExists("item_requirements.json", new ModIntegrationManager.ItemRequirementsConfig());
      createConfigIfNotExists("block_requirements.json", new ModIntegrationManager.BlockRequirementsConfig());
   }

   private static void createConfigIfNotExists(String filename, Object defaultConfig) {
      File configFile = new File(configDir, filename);
      // An existing file is never overwritten, so edits survive restarts, and a deleted file comes
      // back with the example values.
      if (!configFile.exists()) {
         try (FileWriter writer = new FileWriter(configFile)) {
            GSON.toJson(defaultConfig, writer);
            LOGGER.info("Created example config file: {}", filename);
         } catch (IOException e) {
            LOGGER.error("Failed to create config file {}: {}", filename, e.getMessage());
         }
      }
   }

   private static void loadConfigs() {
      loadBlockXPConfig();
      loadItemXPConfig();
      loadItemRequirementsConfig();
      loadBlockRequirementsConfig();
   }

   private static void loadBlockXPConfig() {
      File configFile = new File(configDir, "block_xp.json");
      if (configFile.exists()) {
         try (FileReader reader = new FileReader(configFile)) {
            // Gson starts from the no-argument constructor, so a section left out of the file
            // keeps the example entries, while a section that is present replaces them entirely.
            // An empty file gives null, and the field access that follows then throws; the catch
            // below handles it.
            ModIntegrationManager.BlockXPConfig config = GSON.fromJson(reader, ModIntegrationManager.BlockXPConfig.class);

            for (Map.Entry<String, Integer> entry : config.mining.entrySet()) {
               Block block = getBlockFromString(entry.getKey());
               if (block != null) {
                  CUSTOM_MINING_XP.put(block, entry.getValue());
               }
            }

            for (Map.Entry<String, Integer> entry : config.woodcutting.entrySet()) {
               Block block = getBlockFromString(entry.getKey());
               if (block != null) {
                  CUSTOM_WOODCUTTING_XP.put(block, entry.getValue());
               }
            }

            for (Map.Entry<String, Integer> entry : config.farming.entrySet()) {
               Block block = getBlockFromString(entry.getKey());
               if (block != null) {
                  CUSTOM_FARMING_XP.put(block, entry.getValue());
               }
            }

            LOGGER.info("Loaded {} custom block XP entries", CUSTOM_MINING_XP.size() + CUSTOM_WOODCUTTING_XP.size() + CUSTOM_FARMING_XP.size());
         } catch (Exception e) {
            LOGGER.error("Failed to load block_xp.json: {}", e.getMessage());
         }
      }

   }

   private static void loadItemXPConfig() {
      File configFile = new File(configDir, "item_xp.json");
      if (configFile.exists()) {
         try (FileReader reader = new FileReader(configFile)) {
            ModIntegrationManager.ItemXPConfig config = GSON.fromJson(reader, ModIntegrationManager.ItemXPConfig.class);

            // Combat keys are only logged as written, without a registry lookup.
            for (Map.Entry<String, Integer> entry : config.combat.entrySet()) {
               LOGGER.debug("Registered custom combat XP: {} = {}", entry.getKey(), entry.getValue());
            }

            for (Map.Entry<String, Integer> entry : config.crafting.entrySet()) {
               Item item = getItemFromString(entry.getKey());
               if (item != null) {
                  CUSTOM_CRAFTING_XP.put(item, entry.getValue());
               }
            }

            LOGGER.info("Loaded {} custom item XP entries", CUSTOM_CRAFTING_XP.size());
         } catch (Exception e) {
            LOGGER.error("Failed to load item_xp.json: {}", e.getMessage());
         }
      }

   }

   private static void loadItemRequirementsConfig() {
      File configFile = new File(configDir, "item_requirements.json");
      if (configFile.exists()) {
         try (FileReader reader = new FileReader(configFile)) {
            ModIntegrationManager.ItemRequirementsConfig config = GSON.fromJson(reader, ModIntegrationManager.ItemRequirementsConfig.class);
            // Order decides duplicates: an item present in tools and armor ends up with its armor
            // requirement.
            loadItemRequirementMap(config.tools);
            loadItemRequirementMap(config.weapons);
            loadItemRequirementMap(config.armor);
            LOGGER.info("Loaded {} custom item requirements", CUSTOM_ITEM_REQUIREMENTS.size());
         } catch (Exception e) {
            LOGGER.error("Failed to load item_requirements.json: {}", e.getMessage());
         }
      }

   }

   private static void loadItemRequirementMap(Map<String, ModIntegrationManager.SkillRequirement> requirements) {
      for (Map.Entry<String, ModIntegrationManager.SkillRequirement> entry : requirements.entrySet()) {
         Item item = getItemFromString(entry.getKey());
         if (item != null) {
            // The skill name is stored as raw text without being checked; getSkillFromString is
            // what turns such text into a Skill.
            CUSTOM_ITEM_REQUIREMENTS.put(item, entry.getValue());
         }
      }

   }

   private static void loadBlockRequirementsConfig() {
      File configFile = new File(configDir, "block_requirements.json");
      if (configFile.exists()) {
         try (FileReader reader = new FileReader(configFile)) {
            ModIntegrationManager.BlockRequirementsConfig config = GSON.fromJson(reader, ModIntegrationManager.BlockRequirementsConfig.class);

            for (Map.Entry<String, Integer> entry : config.mining.entrySet()) {
               Block block = getBlockFromString(entry.getKey());
               if (block != null) {
                  CUSTOM_MINING_REQUIREMENTS.put(block, entry.getValue());
               }
            }

            LOGGER.info("Loaded {} custom block requirements", CUSTOM_MINING_REQUIREMENTS.size());
         } catch (Exception e) {
            LOGGER.error("Failed to load block_requirements.json: {}", e.getMessage());
         }
      }

   }

   private static Block getBlockFromString(String blockName) {
      try {
         // A name without a colon takes the default "minecraft" namespace; characters that
         // ResourceLocation rejects, such as uppercase letters, throw and are reported below as an
         // invalid name.
         ResourceLocation resourceLocation = ResourceLocation.parse(blockName);
         Block block = ForgeRegistries.BLOCKS.getValue(resourceLocation);
         // A result equal to Blocks.f_50016_ is handled like an unknown name, so that block is
         // never stored in any map.
         if (block != null && !block.equals(Blocks.f_50016_)) {
            return block;
         } else {
            LOGGER.warn("Block not found: {}", blockName);
            return null;
         }
      } catch (Exception e) {
         LOGGER.warn("Invalid block name: {}", blockName);
         return null;
      }
   }

   private static Item getItemFromString(String itemName) {
      try {
         ResourceLocation resourceLocation = ResourceLocation.parse(itemName);
         Item item = ForgeRegistries.ITEMS.getValue(resourceLocation);
         // A result equal to Items.f_41852_ is handled like an unknown name, so that item is never
         // stored.
         if (item != null && !item.equals(Items.f_41852_)) {
            return item;
         } else {
            LOGGER.warn("Item not found: {}", itemName);
            return null;
         }
      } catch (Exception e) {
         LOGGER.warn("Invalid item name: {}", itemName);
         return null;
      }
   }

   public static int getCustomMiningXP(Block block) {
      // Returns 0 both for unlisted blocks and for blocks listed with 0; hasCustomBlockConfig is
      // what tells the two apart.
      return CUSTOM_MINING_XP.getOrDefault(block, 0);
   }

   public static int getCustomWoodcuttingXP(Block block) {
      return CUSTOM_WOODCUTTING_XP.getOrDefault(block, 0);
   }

   public static int getCustomFarmingXP(Block block) {
      return CUSTOM_FARMING_XP.getOrDefault(block, 0);
   }

   public static int getCustomCraftingXP(Item item) {
      return CUSTOM_CRAFTING_XP.getOrDefault(item, 0);
   }

   public static ModIntegrationManager.SkillRequirement getCustomItemRequirement(Item item) {
      // Unlike the other getters, this returns null rather than a default when no requirement
      // exists, so callers must check for null.
      return CUSTOM_ITEM_REQUIREMENTS.get(item);
   }

   public static int getCustomMiningRequirement(Block block) {
      return CUSTOM_MINING_REQUIREMENTS.getOrDefault(block, 0);
   }

   public static boolean hasCustomBlockConfig(Block block) {
      // True when the block appears in any of the four block maps, including a block that has only
      // a mining requirement.
      return CUSTOM_MINING_XP.containsKey(block) || CUSTOM_WOODCUTTING_XP.containsKey(block) || CUSTOM_FARMING_XP.containsKey(block) || CUSTOM_MINING_REQUIREMENTS.containsKey(block);
   }

   public static boolean hasCustomItemConfig(Item item) {
      return CUSTOM_CRAFTING_XP.containsKey(item) || CUSTOM_ITEM_REQUIREMENTS.containsKey(item);
   }

   public static Skill getSkillFromString(String skillName) {
      try {
         // Locale.ROOT makes the upper-casing independent of the system locale, so "mining"
         // becomes "MINING" everywhere. A null name throws NullPointerException, which this catch
         // does not handle.
         return Skill.valueOf(skillName.toUpperCase(Locale.ROOT));
      } catch (IllegalArgumentException e) {
         LOGGER.warn("Unknown skill: {}", skillName);
         return null;
      }
   }

   /**
    * The public fields give the JSON its section names, and the constructor's entries form the
    * example file written on first run.
    */
   public static class BlockRequirementsConfig {
      public Map<String, Integer> mining = new HashMap<>();

      public BlockRequirementsConfig() {
         this.mining.put("thermal:tin_ore", 10);
         this.mining.put("thermal:lead_ore", 20);
         this.mining.put("mekanism:osmium_ore", 35);
         this.mining.put("twilightforest:knightmetal_ore", 60);
      }
   }

   public static class ItemRequirementsConfig {
      public Map<String, ModIntegrationManager.SkillRequirement> tools = new HashMap<>();
      public Map<String, ModIntegrationManager.SkillRequirement> weapons = new HashMap<>();
      public Map<String, ModIntegrationManager.SkillRequirement> armor = new HashMap<>();

      public ItemRequirementsConfig() {
         this.tools.put("thermal:steel_pickaxe", new ModIntegrationManager.SkillRequirement("mining", 30));
         this.tools.put("thermal:steel_axe", new ModIntegrationManager.SkillRequirement("woodcutting", 30));
         this.weapons.put("twilightforest:fiery_sword", new ModIntegrationManager.SkillRequirement("attack", 50));
         this.weapons.put("thermal:steel_sword", new ModIntegrationManager.SkillRequirement("attack", 30));
         this.armor.put("thermal:steel_helmet", new ModIntegrationManager.SkillRequirement("defence", 25));
         this.armor.put("thermal:steel_chestplate", new ModIntegrationManager.SkillRequirement("defence", 25));
      }
   }

   /**
    * Each field becomes a top-level key in item_xp.json; loadItemXPConfig reads the combat and
    * crafting sections.
    */
   public static class ItemXPConfig {
      public Map<String, Integer> combat = new HashMap<>();
      public Map<String, Integer> crafting = new HashMap<>();
      public Map<String, Integer> cooking = new HashMap<>();
      public Map<String, Integer> smithing = new HashMap<>();
      public Map<String, Integer> fletching = new HashMap<>();

      public ItemXPConfig() {
         this.combat.put("twilightforest:minotaur", 150);
         this.combat.put("alexsmobs:grizzly_bear", 60);
         this.crafting.put("thermal:machine_frame", 75);
         this.smithing.put("thermal:steel_ingot", 40);
         this.cooking.put("farmersdelight:beef_stew", 45);
         this.fletching.put("twilightforest:ice_bow", 100);
      }
   }

   /**
    * Its sections map registry names to XP amounts, for example "thermal:tin_ore": 25 under
    * mining.
    */
   public static class BlockXPConfig {
      public Map<String, Integer> mining = new HashMap<>();
      public Map<String, Integer> woodcutting = new HashMap<>();
      public Map<String, Integer> farming = new HashMap<>();

      public BlockXPConfig() {
         this.mining.put("thermal:tin_ore", 25);
         this.mining.put("thermal:copper_ore", 20);
         this.mining.put("mekanism:osmium_ore", 45);
         this.woodcutting.put("biomesoplenty:willow_log", 30);
         this.woodcutting.put("biomesoplenty:redwood_log", 50);
         this.farming.put("thermal:coffee_plant", 15);
         this.farming.put("biomesoplenty:blue_berry_bush", 12);
      }
   }

   /**
    * Each requirement entry appears in the JSON as an object such as {"skill": "mining", "level":
    * 30}.
    */
   public static class SkillRequirement {
      public String skill;
      public int level;

      public SkillRequirement(String skill, int level) {
         this.skill = skill;
         this.level = level;
      }
   }
}
