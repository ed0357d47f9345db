/*
 * Stores the minimum and maximum chest attempts in volatile fields, defaulting to 1 and 5. set
 * clamps its input so the pair always satisfies 1 <= min <= max.
 */
package com.prilarel.skillmod.data;

/**
 * Holds Thieving-related settings.
 */
public final class ThievingSettings {
    private ThievingSettings() {}

    private static volatile int chestMinAttempts = 1;
    private static volatile int chestMaxAttempts = 5;

    public static void clear() {
        chestMinAttempts = 1;
        chestMaxAttempts = 5;
    }

    /**
     * For example, set(0, -3) stores 1 and 1, and set(4, 2) stores 4 and 4, because max is raised
     * to the already clamped min.
     */
    public static void set(int min, int max) {
        // Clamp to sensible values: min at least 1, max at least min
        if (min < 1) min = 1;
        if (max < min) max = min;
        chestMinAttempts = min;
        chestMaxAttempts = max;
    }

    public static int chestMinAttempts() {
        return chestMinAttempts;
    }

    public static int chestMaxAttempts() {
        return chestMaxAttempts;
    }
}
