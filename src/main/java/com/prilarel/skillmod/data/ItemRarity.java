/*
 * Defines four rarity levels, each pairing a lowercase id with a chat color and an RGB value, and
 * maps strings back to a level. fromString ignores case and returns COMMON for null or unknown
 * input.
 */
package com.prilarel.skillmod.data;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Style;

/**
 * Defines rarity levels for items with their colors
 */
public enum ItemRarity {
    COMMON("common", ChatFormatting.WHITE, 0xFFFFFF),
    UNCOMMON("uncommon", ChatFormatting.GREEN, 0x55FF55),
    RARE("rare", ChatFormatting.BLUE, 0x5555FF),
    LEGENDARY("legendary", ChatFormatting.LIGHT_PURPLE, 0xFF55FF);
    
    private final String id;
    private final ChatFormatting chatFormatting;
    private final int colorCode;
    
    ItemRarity(String id, ChatFormatting chatFormatting, int colorCode) {
        this.id = id;
        this.chatFormatting = chatFormatting;
        this.colorCode = colorCode;
    }
    
    public String getId() {
        return id;
    }
    
    public ChatFormatting getChatFormatting() {
        return chatFormatting;
    }
    
    public int getColorCode() {
        return colorCode;
    }
    
    /**
     * Create a colored style for this rarity
     */
    public Style getStyle() {
        // The style is built from the integer colorCode, not chatFormatting, so the two values
        // must be kept matching by hand.
        return Style.f_131099_.m_178520_(colorCode);
    }
    
    /**
     * Parse rarity from string
     */
    public static ItemRarity fromString(String id) {
        if (id == null) return COMMON;
        
        // toLowerCase uses the default locale; e.g. "Rare" becomes rare and matches RARE.
        String normalizedId = id.toLowerCase();
        for (ItemRarity rarity : values()) {
            if (rarity.id.equals(normalizedId)) {
                return rarity;
            }
        }
        
        return COMMON;
    }
    
    /**
     * Get display name with first letter capitalized
     */
    public String getDisplayName() {
        // e.g. "uncommon" becomes "Uncommon"; every id is non-empty, so substring(0, 1) always has
        // a character.
        return id.substring(0, 1).toUpperCase() + id.substring(1);
    }
}
