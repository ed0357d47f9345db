/*
 * Keeps literal text or a translation key, one style and a list of siblings that getString appends
 * in order after the own text.
 */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

/** Stand-in for MutableComponent: literal text or a translation key, a style and sibling components. Part of the host stand-in, not a game. */
public class MutableComponent implements Component {
    private final String text;
    private final String translationKey;
    private Style style = Style.f_131099_;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String translationKey) {
        this.text = text;
        this.translationKey = translationKey;
    }

    public String getString() {
        StringBuilder sb = new StringBuilder(translationKey != null ? Translations.get(translationKey) : text);
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    /** Stand-in: this component's own style, as the console prints a name's colour. */
    public Style standInStyle() {
        return style;
    }

    public MutableComponent m_6881_() {
        MutableComponent c = new MutableComponent(text, translationKey);
        c.style = style;
        for (Component s : siblings) c.siblings.add(s.m_6881_());
        return c;
    }

    /** append */
    public MutableComponent m_7220_(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent append(Component c) { return m_7220_(c); }

    /** append(String) */
    public MutableComponent m_130946_(String s) { return m_7220_(Component.m_237113_(s)); }

    /** withStyle(UnaryOperator&lt;Style&gt;) */
    public MutableComponent m_130938_(UnaryOperator<Style> op) {
        style = op.apply(style);
        return this;
    }

    /** withStyle(Style): the given style laid over the current one. */
    public MutableComponent m_130948_(Style s) {
        style = style.merge(s);
        return this;
    }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting f) {
        style = style.applyFormat(f);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting f) { return m_130940_(f); }

    /** withStyle(ChatFormatting...) */
    public MutableComponent m_130944_(ChatFormatting... fs) {
        for (ChatFormatting f : fs) m_130940_(f);
        return this;
    }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent m && java.util.Objects.equals(m.text, text)
                && java.util.Objects.equals(m.translationKey, translationKey) && m.style.equals(style) && m.siblings.equals(siblings);
    }

    @Override public int hashCode() { return java.util.Objects.hash(text, translationKey, style, siblings); }

    /**
     * Gives the plain text, as getString does, unlike the game's MutableComponent, whose toString
     * prints a debug form with contents, siblings and style.
     */
    @Override public String toString() { return getString(); }
}
