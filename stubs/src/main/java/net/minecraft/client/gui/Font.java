package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Font: every character is 6 wide, lines 9 high; section-sign formatting codes take
 * no width, as in the game. Nothing is drawn. Part of the host stand-in, not a game.
 */
public class Font {
    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }

    /** lineHeight */
    public final int f_92710_ = 9;
    /** The mod uses this as the line height too. */
    public final int f_92719_ = 9;

    private final List<String> worldText = new ArrayList<>();

    /** width(String) */
    public int m_92895_(String text) {
        return text == null ? 0 : strip(text).length() * 6;
    }

    /** width(FormattedText) */
    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    /** drawInBatch(Component, ...): world text, not drawn; returns the end x. */
    public int m_272077_(Component text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                         MultiBufferSource buffer, DisplayMode mode, int background, int light) {
        return m_271703_(text.getString(), x, y, color, shadow, matrix, buffer, mode, background, light);
    }

    /** drawInBatch(String, ...): world text, recorded (see {@link #standInTakeWorldText()}); returns the end x. */
    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                         MultiBufferSource buffer, DisplayMode mode, int background, int light) {
        if (!strip(text).isBlank()) worldText.add(strip(text));
        return (int) x + m_92895_(text) + (shadow ? 1 : 0);
    }

    /** Stand-in: the world text drawn since the last call (damage numbers, labels over entities), in order. */
    public List<String> standInTakeWorldText() {
        List<String> taken = List.copyOf(worldText);
        worldText.clear();
        return taken;
    }

    /** The text without section-sign formatting codes. */
    static String strip(String text) {
        return text.replaceAll("\u00a7.", "");
    }
}
