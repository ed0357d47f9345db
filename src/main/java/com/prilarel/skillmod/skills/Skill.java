/*
 * Defines the fixed set of skills, each carrying a display name, a category and a color, and maps
 * every constant to an item icon through an exhaustive switch. Static helpers turn the constants
 * into lower-case names, look a skill up by display name, and return hand-written per-category
 * arrays that do not read the category field.
 */
package com.prilarel.skillmod.skills;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Enum representing all skills in the mod.
 */
public enum Skill {
    // Combat skills
    ATTACK("Attack", SkillCategory.COMBAT, 0xFF8B0000),
    STRENGTH("Strength", SkillCategory.COMBAT, 0xFF228B22),
    DEFENCE("Defence", SkillCategory.COMBAT, 0xFF4169E1),
    HITPOINTS("Hitpoints", SkillCategory.COMBAT, 0xFFDC143C),
    RANGED("Ranged", SkillCategory.COMBAT, 0xFF9ACD32),
    
    // Support skills
    PRAYER("Prayer", SkillCategory.SUPPORT, 0xFFFFD700),
    
    // Gathering skills
    MINING("Mining", SkillCategory.GATHERING, 0xFF8B7355),
    EXCAVATION("Excavation", SkillCategory.GATHERING, 0xFFB8860B),
    WOODCUTTING("Woodcutting", SkillCategory.GATHERING, 0xFF228B22),
    FISHING("Fishing", SkillCategory.GATHERING, 0xFF4682B4),
    FARMING("Farming", SkillCategory.GATHERING, 0xFF32CD32),
    
    // Support skills
    AGILITY("Agility", SkillCategory.SUPPORT, 0xFF4169E1),
    
    // Artisan skills
    COOKING("Cooking", SkillCategory.ARTISAN, 0xFF8B4513),
    FLETCHING("Fletching", SkillCategory.ARTISAN, 0xFF008B8B),
    FIREMAKING("Firemaking", SkillCategory.ARTISAN, 0xFFFF8C00),
    CRAFTING("Crafting", SkillCategory.ARTISAN, 0xFF8B4513),
    SMITHING("Smithing", SkillCategory.ARTISAN, 0xFF696969),
    CONSTRUCTION("Construction", SkillCategory.ARTISAN, 0xFFDEB887),
    
    // Other unique skills
    HERBLORE("Herblore", SkillCategory.SUPPORT, 0xFF9ACD32),
    /**
     * Declaration order fixes the order of values(), and so the order of getSkillNames; SUPPORT
     * constants are scattered through it rather than grouped.
     */
    THIEVING("Thieving", SkillCategory.SUPPORT, 0xFF8B008B),
    SLAYER("Slayer", SkillCategory.SUPPORT, 0xFF8B0000);
    
    private final String displayName;
    private final SkillCategory category;
    /**
     * Colors repeat across constants, e.g. 0xFF228B22 for both STRENGTH and WOODCUTTING and
     * 0xFF8B0000 for ATTACK and SLAYER, so this value cannot identify a skill.
     */
    private final int color;
    
    Skill(String displayName, SkillCategory category, int color) {
        this.displayName = displayName;
        this.category = category;
        this.color = color;
    }
    
    public String getDisplayName() {
        return displayName;
    }
    
    public SkillCategory getCategory() {
        return category;
    }
    
    public int getColor() {
        return color;
    }
    
    public Item getIcon() {
        // The switch expression has no default, so each new constant needs a case here or the code
        // fails to compile.
        return switch (this) {
            case ATTACK -> Items.f_42383_;
            case STRENGTH -> Items.f_42388_;
            case DEFENCE -> Items.f_42740_;
            case HITPOINTS -> Items.f_42410_;
            case RANGED -> Items.f_42411_;
            
            case PRAYER -> Items.f_42436_;
            
            case MINING -> Items.f_42385_;
            case EXCAVATION -> Items.f_42384_;
            case WOODCUTTING -> Items.f_42386_;
            case FISHING -> Items.f_42523_;
            case FARMING -> Items.f_42404_;
            
            case AGILITY -> Items.f_42463_;
            
            case COOKING -> Items.f_41962_;
            case FLETCHING -> Items.f_42412_;
            case FIREMAKING -> Items.f_42409_;
            case CRAFTING -> Items.f_41960_;
            case SMITHING -> Items.f_42146_;
            case CONSTRUCTION -> Items.f_42647_;
            
            case HERBLORE -> Items.f_42543_;
            case THIEVING -> Items.f_42009_;
            case SLAYER -> Items.f_42393_;
        };
    }
    
    /**
     * Gets all skills as string names, useful for commands and GUI.
     */
    public static String[] getSkillNames() {
        String[] names = new String[values().length];
        for (int i = 0; i < values().length; i++) {
            // Uses the constant name, not the display name, lower-cased: HITPOINTS yields
            // "hitpoints".
            names[i] = values()[i].name().toLowerCase();
        }
        return names;
    }
    
    /**
     * Finds a skill by its display name, case-insensitive.
     */
    public static Skill getByDisplayName(String displayName) {
        // Linear scan in declaration order; "mining" and "MINING" both return MINING, while an
        // unknown name or null matches nothing and returns null, so callers must check.
        for (Skill skill : values()) {
            if (skill.getDisplayName().equalsIgnoreCase(displayName)) {
                return skill;
            }
        }
        return null;
    }
    
    /**
     * Gets all skills in a category.
     */
    public static Skill[] getCombatSkills() {
        // Each call builds a new array, so callers may change it freely; these lists are written
        // out by hand, so they must be kept in step with the category arguments above.
        return new Skill[]{ATTACK, STRENGTH, DEFENCE, HITPOINTS, RANGED};
    }
    
    public static Skill[] getGatheringSkills() {
        return new Skill[]{MINING, EXCAVATION, WOODCUTTING, FISHING, FARMING};
    }
    
    public static Skill[] getArtisanSkills() {
        return new Skill[]{COOKING, FLETCHING, FIREMAKING, CRAFTING, SMITHING, CONSTRUCTION};
    }
    
    public static Skill[] getSupportSkills() {
        // The order here differs from declaration order: PRAYER comes last though it is the first
        // SUPPORT constant declared.
        return new Skill[]{HERBLORE, THIEVING, SLAYER, AGILITY, PRAYER};
    }
}
