package com.prilarel.skillmod.data;

import com.prilarel.skillmod.skills.Skill;

import java.util.HashMap;
import java.util.Map;

/**
 * Store for per-skill XP multipliers.
 */
public class SkillXpMultipliers {
    // Map of skill name (lowercase) -> multiplier value
    private static final Map<String, Double> multipliers = new HashMap<>();
    private static final double DEFAULT_MULTIPLIER = 1.0;

    public static void clear() {
        multipliers.clear();
    }

    /**
     * Set multiplier for a specific skill.
     * @param skill The skill name (case-insensitive)
     * @param multiplier The multiplier value (e.g., 10.0 = 10x XP)
     */
    public static void setMultiplier(String skill, double multiplier) {
        // Keys are lowercased so lookups ignore case. A repeated name overwrites the earlier
        // value, and a null name throws NullPointerException.
        multipliers.put(skill.toLowerCase(), multiplier);
    }

    /**
     * Get multiplier for a skill, defaulting to 1.0 if not configured.
     * @param skill The skill name (case-insensitive)
     * @return The multiplier value
     */
    public static double getMultiplier(String skill) {
        return multipliers.getOrDefault(skill.toLowerCase(), DEFAULT_MULTIPLIER);
    }

    /**
     * Get multiplier for a Skill enum.
     * Uses the lowercase enum name as the key.
     * Special handling for combat skills - if attack/strength/etc is set, use it, otherwise use "combat".
     * @param skill The Skill enum
     * @return The multiplier value
     */
    public static double getMultiplierForSkill(Skill skill) {
        // Example with "combat"=2.0 and "attack"=3.0: ATTACK gets 3.0, STRENGTH gets 2.0, and
        // MINING ignores "combat" and gets 1.0 unless "mining" is set.
        String skillName = skill.name().toLowerCase();

        // Special case: combat skills can use individual overrides or fall back to "combat"
        if (skill == Skill.ATTACK || skill == Skill.STRENGTH || skill == Skill.DEFENCE
            || skill == Skill.RANGED || skill == Skill.HITPOINTS || skill == Skill.SLAYER) {
            // Check for individual skill setting first
            Double specific = multipliers.get(skillName);
            // An explicit entry wins even when it is 1.0, so "attack"=1.0 exempts ATTACK from the
            // combat multiplier.
            if (specific != null) {
                return specific;
            }
            // Fall back to "combat" if configured
            return multipliers.getOrDefault("combat", DEFAULT_MULTIPLIER);
        }

        // For all other skills, just use the enum name directly
        return getMultiplier(skillName);
    }

    /**
     * Get a copy of all configured multipliers.
     */
    public static Map<String, Double> getAllMultipliers() {
        // Returns a copy; changes to it do not affect lookups.
        return new HashMap<>(multipliers);
    }
}
