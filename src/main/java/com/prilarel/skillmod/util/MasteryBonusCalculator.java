package com.prilarel.skillmod.util;

import com.prilarel.skillmod.data.CombatBonusSettings;
import com.prilarel.skillmod.data.MasteryData;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillManager;

import net.minecraft.world.entity.player.Player;

/**
 * Centralized mastery bonus calculator to ensure consistent bonus application
 * across all game systems.
 */
public class MasteryBonusCalculator {

    /**
     * Check if a player has mastery in a specific skill
     */
    public static boolean hasMastery(Player player, Skill skill) {
        // Mastery starts at the requirement itself, because the check is >= rather than >.
        int level = SkillManager.getLevel(player, skill);
        return level >= MasteryData.levelRequirement();
    }

    /**
     * Calculate damage bonus for combat skills (mastery bonus if mastered, otherwise level-based bonus)
     */
    public static double getCombatDamageBonus(Player player, Skill combatSkill) {
        // Non-combat skills never get a damage bonus, even when mastered.
        if (!isCombatSkill(combatSkill)) return 0.0;

        // Check if player has mastery
        if (hasMastery(player, combatSkill)) {
            // Mastery replaces the level bonus rather than adding to it, so a mastered skill
            // returns only this flat value.
            return MasteryData.damageBonus(); // Mastery gives flat bonus
        }

        // Otherwise, use level-based progressive bonus
        int level = SkillManager.getLevel(player, combatSkill);
        // DEFENCE passes the combat check but falls to default here, so it gives 0.0 unless
        // mastered. Example: level 40 at 0.005 per level gives 0.2.
        return switch (combatSkill) {
            case ATTACK -> level * CombatBonusSettings.attackDamagePerLevel();
            case STRENGTH -> level * CombatBonusSettings.strengthDamagePerLevel();
            case RANGED -> level * CombatBonusSettings.rangedDamagePerLevel();
            default -> 0.0;
        };
    }

    /**
     * Calculate level-based defence reduction (0.0 = no reduction, 1.0 = immune), uncapped
     */
    public static double getDefenceReduction(Player player) {
        // Linear in level with no cap at this point; at 0.01 per level, level 99 gives 0.99. Use
        // getTotalDamageReduction for a bounded fraction.
        int defenceLevel = SkillManager.getLevel(player, Skill.DEFENCE);

        // Level-based progressive reduction
        return defenceLevel * CombatBonusSettings.defenceReductionPerLevel();
    }

    /**
     * Calculate gathering efficiency bonus (mastery bonus only)
     */
    public static double getGatheringEfficiencyBonus(Player player, Skill gatheringSkill) {
        if (!isGatheringSkill(gatheringSkill)) return 0.0;

        // Check if player has mastery
        if (hasMastery(player, gatheringSkill)) {
            return MasteryData.efficiencyBonus(); // Mastery gives flat bonus
        }

        // Otherwise no bonus
        return 0.0;
    }

    /**
     * Get rare drop bonus for a skill
     */
    public static double getRareDropBonus(Player player, Skill skill) {
        if (hasMastery(player, skill)) {
            return MasteryData.rareDropBonus();
        }
        return 0.0;
    }

    /**
     * Calculate total attack damage multiplier (for combat calculations)
     */
    public static double getTotalDamageMultiplier(Player player) {
        double attackBonus = getCombatDamageBonus(player, Skill.ATTACK);
        double strengthBonus = getCombatDamageBonus(player, Skill.STRENGTH);
        // Bonuses add rather than multiply: 0.1 from attack and 0.2 from strength give 1.3.
        return 1.0 + attackBonus + strengthBonus; // Base 1.0 + bonuses
    }

    /**
     * Calculate total damage reduction (for incoming damage calculations)
     * Returns the fraction of incoming damage removed, capped at 0.95
     */
    public static double getTotalDamageReduction(Player player) {
        double defenceReduction = getDefenceReduction(player);
        // At least 5% of incoming damage always gets through; 0.99 becomes 0.95.
        return Math.min(0.95, defenceReduction); // Cap at 95% reduction
    }

    /**
     * Calculate fishing efficiency combining level and mastery bonuses
     */
    public static double getFishingSpeedBonus(Player player) {
        int fishingLevel = SkillManager.getLevel(player, Skill.FISHING);
        double baseBonus = fishingLevel * MasteryData.gatheringEfficiencyPerLevel();

        if (hasMastery(player, Skill.FISHING)) {
            // Unlike the combat and gathering methods, fishing stacks mastery on top of the level
            // bonus.
            baseBonus += MasteryData.efficiencyBonus(); // Add mastery bonus
        }

        return baseBonus;
    }

    /**
     * Check if skill is a combat skill
     */
    private static boolean isCombatSkill(Skill skill) {
        return skill == Skill.ATTACK || skill == Skill.STRENGTH ||
               skill == Skill.DEFENCE || skill == Skill.RANGED;
    }

    /**
     * Check if skill is a gathering skill
     */
    private static boolean isGatheringSkill(Skill skill) {
        return skill == Skill.MINING || skill == Skill.WOODCUTTING ||
               skill == Skill.FISHING || skill == Skill.FARMING;
    }
}
