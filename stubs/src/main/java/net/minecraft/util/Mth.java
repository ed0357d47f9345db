package net.minecraft.util;

/** Stand-in for Mth: only the members the mod calls. Part of the host stand-in, not a game. */
public final class Mth {
    private Mth() {}

    /** clamp(float) */
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }
}
