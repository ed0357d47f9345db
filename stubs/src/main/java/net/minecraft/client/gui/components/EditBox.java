package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for EditBox: a text field with a value, a cursor, a maximum length, a hint and a
 * responder called on every change. It takes typed characters only while visible, focused and
 * editable. Part of the host stand-in, not a game.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private boolean editable = true;
    private boolean bordered = true;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** setValue: cut to the maximum length, cursor to the end, responder told. */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
    }

    /** insertText: at the cursor, as much as the maximum length allows. */
    public void m_94164_(String text) {
        String allowed = text.replaceAll("[\u00a7\\p{Cntrl}]", "");
        int room = maxLength - value.length();
        if (room <= 0) return;
        if (allowed.length() > room) allowed = allowed.substring(0, room);
        value = value.substring(0, cursor) + allowed + value.substring(cursor);
        cursor += allowed.length();
        changed();
    }

    /** moveCursorTo */
    public void m_94196_(int position) {
        cursor = Math.max(0, Math.min(position, value.length()));
    }

    /** setMaxLength: a longer value is cut. */
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            cursor = Math.min(cursor, length);
            changed();
        }
    }

    /** setHint */
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    /** setResponder */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    /** setBordered */
    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    /** setEditable */
    public void m_94186_(boolean editable) {
        this.editable = editable;
    }

    /** Stand-in: the hint, or null (so the console can name the field). */
    public Component hint() {
        return hint;
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    private boolean canConsumeInput() {
        return f_93624_ && m_93696_() && editable;
    }

    /** charTyped */
    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!canConsumeInput() || codePoint == '\u00a7' || codePoint < ' ' || codePoint == 127) return false;
        m_94164_(Character.toString(codePoint));
        return true;
    }

    /** keyPressed: backspace, delete, left, right, home, end. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (cursor > 0) {
                    value = value.substring(0, cursor - 1) + value.substring(cursor);
                    cursor--;
                    changed();
                }
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (cursor < value.length()) {
                    value = value.substring(0, cursor) + value.substring(cursor + 1);
                    changed();
                }
            }
            case GLFW.GLFW_KEY_LEFT -> m_94196_(cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> m_94196_(cursor + 1);
            case GLFW.GLFW_KEY_HOME -> m_94196_(0);
            case GLFW.GLFW_KEY_END -> m_94196_(value.length());
            default -> {
                return false;
            }
        }
        return true;
    }

    /** mouseClicked: a left click inside the visible box takes it (the screen then focuses it). */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93624_ || button != 0) return false;
        boolean inside = mouseX >= m_252754_() && mouseX < m_252754_() + f_93618_
                && mouseY >= m_252907_() && mouseY < m_252907_() + f_93619_;
        if (inside) cursor = value.length();
        return inside;
    }

    /** renderWidget: the value, or the hint while empty and unfocused. */
    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_() + (bordered ? 4 : 0);
        int y = m_252907_() + (f_93619_ - 8) / 2;
        if (!value.isEmpty()) {
            graphics.m_280056_(font, value, x, y, editable ? 0xE0E0E0 : 0x707070, true);
        } else if (hint != null && !m_93696_()) {
            graphics.m_280614_(font, hint, x, y, 0x707070, true);
        }
    }
}
