package com.prilarel.skillmod.config;

import com.prilarel.skillmod.data.GlobalSettings;
import com.prilarel.skillmod.data.MasteryData;
import com.prilarel.skillmod.data.SkillXpMultipliers;
import com.prilarel.skillmod.skills.Skill;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Central point for skill/mastery math. XP multiplier and bonus-drop chance
 * live here — they combine global settings with per-skill values.
 */
public final class SkillConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger(SkillConfig.class);

    private SkillConfig() {}

    /**
     * Effective XP multiplier for {@code skill} — global × per-skill.
     */
    public static double getSkillXPMultiplier(Skill skill) {
        double globalMultiplier = GlobalSettings.globalXpMultiplier();
        double skillMultiplier = SkillXpMultipliers.getMultiplierForSkill(skill);

        return globalMultiplier * skillMultiplier;
    }

    /** Apply the multiplier to a base XP amount, rounded to the nearest integer. */
    public static int calculateXP(Skill skill, int baseXP) {
        double multiplier = getSkillXPMultiplier(skill);

        // The log line recomputes the same rounded value. The returned result is computed
        // separately below.
        if (GlobalSettings.logXpGains()) {
            LOGGER.debug("XP Calculation: {} - Base: {}, Multiplier: {}, Final: {}",
                skill.name(), baseXP, multiplier, (int)Math.round(baseXP * multiplier));
        }

        return (int)Math.round(baseXP * multiplier);
    }

    /** Chance grows per level, with the level capped at the configured maximum. */
    public static double getBonusDropChance(int skillLevel) {
        int cappedLevel = Math.min(skillLevel, MasteryData.bonusDropMaxLevel());
        return cappedLevel * MasteryData.bonusDropChancePerLevel();
    }
}
