/*
 * Stores the clan name and tag ban lists and the clan bank size in static state. Callers query it
 * through case-insensitive checks, and set replaces all of it as a whole.
 */
package com.prilarel.skillmod.data;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Simple data-driven clan settings loaded from skill_settings/clan.json. */
public class ClanSettings {
    private static final Set<String> BANNED_NAMES = new HashSet<>();
    private static final Set<String> BANNED_TAGS = new HashSet<>();
    private static int bankSlots = 54; // 6 rows * 9

    public static void clear() {
        BANNED_NAMES.clear();
        BANNED_TAGS.clear();
        bankSlots = 54;
    }

    public static void set(Collection<String> names, Collection<String> tags, int slots) {
        BANNED_NAMES.clear(); BANNED_TAGS.clear();
        // Entries are stored lowercased with Locale.ROOT, matching the lowercasing in the checks
        // below, so 'Admin' and 'ADMIN' become one entry and match either spelling.
        if (names != null) names.forEach(s -> BANNED_NAMES.add(s.toLowerCase(Locale.ROOT)));
        if (tags != null) tags.forEach(s -> BANNED_TAGS.add(s.toLowerCase(Locale.ROOT)));
        // Only 9, 18, 27, 36, 45 or 54 are kept (one to six rows of 9). Any other value, such as
        // 30 or 63, falls back to 54 rather than keeping the previous size.
        if (slots % 9 == 0 && slots >= 9 && slots <= 54) bankSlots = slots; else bankSlots = 54;
    }

    public static boolean isNameBanned(String name) { return name != null && BANNED_NAMES.contains(name.toLowerCase(Locale.ROOT)); }
    public static boolean isTagBanned(String tag) { return tag != null && BANNED_TAGS.contains(tag.toLowerCase(Locale.ROOT)); }
    public static int bankSlots() { return bankSlots; }
    /**
     * These are read-only views over the live sets, not snapshots, so they reflect later reloads.
     */
    public static Set<String> bannedNames() { return Collections.unmodifiableSet(BANNED_NAMES); }
    public static Set<String> bannedTags() { return Collections.unmodifiableSet(BANNED_TAGS); }
}
