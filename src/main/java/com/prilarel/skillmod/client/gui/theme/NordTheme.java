/*
 * Instance-based theme painter, reached through the shared INSTANCE, that turns rectangles into
 * themed frames, bevels, headers, tooltips and text using GuiGraphics fills and NordColors
 * constants. WidgetType selects state colors in getContentColor, drawButton and drawSlot. The
 * helpers drawBorderedPanel, drawHollowRect and drawRectWithShade are reused by the higher-level
 * draw methods. Within each method, fills run in sequence, so later strips cover earlier pixels at
 * edges and corners. The getters at the end give named roles to palette constants.
 */
package com.prilarel.skillmod.client.gui.theme;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class NordTheme {

    /**
     * Single shared instance; AutoCompleteEditBox stores this reference in a static field.
     */
    public static final NordTheme INSTANCE = new NordTheme();

    public enum WidgetType {
        NORMAL,      // Standard state
        MOUSE_OVER,  // Hover state
        DISABLED,    // Disabled state
        SELECTED     // Selected/focused state
    }

    public enum ElementType {
        BUTTON,
        PANEL,
        TEXT_BOX,
        SCROLL_BAR,
        SCROLL_BAR_BACKGROUND,
        GUI_BACKGROUND,
        CONTEXT_MENU,
        SLOT,
        WIDGET
    }

    /**
     * Text color per widget state; any state not listed, NORMAL included, gets the light
     * SNOW_STORM_0.
     */
    public int getContentColor(WidgetType type) {
        return switch (type) {
            case MOUSE_OVER -> NordColors.AURORA_YELLOW;     // Yellow on hover
            case DISABLED -> NordColors.POLAR_NIGHT_3;       // Dark gray when disabled
            case SELECTED -> NordColors.FROST_2;             // Blue when selected
            default -> NordColors.SNOW_STORM_0;              // Light text normally
        };
    }

    public void drawGui(GuiGraphics graphics, int x, int y, int width, int height, WidgetType type) {
        graphics.m_280509_(x, y, x + width, y + height, NordColors.POLAR_NIGHT_1);

        // Two frames sit outside the given area: with x 10 and width 100, the outer frame spans 8
        // to 112 and the inner frame 9 to 111, so they never overlap the content fill.
        drawHollowRect(graphics, x - 2, y - 2, width + 4, height + 4, NordColors.POLAR_NIGHT_0);
        drawHollowRect(graphics, x - 1, y - 1, width + 2, height + 2, NordColors.POLAR_NIGHT_2);
    }

    public void drawContextMenuBackground(GuiGraphics graphics, int x, int y, int width, int height) {
        graphics.m_280509_(x, y, x + width, y + height, NordColors.POLAR_NIGHT_1);
        // One dark frame, one pixel outside the menu area.
        drawHollowRect(graphics, x - 1, y - 1, width + 2, height + 2, NordColors.POLAR_NIGHT_0);
    }

    public void drawButton(GuiGraphics graphics, int x, int y, int width, int height, WidgetType type) {
        int bgColor = switch (type) {
            case MOUSE_OVER -> NordColors.FROST_3;
            case DISABLED -> NordColors.POLAR_NIGHT_3;
            case SELECTED -> NordColors.FROST_2;
            default -> NordColors.POLAR_NIGHT_2;
        };

        graphics.m_280509_(x, y, x + width, y + height, bgColor);

        // Hover makes the top and left edges bright and the bottom and right mid-tone; otherwise
        // both edges are dark.
        int borderTop = type == WidgetType.MOUSE_OVER ? NordColors.SNOW_STORM_0 : NordColors.POLAR_NIGHT_1;
        int borderBottom = type == WidgetType.MOUSE_OVER ? NordColors.POLAR_NIGHT_3 : NordColors.POLAR_NIGHT_0;

        graphics.m_280509_(x, y, x + width, y + 1, borderTop);
        graphics.m_280509_(x, y, x + 1, y + height, borderTop);
        // The bottom and right strips are drawn after the top and left, so the top-right and
        // bottom-left corner pixels take borderBottom.
        graphics.m_280509_(x, y + height - 1, x + width, y + height, borderBottom);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, borderBottom);
    }

    public void drawSlot(GuiGraphics graphics, int x, int y, int width, int height, WidgetType type) {
        // Every state other than NORMAL gets the lighter POLAR_NIGHT_3 fill.
        int bgColor = type == WidgetType.NORMAL ? NordColors.POLAR_NIGHT_1 : NordColors.POLAR_NIGHT_3;
        // inset false puts the dark color on the top and left and the bright one on the bottom and
        // right.
        drawBorderedPanel(graphics, x, y, width, height, bgColor, false);
    }

    public void drawTextBox(GuiGraphics graphics, int x, int y, int width, int height) {
        drawBorderedPanel(graphics, x, y, width, height, NordColors.POLAR_NIGHT_3, true);
    }

    public void drawWidget(GuiGraphics graphics, int x, int y, int width, int height, WidgetType type) {
        drawBorderedPanel(graphics, x, y, width, height, NordColors.POLAR_NIGHT_2, true);
    }

    public void drawPanelBackground(GuiGraphics graphics, int x, int y, int width, int height) {
        graphics.m_280509_(x, y, x + width, y + height, NordColors.POLAR_NIGHT_2);
    }

    public void drawScrollBarBackground(GuiGraphics graphics, int x, int y, int width, int height, WidgetType type) {
        graphics.m_280509_(x, y, x + width, y + height, NordColors.POLAR_NIGHT_1);

        // The shaded fill covers the same rectangle, and its alpha stays 0xFF, so the visible
        // color is 0xFF434C5E lowered by 16 per channel, which gives 0xFF333C4E.
        drawRectWithShade(graphics, x, y, width, height, NordColors.POLAR_NIGHT_2, -16);
    }

    public void drawScrollBar(GuiGraphics graphics, int x, int y, int width, int height, WidgetType type, boolean isVertical) {
        // The semi-transparent fill spans x + 2 to x + width - 2 and y + 1 to y + height - 1.
        int color = NordColors.withAlpha(NordColors.FROST_3, 0x80); // 50% transparent

        graphics.m_280509_(x + 2, y + 1, x + width - 2, y + height - 1, color);

        // This covers exactly the same rectangle using FROST_3's own alpha of 0xFF, so the shown
        // color is opaque 0xFF6E91BC, each channel raised by 16.
        drawRectWithShade(graphics, x + 2, y + 1, width - 4, height - 2, NordColors.FROST_3, 16);
    }

    // === UTILITY RENDERING METHODS ===

    /**
     * Draws a component, optionally centered on x
     */
    public void drawString(GuiGraphics graphics, Font font, Component text, int x, int y, int color, boolean center) {
        if (center) {
            int textWidth = font.m_92852_(text);
            // Integer halving shifts x left by the floor of half the width; for example, a width
            // of 51 moves it 25 pixels.
            x -= textWidth / 2;
        }
        graphics.m_280614_(font, text, x, y, color, false);
    }

    /**
     * Draws a plain string, optionally centered on x
     */
    public void drawString(GuiGraphics graphics, Font font, String text, int x, int y, int color, boolean center) {
        // Wraps the string with Component.m_237113_ and reuses the Component overload, so the
        // centering logic exists in one place.
        drawString(graphics, font, Component.m_237113_(text), x, y, color, center);
    }

    /**
     * Draws a bordered fill rect
     */
    public void drawBorderedPanel(GuiGraphics graphics, int x, int y, int width, int height, int bgColor, boolean inset) {
        graphics.m_280509_(x, y, x + width, y + height, bgColor);

        // inset true gives bright top and left edges with dark bottom and right edges; false swaps
        // them.
        int lightColor = inset ? NordColors.SNOW_STORM_0 : NordColors.POLAR_NIGHT_0;
        int darkColor = inset ? NordColors.POLAR_NIGHT_0 : NordColors.SNOW_STORM_0;

        // Top and left edges
        graphics.m_280509_(x, y, x + width, y + 1, lightColor);
        graphics.m_280509_(x, y, x + 1, y + height, lightColor);

        // Bottom and right edges
        graphics.m_280509_(x, y + height - 1, x + width, y + height, darkColor);
        // Drawn last, so the top-right and bottom-left corners take darkColor.
        graphics.m_280509_(x + width - 1, y, x + width, y + height, darkColor);
    }

    /**
     * Draws a hollow rect using single-pixel lines
     */
    public void drawHollowRect(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        // The frame lies on the innermost pixels of the given area; callers pass x - 1 and width +
        // 2 to place it just outside their content.
        graphics.m_280509_(x, y, x + width, y + 1, color);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, color);
        graphics.m_280509_(x, y, x + 1, y + height, color);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, color);
    }

    /**
     * Draws a rectangle with shading/tinting effect
     */
    public void drawRectWithShade(GuiGraphics graphics, int x, int y, int width, int height, int color, int shadeAmount) {
        // Channels are masked after shifting, so sign extension from an alpha of 0xFF doesn't leak
        // into the other values.
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        int a = (color >> 24) & 0xFF;

        // Each channel is clamped to 0–255: 250 + 16 becomes 255 and 10 - 16 becomes 0, so shading
        // can't spill into the next channel.
        r = Math.max(0, Math.min(255, r + shadeAmount));
        g = Math.max(0, Math.min(255, g + shadeAmount));
        b = Math.max(0, Math.min(255, b + shadeAmount));

        // Alpha passes through unchanged, and shifting 255 into the top byte yields a negative
        // int, the usual ARGB packing.
        int shadedColor = (a << 24) | (r << 16) | (g << 8) | b;
        graphics.m_280509_(x, y, x + width, y + height, shadedColor);
    }

    /**
     * Draws a header with dark background and centered text
     */
    public void drawHeader(GuiGraphics graphics, int x, int y, int width, int height, Component title, Font font) {
        // Background
        graphics.m_280509_(x, y, x + width, y + height, NordColors.POLAR_NIGHT_0);

        // Centered text
        int textX = x + width / 2;
        // Vertical centering: with height 20 and f_92710_ 9, (20 - 9) / 2 gives an offset of 5.
        int textY = y + (height - font.f_92710_) / 2;
        // textX is the header's midpoint; drawString's center flag then subtracts half the text
        // width.
        drawString(graphics, font, title, textX, textY, NordColors.SNOW_STORM_1, true);
    }

    /**
     * Draws a divider line
     */
    public void drawDivider(GuiGraphics graphics, int x, int y, int length, boolean vertical) {
        if (vertical) {
            // A one-pixel line in the darkest tone, running down from (x, y) for length pixels;
            // the horizontal branch runs to the right.
            graphics.m_280509_(x, y, x + 1, y + length, NordColors.POLAR_NIGHT_0);
        } else {
            graphics.m_280509_(x, y, x + length, y + 1, NordColors.POLAR_NIGHT_0);
        }
    }

    /**
     * Draws a tooltip background with accent border
     */
    public void drawTooltipBackground(GuiGraphics graphics, int x, int y, int width, int height) {
        // The fill uses alpha 0xF0 over POLAR_NIGHT_0's color, and the FROST_2 frame sits one
        // pixel outside it.
        graphics.m_280509_(x, y, x + width, y + height, NordColors.withAlpha(NordColors.POLAR_NIGHT_0, 0xF0)); // Slightly transparent
        drawHollowRect(graphics, x - 1, y - 1, width + 2, height + 2, NordColors.FROST_2);
    }

    /**
     * Get color for primary text elements
     */
    public int getPrimaryTextColor() {
        // Same color as getContentColor's default branch, so primary text matches normal widget
        // content.
        return NordColors.SNOW_STORM_0;
    }

    /**
     * Get color for secondary text elements
     */
    public int getSecondaryTextColor() {
        return NordColors.SNOW_STORM_1;
    }

    /**
     * Get color for accent/highlight elements
     */
    public int getAccentColor() {
        // Matches the SELECTED color in getContentColor and the focused text-box frame in
        // NordButtonRenderer.
        return NordColors.FROST_2;
    }

    /**
     * Color for error states
     */
    public int getErrorColor() {
        return NordColors.AURORA_RED;
    }

    /**
     * Color for success states
     */
    public int getSuccessColor() {
        return NordColors.AURORA_GREEN;
    }

    /**
     * Color for warning states
     */
    public int getWarningColor() {
        // Warnings use the orange constant; the yellow constant is used by getContentColor for
        // MOUSE_OVER.
        return NordColors.AURORA_ORANGE;
    }

    /**
     * Color for info states
     */
    public int getInfoColor() {
        // FROST_1 also serves as renderButton's SELECTED frame and renderScrollBarThumb's idle
        // highlight.
        return NordColors.FROST_1;
    }
}
