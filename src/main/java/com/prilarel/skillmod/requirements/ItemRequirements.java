package com.prilarel.skillmod.requirements;

import com.prilarel.skillmod.skills.Skill;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Centralized registry for all item skill requirements.
 * This provides a single place to manage item-skill-level mappings.
 */
public class ItemRequirements {
    
    // Item to skill requirement mappings
    private static final Map<Item, SkillRequirement> REQUIREMENTS = new HashMap<>();
    
    static {
        // All six initializers write into the same map, and a later put for an item replaces an
        // earlier one. If an item appears in two groups, the group called later here decides its
        // requirement.
        initializeToolRequirements();
        initializeWeaponRequirements();
        initializeArmorRequirements();
        initializeMiningRequirements();
        initializeFarmingRequirements();
        initializeSpecialRequirements();
    }
    
    /**
     * Initialize all tool-related requirements (pickaxes, axes, shovels, hoes)
     */
    private static void initializeToolRequirements() {
        // Mining Tools
        addRequirement(Items.f_42422_, Skill.MINING, 1);
        // The tiers in this group step through 1, 5, 15, 25, 40, 60. The woodcutting, farming,
        // digging and melee groups use the same ladder, so changing one tier usually needs
        // matching edits in those groups.
        addRequirement(Items.f_42427_, Skill.MINING, 5);
        addRequirement(Items.f_42385_, Skill.MINING, 15);
        addRequirement(Items.f_42432_, Skill.MINING, 25);
        addRequirement(Items.f_42390_, Skill.MINING, 40);
        addRequirement(Items.f_42395_, Skill.MINING, 60);
        
        // Woodcutting Tools
        addRequirement(Items.f_42423_, Skill.WOODCUTTING, 1);
        addRequirement(Items.f_42428_, Skill.WOODCUTTING, 5);
        addRequirement(Items.f_42386_, Skill.WOODCUTTING, 15);
        addRequirement(Items.f_42433_, Skill.WOODCUTTING, 25);
        addRequirement(Items.f_42391_, Skill.WOODCUTTING, 40);
        addRequirement(Items.f_42396_, Skill.WOODCUTTING, 60);
        
        // Farming Tools
        addRequirement(Items.f_42424_, Skill.FARMING, 1);
        addRequirement(Items.f_42429_, Skill.FARMING, 5);
        addRequirement(Items.f_42387_, Skill.FARMING, 15);
        addRequirement(Items.f_42434_, Skill.FARMING, 25);
        addRequirement(Items.f_42392_, Skill.FARMING, 40);
        addRequirement(Items.f_42397_, Skill.FARMING, 60);
        
        // Digging Tools (shovels)
        addRequirement(Items.f_42421_, Skill.MINING, 1);
        addRequirement(Items.f_42426_, Skill.MINING, 5);
        addRequirement(Items.f_42384_, Skill.MINING, 15);
        addRequirement(Items.f_42431_, Skill.MINING, 25);
        addRequirement(Items.f_42389_, Skill.MINING, 40);
        addRequirement(Items.f_42394_, Skill.MINING, 60);
    }
    
    /**
     * Initialize all weapon-related requirements
     */
    private static void initializeWeaponRequirements() {
        addRequirement(Items.f_42420_, Skill.ATTACK, 1);
        addRequirement(Items.f_42425_, Skill.ATTACK, 5);
        addRequirement(Items.f_42383_, Skill.ATTACK, 15);
        addRequirement(Items.f_42430_, Skill.ATTACK, 25);
        addRequirement(Items.f_42388_, Skill.ATTACK, 40);
        addRequirement(Items.f_42393_, Skill.ATTACK, 60);
        
        // Ranged weapons
        addRequirement(Items.f_42411_, Skill.RANGED, 1);
        addRequirement(Items.f_42717_, Skill.RANGED, 30);
        addRequirement(Items.f_42713_, Skill.ATTACK, 50);
    }
    
    /**
     * Initialize all armor-related requirements
     */
    private static void initializeArmorRequirements() {
        // Leather Armor
        addRequirement(Items.f_42407_, Skill.DEFENCE, 1);
        addRequirement(Items.f_42408_, Skill.DEFENCE, 1);
        addRequirement(Items.f_42462_, Skill.DEFENCE, 1);
        addRequirement(Items.f_42463_, Skill.DEFENCE, 1);
        
        // Chain Armor
        addRequirement(Items.f_42464_, Skill.DEFENCE, 25);
        addRequirement(Items.f_42465_, Skill.DEFENCE, 25);
        addRequirement(Items.f_42466_, Skill.DEFENCE, 25);
        addRequirement(Items.f_42467_, Skill.DEFENCE, 25);
        
        // Iron Armor
        addRequirement(Items.f_42468_, Skill.DEFENCE, 15);
        addRequirement(Items.f_42469_, Skill.DEFENCE, 15);
        addRequirement(Items.f_42470_, Skill.DEFENCE, 15);
        addRequirement(Items.f_42471_, Skill.DEFENCE, 15);
        
        // Golden Armor
        addRequirement(Items.f_42476_, Skill.DEFENCE, 25);
        addRequirement(Items.f_42477_, Skill.DEFENCE, 25);
        addRequirement(Items.f_42478_, Skill.DEFENCE, 25);
        addRequirement(Items.f_42479_, Skill.DEFENCE, 25);
        
        // Diamond Armor
        addRequirement(Items.f_42472_, Skill.DEFENCE, 40);
        addRequirement(Items.f_42473_, Skill.DEFENCE, 40);
        addRequirement(Items.f_42474_, Skill.DEFENCE, 40);
        addRequirement(Items.f_42475_, Skill.DEFENCE, 40);
        
        // Netherite Armor
        addRequirement(Items.f_42480_, Skill.DEFENCE, 60);
        addRequirement(Items.f_42481_, Skill.DEFENCE, 60);
        addRequirement(Items.f_42482_, Skill.DEFENCE, 60);
        addRequirement(Items.f_42483_, Skill.DEFENCE, 60);
        
        addRequirement(Items.f_42740_, Skill.DEFENCE, 10);
    }
    
    /**
     * Initialize all mining-related item requirements
     */
    private static void initializeMiningRequirements() {
        // Shears for farming
        addRequirement(Items.f_42574_, Skill.FARMING, 5);
        
        // Flint and Steel
        addRequirement(Items.f_42409_, Skill.CRAFTING, 1);
    }
    
    /**
     * Initialize all farming-related requirements
     */
    private static void initializeFarmingRequirements() {
        // Fishing Rod
        addRequirement(Items.f_42523_, Skill.FISHING, 1);
    }
    
    /**
     * Initialize special item requirements
     */
    private static void initializeSpecialRequirements() {
        // These levels sit above 60, the top tier used by the tool, weapon and armor tables.
        addRequirement(Items.f_42741_, Skill.AGILITY, 75);
        addRequirement(Items.f_42747_, Skill.DEFENCE, 70);
        addRequirement(Items.f_42437_, Skill.COOKING, 85);
    }
    
    /**
     * Add a requirement for an item
     */
    private static void addRequirement(Item item, Skill skill, int level) {
        // put replaces any previous entry for the item. Each item therefore holds exactly one
        // requirement, one skill at one level, and re-adding an item silently overwrites it.
        REQUIREMENTS.put(item, new SkillRequirement(skill, level));
    }
    
    /**
     * Get the skill requirement for an item
     * @param item The item to check
     * @return The skill requirement, or null if no requirement
     */
    public static SkillRequirement getRequirement(Item item) {
        // Returns null for an item that was never registered. Callers must check for null before
        // calling skill() or level(), or call hasRequirement first.
        return REQUIREMENTS.get(item);
    }
    
    /**
     * Check if an item has a requirement
     * @param item The item to check
     * @return True if the item has a skill requirement
     */
    public static boolean hasRequirement(Item item) {
        return REQUIREMENTS.containsKey(item);
    }
    
    /**
     * Get all items that require a specific skill
     * @param skill The skill to filter by
     * @return Map of items to their required levels
     */
    public static Map<Item, Integer> getItemsForSkill(Skill skill) {
        // A fresh map is built on every call, so callers may change it without touching the
        // registry. It is empty when no item uses the skill, and its iteration order is not fixed.
        Map<Item, Integer> result = new HashMap<>();
        for (Map.Entry<Item, SkillRequirement> entry : REQUIREMENTS.entrySet()) {
            if (entry.getValue().skill() == skill) {
                result.put(entry.getKey(), entry.getValue().level());
            }
        }
        return result;
    }
    
    /**
     * Get the total number of items requiring a specific skill
     * @param skill The skill to count
     * @return Number of items requiring this skill
     */
    public static int getItemCountForSkill(Skill skill) {
        // Because map keys are unique, this gives the same number as
        // getItemsForSkill(skill).size() without building a map. The stream count is a long and is
        // narrowed to int here.
        return (int) REQUIREMENTS.values().stream()
                .filter(req -> req.skill() == skill)
                .count();
    }
    
    /**
     * Data class for skill requirements
     */
    public record SkillRequirement(Skill skill, int level) {
        
        /**
         * Get a formatted display string for this requirement
         */
        public String getDisplayText() {
            // For a requirement at level 15, this produces "Requires " followed by the skill's
            // display name and " level 15".
            return "Requires " + skill.getDisplayName() + " level " + level;
        }
        
        /**
         * Get a short display string
         */
        public String getShortDisplayText() {
            return skill.getDisplayName() + " " + level;
        }
    }
}
