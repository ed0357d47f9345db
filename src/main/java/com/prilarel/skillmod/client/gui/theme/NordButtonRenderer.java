/*
 * Static painters that build themed widgets from stacked rectangle fills via
 * GuiGraphics.m_280509_, with colors taken from NordColors and chosen by NordTheme.WidgetType or
 * boolean flags. Each method lays down its base fill first and then narrower edge strips, so later
 * strips overwrite earlier pixels and the call order decides which color wins at shared edges and
 * corners. Bevels come from light strips on the top and left and dark strips on the bottom and
 * right. The private drawBorder supplies a one-pixel frame that several methods draw before their
 * bevels. No fields are kept, so calls are independent of one another.
 */
package com.prilarel.skillmod.client.gui.theme;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Renderer für Minecraft-native UI-Elemente
 * Bietet spezielle Rendering-Methoden für Buttons, Panels und andere GUI-Elemente
 */
public class NordButtonRenderer {

    /**
     * Rendert einen Standard-Minecraft-Button
     */
    public static void renderButton(GuiGraphics graphics, int x, int y, int width, int height,
                                   NordTheme.WidgetType type) {
        // Delegates with a fixed corner value of 4, so both overloads draw identical output.
        renderButton(graphics, x, y, width, height, type, 4);
    }

    /**
     * Rendert einen Button mit 3D-Effekt (cornerRadius wird nicht verwendet)
     */
    public static void renderButton(GuiGraphics graphics, int x, int y, int width, int height,
                                   NordTheme.WidgetType type, int cornerRadius) {
        // All four colors are assigned in every switch branch, including default, which satisfies
        // Java's definite-assignment rule before the fills below.
        int bgColor;
        int borderColor;
        int topHighlight;
        int bottomShadow;

        // Farben basierend auf Button-Typ
        switch (type) {
            case MOUSE_OVER -> {
                bgColor = NordColors.FROST_3;           // Frost
                borderColor = NordColors.FROST_2;       // Frost (Border)
                topHighlight = NordColors.SNOW_STORM_0; // Snow (Highlight)
                bottomShadow = NordColors.POLAR_NIGHT_3; // Polar Night (Shadow)
            }
            case DISABLED -> {
                bgColor = NordColors.POLAR_NIGHT_3;     // Polar Night
                borderColor = NordColors.POLAR_NIGHT_2; // Polar Night
                topHighlight = NordColors.POLAR_NIGHT_2;
                bottomShadow = NordColors.POLAR_NIGHT_1;
            }
            case SELECTED -> {
                bgColor = NordColors.FROST_2;           // Frost
                borderColor = NordColors.FROST_1;       // Frost
                topHighlight = NordColors.SNOW_STORM_1; // Snow
                bottomShadow = NordColors.POLAR_NIGHT_2; // Polar Night
            }
            // Any type not named above, NORMAL included, uses these darker Polar Night tones.
            default -> { // NORMAL
                bgColor = NordColors.POLAR_NIGHT_2;     // Polar Night
                borderColor = NordColors.POLAR_NIGHT_1; // Polar Night
                topHighlight = NordColors.POLAR_NIGHT_1;
                bottomShadow = NordColors.POLAR_NIGHT_0;
            }
        }

        // Hintergrund
        graphics.m_280509_(x, y, x + width, y + height, bgColor);

        // Rahmen
        drawBorder(graphics, x, y, width, height, borderColor);

        // 3D-Effekt (Highlight und Shadow)
        if (type != NordTheme.WidgetType.DISABLED) {
            // Highlight (oben links)
            graphics.m_280509_(x + 1, y + 1, x + width - 1, y + 2, topHighlight);
            // The left highlight column runs from y + 1 to y + height - 1; with height 10 that
            // covers rows 1 through 8, just inside the border.
            graphics.m_280509_(x + 1, y + 1, x + 2, y + height - 1, topHighlight);

            // Shadow (unten rechts)
            graphics.m_280509_(x + 1, y + height - 2, x + width - 1, y + height - 1, bottomShadow);
            // The right shadow column is drawn last, so its top pixel at (x + width - 2, y + 1)
            // overwrites the end of the top highlight row.
            graphics.m_280509_(x + width - 2, y + 1, x + width - 1, y + height - 1, bottomShadow);
        }

        // Zusätzlicher Glow-Effekt für Mouse Over
        if (type == NordTheme.WidgetType.MOUSE_OVER) {
            // withAlpha keeps SNOW_STORM_0's color and swaps in alpha 0x40, a faint tint over the
            // highlight.
            int glowColor = NordColors.withAlpha(NordColors.SNOW_STORM_0, 0x40);
            // The glow sits one pixel inside the highlight strips, at offset 2, so the hover state
            // shows a two-pixel light edge on the top and left.
            graphics.m_280509_(x + 2, y + 2, x + width - 2, y + 3, glowColor);
            graphics.m_280509_(x + 2, y + 2, x + 3, y + height - 2, glowColor);
        }
    }

    /**
     * Rendert einen Kleinen Button (für kompakte Bereiche)
     */
    public static void renderSmallButton(GuiGraphics graphics, int x, int y, int width, int height,
                                        NordTheme.WidgetType type) {
        // Kompakterer Button ohne 3D-Effekt
        int bgColor = switch (type) {
            case MOUSE_OVER -> NordColors.FROST_3;
            case DISABLED -> NordColors.POLAR_NIGHT_3;
            case SELECTED -> NordColors.FROST_2;
            // Unlike renderButton, the default fill here is POLAR_NIGHT_1, a shade darker than the
            // regular button background.
            default -> NordColors.POLAR_NIGHT_1;
        };

        graphics.m_280509_(x, y, x + width, y + height, bgColor);
        // Only the hover state gets a bright frame; every other state gets the darkest frame.
        drawBorder(graphics, x, y, width, height,
                  type == NordTheme.WidgetType.MOUSE_OVER ? NordColors.SNOW_STORM_0 : NordColors.POLAR_NIGHT_0);
    }

    /**
     * Rendert ein Text-Input-Feld
     */
    public static void renderTextBox(GuiGraphics graphics, int x, int y, int width, int height,
                                    boolean focused) {
        // Hintergrund
        graphics.m_280509_(x, y, x + width, y + height, NordColors.POLAR_NIGHT_3);

        // Rahmen
        int borderColor = focused ? NordColors.FROST_2 : NordColors.POLAR_NIGHT_1;
        // Focus changes only the frame color; the fill and the inner shading stay the same.
        drawBorder(graphics, x, y, width, height, borderColor);

        // Eingedrückter 3D-Effekt
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + 2, NordColors.POLAR_NIGHT_2);
        // Only the top and left get an inner darker line, which makes the field look recessed; no
        // bottom or right strip is drawn.
        graphics.m_280509_(x + 1, y + 1, x + 2, y + height - 1, NordColors.POLAR_NIGHT_2);
    }

    /**
     * Rendert ein Panel mit 3D-Effekt
     */
    public static void renderPanel(GuiGraphics graphics, int x, int y, int width, int height,
                                  boolean raised) {
        // Hintergrund
        graphics.m_280509_(x, y, x + width, y + height, NordColors.POLAR_NIGHT_2);

        // 3D-Effekt basierend auf raised/lowered
        int lightColor = raised ? NordColors.POLAR_NIGHT_1 : NordColors.POLAR_NIGHT_0;
        // raised swaps the two colors: true puts POLAR_NIGHT_1 on the top and left and
        // POLAR_NIGHT_0 on the bottom and right.
        int darkColor = raised ? NordColors.POLAR_NIGHT_0 : NordColors.POLAR_NIGHT_1;

        // Obere und linke Seite (Licht)
        graphics.m_280509_(x, y, x + width, y + 1, lightColor);
        // Bevel strips lie on the outermost pixels with no drawBorder call, so the panel has no
        // separate frame.
        graphics.m_280509_(x, y, x + 1, y + height, lightColor);

        // Untere und rechte Seite (Schatten)
        graphics.m_280509_(x, y + height - 1, x + width, y + height, darkColor);
        // The right column is drawn last, so the top-right corner pixel takes the dark color.
        graphics.m_280509_(x + width - 1, y, x + width, y + height, darkColor);
    }

    /**
     * Rendert einen Scroll-Bar-Hintergrund
     */
    public static void renderScrollBarTrack(GuiGraphics graphics, int x, int y, int width, int height) {
        // Track-Hintergrund
        graphics.m_280509_(x, y, x + width, y + height, NordColors.POLAR_NIGHT_1);

        // 3D vertieft
        graphics.m_280509_(x, y, x + width, y + 1, NordColors.POLAR_NIGHT_0);
        // The top and left use the darkest tone and the bottom and right a lighter one, so the
        // track reads as sunken.
        graphics.m_280509_(x, y, x + 1, y + height, NordColors.POLAR_NIGHT_0);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, NordColors.POLAR_NIGHT_2);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, NordColors.POLAR_NIGHT_2);
    }

    /**
     * Rendert eine Scroll-Bar-Thumb
     */
    public static void renderScrollBarThumb(GuiGraphics graphics, int x, int y, int width, int height,
                                           boolean hovered) {
        // Hover switches to the lighter FROST_2 background.
        int bgColor = hovered ? NordColors.FROST_2 : NordColors.FROST_3;

        // Thumb-Hintergrund
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, bgColor);

        // 3D-Effekt
        int highlight = hovered ? NordColors.SNOW_STORM_0 : NordColors.FROST_1;
        // The thumb is inset one pixel on every side, so the track's edge stays visible around it.
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + 2, highlight);
        graphics.m_280509_(x + 1, y + 1, x + 2, y + height - 1, highlight);
    }

    /**
     * Rendert ein Kontextmenü-Panel
     */
    public static void renderContextMenu(GuiGraphics graphics, int x, int y, int width, int height) {
        // Hauptpanel
        graphics.m_280509_(x, y, x + width, y + height, NordColors.POLAR_NIGHT_1);

        // Rahmen
        drawBorder(graphics, x, y, width, height, NordColors.POLAR_NIGHT_0);

        // Subtiler 3D-Effekt
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + 2, NordColors.POLAR_NIGHT_2);
        // The inner top and left line sits inside the drawBorder frame, one pixel from the edge.
        graphics.m_280509_(x + 1, y + 1, x + 2, y + height - 1, NordColors.POLAR_NIGHT_2);
    }

    /**
     * Rendert einen Kontextmenü-Eintrag
     */
    public static void renderContextMenuItem(GuiGraphics graphics, int x, int y, int width, int height,
                                           boolean hovered) {
        // Nothing is drawn for an item that isn't hovered; the hover fill leaves one pixel at each
        // side so the menu frame stays visible.
        if (hovered) {
            graphics.m_280509_(x + 1, y, x + width - 1, y + height, NordColors.POLAR_NIGHT_3);
        }
    }

    // === HELPER-METHODEN ===

    /**
     * Zeichnet einen Rahmen
     */
    private static void drawBorder(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        // Oberer Rahmen
        graphics.m_280509_(x, y, x + width, y + 1, color);
        // Unterer Rahmen
        graphics.m_280509_(x, y + height - 1, x + width, y + height, color);
        // Linker Rahmen
        graphics.m_280509_(x, y, x + 1, y + height, color);
        // Rechter Rahmen
        graphics.m_280509_(x + width - 1, y, x + width, y + height, color);
    }

    /**
     * Zeichnet ein gefülltes Rechteck (radius wird nicht verwendet)
     */
    public static void drawRoundedRect(GuiGraphics graphics, int x, int y, int width, int height,
                                     int radius, int color) {
        // A plain filled rectangle; the radius argument has no effect on the output.
        graphics.m_280509_(x, y, x + width, y + height, color);
    }
}
