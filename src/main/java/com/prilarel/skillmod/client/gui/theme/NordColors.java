package com.prilarel.skillmod.client.gui.theme;

/**
 * Nordwind-Farbpalette für Skill Mod
 * Basiert auf der Nord Color Palette
 */
public class NordColors {

    // Polar Night (Dunkle Farben - Hintergründe)
    public static final int POLAR_NIGHT_0 = 0xFF2E3440; // #2E3440 - Dunkelster Hintergrund
    /**
     * Values are 0xAARRGGBB with alpha FF, so every palette color is fully opaque.
     */
    public static final int POLAR_NIGHT_1 = 0xFF3B4252; // #3B4252 - Sekundärer Hintergrund
    public static final int POLAR_NIGHT_2 = 0xFF434C5E; // #434C5E - Widget-Hintergrund
    public static final int POLAR_NIGHT_3 = 0xFF4C566A; // #4C566A - Hover-Effekte

    // Snow Storm (Helle Farben - Text)
    public static final int SNOW_STORM_0 = 0xFFD8DEE9; // #D8DEE9 - Haupt-Text
    public static final int SNOW_STORM_1 = 0xFFE5E9F0; // #E5E9F0 - Sekundärer Text
    public static final int SNOW_STORM_2 = 0xFFECEFF4; // #ECEFF4 - Hervorgehobener Text

    // Frost (Akzentfarben - Interaktive Elemente)
    public static final int FROST_0 = 0xFF8FBCBB; // #8FBCBB - Cyan - Primäre Akzente
    public static final int FROST_1 = 0xFF88C0D0; // #88C0D0 - Türkis - Sekundäre Akzente
    public static final int FROST_2 = 0xFF81A1C1; // #81A1C1 - Blau - Tertiäre Akzente
    public static final int FROST_3 = 0xFF5E81AC; // #5E81AC - Dunkelblau - Buttons/Links

    // Aurora (Status-Farben - Spezielle Zwecke)
    public static final int AURORA_RED = 0xFFBF616A;     // #BF616A - Fehler/Löschen
    public static final int AURORA_ORANGE = 0xFFD08770;  // #D08770 - Warnung/Orange
    public static final int AURORA_YELLOW = 0xFFEBCB8B;  // #EBCB8B - Warnung/Gelb
    public static final int AURORA_GREEN = 0xFFA3BE8C;   // #A3BE8C - Erfolg/Grün
    public static final int AURORA_PURPLE = 0xFFB48EAD;  // #B48EAD - Spezial/Lila

    // Utility-Methoden
    public static int withAlpha(int color, int alpha) {
        // Keeps the RGB bits and replaces only the top byte. The alpha is masked to 0–255:
        // withAlpha(FROST_3, 128) gives 0x805E81AC.
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }

    public static int withBorder(int color, int borderColor) {
        // Gibt die Farbe unverändert zurück
        return color;
    }
}
