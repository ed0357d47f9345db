package net.minecraft.network.chat;

/** Stand-in for Component: chat text (plain or translated) with a style and siblings. Part of the host stand-in, not a game. */
public interface Component {
    /** literal */
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null); }

    static MutableComponent literal(String text) { return m_237113_(text); }

    /** translatable: the text comes from {@link Translations}, or is the key. */
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key); }

    /** empty */
    static MutableComponent m_237119_() { return m_237113_(""); }

    /** The plain text, siblings appended; styles are not printed. */
    String getString();

    /** copy: a mutable deep copy. */
    MutableComponent m_6881_();
}
