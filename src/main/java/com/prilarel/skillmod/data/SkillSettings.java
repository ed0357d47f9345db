package com.prilarel.skillmod.data;

import com.prilarel.skillmod.skills.Skill;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

/**
 * Manages which skills are enabled/disabled in this module.
 */
public final class SkillSettings {
    private SkillSettings() {}

    /**
     * Set of skills that are enabled in this module.
     * Defaults to all skills.
     */
    private static Set<Skill> enabledSkills = EnumSet.allOf(Skill.class);

    /**
     * Reset to default (all skills enabled).
     */
    public static void clear() {
        enabledSkills = EnumSet.allOf(Skill.class);
    }

    /**
     * Set which skills are enabled.
     * @param skills The skills to enable
     */
    public static void setEnabledSkills(Set<Skill> skills) {
        // Copies the argument, so later changes to the caller's set have no effect here. An empty
        // set disables every skill, and null throws NullPointerException.
        enabledSkills = new HashSet<>(skills);
    }

    /**
     * Check if a skill is currently enabled.
     * @param skill The skill to check
     * @return true if the skill is enabled, false otherwise
     */
    public static boolean isSkillEnabled(Skill skill) {
        return enabledSkills.contains(skill);
    }

    /**
     * Get all enabled skills.
     */
    public static Set<Skill> getEnabledSkills() {
        // Returns a copy; mutating it does not enable or disable anything.
        return new HashSet<>(enabledSkills);
    }

    /**
     * Get a human-readable summary of enabled skills.
     */
    public static String debugSummary() {
        // With 20 skills and two disabled, this gives e.g. "enabled:18/20 disabled:[...]".
        return "enabled:" + enabledSkills.size() + "/" + Skill.values().length
                + " disabled:" + getDisabledSkills();
    }

    /**
     * EnumSet lists the disabled skills in enum declaration order.
     */
    private static Set<Skill> getDisabledSkills() {
        Set<Skill> disabled = EnumSet.allOf(Skill.class);
        disabled.removeAll(enabledSkills);
        return disabled;
    }
}
