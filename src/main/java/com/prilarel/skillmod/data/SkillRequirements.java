package com.prilarel.skillmod.data;

import com.prilarel.skillmod.skills.Skill;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Central store for skill requirements configuration.
 *
 * This holds skill enforcement settings that control whether
 * level requirements are enforced for specific skills.
 */
public final class SkillRequirements {
    private SkillRequirements() {}

    /**
     * A skill with no entry counts as enforced, so only an explicit false turns enforcement off.
     * ConcurrentHashMap rejects null keys, so a null skill throws NullPointerException here and in
     * lookups.
     */
    private static final Map<Skill, Boolean> requirementEnforcement = new ConcurrentHashMap<>();

    /** Clear all requirement settings. */
    public static void clear() {
        requirementEnforcement.clear();
    }

    /** Set enforcement for a specific skill. */
    public static void setEnforcement(Skill skill, boolean enforce) {
        requirementEnforcement.put(skill, enforce);
    }

    /** Check if enforcement is enabled for a specific skill. Defaults to true. */
    public static boolean isEnforcementEnabled(Skill skill) {
        return requirementEnforcement.getOrDefault(skill, true);
    }

    /**
     * Check if tool requirements are enabled for any skill in the
     * GlobalSettings tool skill group.
     */
    public static boolean isToolRequirementsEnabled() {
        // Group entries are names, and upper-casing lets "mining" match MINING. Names matching no
        // Skill are skipped. An empty or all-unknown group therefore returns false, even though
        // unset skills otherwise default to enforced.
        for (String skillName : GlobalSettings.toolSkillGroup()) {
            try {
                // valueOf throws IllegalArgumentException for unknown names, which is caught. A
                // null name fails in toUpperCase with NullPointerException, which is not caught.
                Skill skill = Skill.valueOf(skillName.toUpperCase(Locale.ROOT));
                if (isEnforcementEnabled(skill)) {
                    return true;
                }
            } catch (IllegalArgumentException e) {
                // Skill name not found - skip it
            }
        }
        return false;
    }

    /** Check if mining requirements are enabled. */
    public static boolean isMiningRequirementsEnabled() {
        return isEnforcementEnabled(Skill.MINING);
    }

    /**
     * Check if combat requirements are enabled for any skill in the
     * GlobalSettings combat skill group.
     */
    public static boolean isCombatRequirementsEnabled() {
        // Same name matching and skipping rules as the tool group above.
        for (String skillName : GlobalSettings.combatSkillGroup()) {
            try {
                Skill skill = Skill.valueOf(skillName.toUpperCase(Locale.ROOT));
                if (isEnforcementEnabled(skill)) {
                    return true;
                }
            } catch (IllegalArgumentException e) {
                // Skill name not found - skip it
            }
        }
        return false;
    }

    /** Check if crafting requirements are enabled. */
    public static boolean isCraftingRequirementsEnabled() {
        return isEnforcementEnabled(Skill.CRAFTING);
    }

    /** Check if smithing requirements are enabled. */
    public static boolean isSmithingRequirementsEnabled() {
        return isEnforcementEnabled(Skill.SMITHING);
    }

    /**
     * Get a copy of all enforcement settings.
     */
    public static Map<Skill, Boolean> getAllEnforcementSettings() {
        // Returns a copy, so changes to it do not alter enforcement.
        return new ConcurrentHashMap<>(requirementEnforcement);
    }
}
