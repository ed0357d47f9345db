package com.prilarel.skillmod.clans;

import com.prilarel.skillmod.data.ClanSettings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configuration for clan bank system
 */
public class ClanBankConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClanBankConfig.class);

    /**
     * Get the number of slots in the clan bank
     * @return Number of slots (must be a multiple of 9, max 54)
     */
    public static int getBankSlots() {
        // Any failure reading the setting falls back to 54 without logging; only an out-of-range
        // value is logged.
        try {
            int slots = ClanSettings.bankSlots();
            // Ensure it's a valid multiple of 9 (inventory rows)
            if (slots % 9 == 0 && slots >= 9 && slots <= 54) {
                return slots;
            } else {
                LOGGER.error("Invalid clan bank slots config: {}. Using default 54.", slots);
                return 54;
            }
        } catch (Exception e) {
            return 54; // Default to full double chest
        }
    }

    /**
     * Get number of rows in bank
     */
    public static int getBankRows() {
        return getBankSlots() / 9;
    }

    /**
     * Get formatted bank size string
     */
    public static String getBankSizeDisplay() {
        int slots = getBankSlots();
        int rows = getBankRows();
        // For example 27 slots gives "27 Slots (3 rows)" and 9 gives "9 Slots (1 row)".
        return slots + " Slots (" + rows + " row" + (rows == 1 ? "" : "s") + ")";
    }
}
