package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

/** Stand-in for Style: an optional colour and a set of formats; immutable. Kept, never drawn. Part of the host stand-in, not a game. */
public final class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, EnumSet.noneOf(ChatFormatting.class));

    private final Integer color;
    private final Set<ChatFormatting> formats;

    private Style(Integer color, Set<ChatFormatting> formats) {
        this.color = color;
        this.formats = formats;
    }

    /** withColor(rgb) */
    public Style m_178520_(int rgb) { return new Style(rgb & 0xFFFFFF, formats); }

    /** applyFormat: a colour sets the colour, a format is added, RESET clears. */
    public Style applyFormat(ChatFormatting f) {
        if (f == ChatFormatting.RESET) return f_131099_;
        if (f.isColor()) return new Style(f.getColor(), formats);
        Set<ChatFormatting> s = EnumSet.noneOf(ChatFormatting.class);
        s.addAll(formats);
        s.add(f);
        return new Style(color, s);
    }

    /** This style with what the other one sets laid over it. */
    Style merge(Style over) {
        Set<ChatFormatting> s = EnumSet.noneOf(ChatFormatting.class);
        s.addAll(formats);
        s.addAll(over.formats);
        return new Style(over.color != null ? over.color : color, s);
    }

    @Override public boolean equals(Object o) {
        return o instanceof Style s && java.util.Objects.equals(s.color, color) && s.formats.equals(formats);
    }

    @Override public int hashCode() { return java.util.Objects.hash(color, formats); }

    @Override public String toString() {
        return "Style{color=" + (color == null ? "none" : String.format("#%06X", color)) + ", formats=" + formats.stream().map(Enum::name).toList() + "}";
    }
}
