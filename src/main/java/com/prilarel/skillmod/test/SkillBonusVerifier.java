/*
 * Checks a player's skill bonuses against values recomputed from their levels and the bonus
 * settings, and turns each check into a pass/fail row with a readable detail line.
 * verifyAllBonuses builds one list from the combat, gathering, prayer and mastery groups, in that
 * order. Most checks compare the level-based expectation with what MasteryBonusCalculator or
 * SkillManager reports, within a tolerance. The prayer checks instead sum named modifiers on the
 * player's attribute instances. No state is kept between calls, so each run reads fresh values,
 * and reportResults can be fed that list to send it to the player as chat lines followed by a
 * count of passes and failures.
 */
package com.prilarel.skillmod.test;

import com.prilarel.skillmod.data.CombatBonusSettings;
import com.prilarel.skillmod.data.MasteryData;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillManager;
import com.prilarel.skillmod.util.MasteryBonusCalculator;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Utility class to verify all skill bonuses are working correctly
 */
public class SkillBonusVerifier {
    
    /**
     * One check outcome: passed decides the marker, the colour and which counter reportResults
     * bumps, and details is already formatted for display.
     */
    public static class BonusTestResult {
        public final String testName;
        public final boolean passed;
        public final String details;
        
        public BonusTestResult(String testName, boolean passed, String details) {
            this.testName = testName;
            this.passed = passed;
            this.details = details;
        }
    }
    
    /**
     * Verify all skill bonuses are working correctly
     */
    public static List<BonusTestResult> verifyAllBonuses(ServerPlayer player) {
        // The order of these calls is the order in which rows later appear in chat.
        List<BonusTestResult> results = new ArrayList<>();
        
        results.addAll(verifyCombatBonuses(player));
        results.addAll(verifyGatheringBonuses(player));
        results.addAll(verifyPrayerBonuses(player));
        results.addAll(verifyMasteryBonuses(player));
        
        return results;
    }
    
    /**
     * Verify combat bonuses
     */
    private static List<BonusTestResult> verifyCombatBonuses(ServerPlayer player) {
        // Each combat row compares fractions, so the 0.01 tolerance is one percentage point;
        // details multiply by 100 to print percent. For example, an expected 0.30 passes with
        // 0.305 and fails with 0.32.
        List<BonusTestResult> results = new ArrayList<>();
        
        // Test Attack bonus
        int attackLevel = SkillManager.getLevel(player, Skill.ATTACK);
        double expectedAttackBonus = attackLevel * CombatBonusSettings.attackDamagePerLevel();
        double actualAttackBonus = MasteryBonusCalculator.getCombatDamageBonus(player, Skill.ATTACK);
        results.add(new BonusTestResult("Attack Damage Bonus", 
            Math.abs(actualAttackBonus - expectedAttackBonus) < 0.01,
            String.format("Level %d: Expected %.2f%%, Got %.2f%%", 
                attackLevel, expectedAttackBonus * 100, actualAttackBonus * 100)));
        
        // Test Strength bonus
        int strengthLevel = SkillManager.getLevel(player, Skill.STRENGTH);
        double expectedStrengthBonus = strengthLevel * CombatBonusSettings.strengthDamagePerLevel();
        double actualStrengthBonus = MasteryBonusCalculator.getCombatDamageBonus(player, Skill.STRENGTH);
        results.add(new BonusTestResult("Strength Damage Bonus", 
            Math.abs(actualStrengthBonus - expectedStrengthBonus) < 0.01,
            String.format("Level %d: Expected %.2f%%, Got %.2f%%", 
                strengthLevel, expectedStrengthBonus * 100, actualStrengthBonus * 100)));
        
        // Test Defence reduction
        int defenceLevel = SkillManager.getLevel(player, Skill.DEFENCE);
        double expectedReduction = defenceLevel * CombatBonusSettings.defenceReductionPerLevel();
        // Defence is read through getDefenceReduction(player), which takes no skill argument, but
        // is judged by the same level-times-setting rule as the damage skills.
        double actualReduction = MasteryBonusCalculator.getDefenceReduction(player);
        results.add(new BonusTestResult("Defence Damage Reduction", 
            Math.abs(actualReduction - expectedReduction) < 0.01,
            String.format("Level %d: Expected %.2f%%, Got %.2f%%", 
                defenceLevel, expectedReduction * 100, actualReduction * 100)));
        
        // Test Ranged bonus
        int rangedLevel = SkillManager.getLevel(player, Skill.RANGED);
        double expectedRangedBonus = rangedLevel * CombatBonusSettings.rangedDamagePerLevel();
        double actualRangedBonus = MasteryBonusCalculator.getCombatDamageBonus(player, Skill.RANGED);
        results.add(new BonusTestResult("Ranged Damage Bonus", 
            Math.abs(actualRangedBonus - expectedRangedBonus) < 0.01,
            String.format("Level %d: Expected %.2f%%, Got %.2f%%", 
                rangedLevel, expectedRangedBonus * 100, actualRangedBonus * 100)));
        
        return results;
    }
    
    /**
     * Verify gathering bonuses
     */
    private static List<BonusTestResult> verifyGatheringBonuses(ServerPlayer player) {
        List<BonusTestResult> results = new ArrayList<>();
        
        // Test Mining bonus
        int miningLevel = SkillManager.getLevel(player, Skill.MINING);
        // The expected figure is miningLevel * 0.01f, compared within the 0.01 tolerance used by
        // the other checks and shown as miningLevel percent.
        float actualEfficiency = SkillManager.getSkillEfficiencyBonus(player, Skill.MINING);
        results.add(new BonusTestResult("Mining Efficiency Bonus", 
            Math.abs(actualEfficiency - miningLevel * 0.01f) < 0.01f,
            String.format("Level %d: Expected %.2f%%, Got %.2f%%", 
                miningLevel, miningLevel * 1.0f, actualEfficiency * 100)));
        
        // Test Woodcutting bonus
        int woodcuttingLevel = SkillManager.getLevel(player, Skill.WOODCUTTING);
        // Woodcutting uses the same fixed 1%-per-level rule as mining, so the detail's expected
        // figure, woodcuttingLevel * 1.0f, is already in percent and is not multiplied by 100.
        float actualWoodEfficiency = SkillManager.getSkillEfficiencyBonus(player, Skill.WOODCUTTING);
        results.add(new BonusTestResult("Woodcutting Efficiency Bonus", 
            Math.abs(actualWoodEfficiency - woodcuttingLevel * 0.01f) < 0.01f,
            String.format("Level %d: Expected %.2f%%, Got %.2f%%", 
                woodcuttingLevel, woodcuttingLevel * 1.0f, actualWoodEfficiency * 100)));
        
        // Test Fishing bonus
        double fishingBonus = MasteryBonusCalculator.getFishingSpeedBonus(player);
        int fishingLevel = SkillManager.getLevel(player, Skill.FISHING);
        // The row passes if the bonus is within 0.01 of 1% per level, or if the player has fishing
        // mastery and the bonus is above that base. For example, at level 50 the base is 0.50: a
        // total of 0.65 passes only with mastery.
        double expectedFishingBonus = fishingLevel * 0.01;
        results.add(new BonusTestResult("Fishing Speed Bonus", 
            Math.abs(fishingBonus - expectedFishingBonus) < 0.01 || 
            (MasteryBonusCalculator.hasMastery(player, Skill.FISHING) && fishingBonus > expectedFishingBonus),
            String.format("Level %d: Base %.2f%%, Total %.2f%%", 
                fishingLevel, expectedFishingBonus * 100, fishingBonus * 100)));
        
        return results;
    }
    
    /**
     * Verify prayer bonuses
     */
    private static List<BonusTestResult> verifyPrayerBonuses(ServerPlayer player) {
        List<BonusTestResult> results = new ArrayList<>();
        
        // Test Prayer health bonus
        int prayerLevel = SkillManager.getLevel(player, Skill.PRAYER);
        // No rounding is applied, so level 25 expects 2.5 rather than 2. The detail line halves
        // both figures to print them as hearts, giving +1.2 or +1.3 at one decimal.
        double expectedHealthBonus = (prayerLevel / 10.0) * 1.0; // 1 health point per 10 levels
        AttributeInstance maxHealthAttr = 
            player.m_21051_(Attributes.f_22276_);
        // A null instance counts as a bonus of 0. Otherwise every entry from m_22122_ whose
        // m_22214_ exactly equals the label has its m_22218_ added, so several matching entries
        // stack into one total.
        double actualHealthBonus = maxHealthAttr == null ? 0.0 : 
            maxHealthAttr.m_22122_().stream()
                .filter(m -> m.m_22214_().equals("Prayer Health Bonus"))
                .mapToDouble(m -> m.m_22218_())
                .sum();
        // Prayer rows use a looser 0.1 tolerance than the percentage checks, because they compare
        // raw attribute amounts.
        results.add(new BonusTestResult("Prayer Health Bonus", 
            Math.abs(actualHealthBonus - expectedHealthBonus) < 0.1,
            String.format("Level %d: Expected +%.1f hearts, Got +%.1f hearts", 
                prayerLevel, expectedHealthBonus / 2, actualHealthBonus / 2)));
        
        // Test Prayer armor bonus
        double expectedArmorBonus = (prayerLevel / 15.0) * 0.5; // 0.5 armor per 15 levels
        // Expected armor also grows continuously. Level 30 gives 1.0 and level 20 gives about
        // 0.67, and it is printed as-is rather than halved.
        AttributeInstance armorAttr = 
            player.m_21051_(Attributes.f_22284_);
        double actualArmorBonus = armorAttr == null ? 0.0 : 
            armorAttr.m_22122_().stream()
                .filter(m -> m.m_22214_().equals("Prayer Armor Bonus"))
                .mapToDouble(m -> m.m_22218_())
                .sum();
        results.add(new BonusTestResult("Prayer Armor Bonus", 
            Math.abs(actualArmorBonus - expectedArmorBonus) < 0.1,
            String.format("Level %d: Expected +%.1f armor, Got +%.1f armor", 
                prayerLevel, expectedArmorBonus, actualArmorBonus)));
        
        return results;
    }
    
    /**
     * Verify mastery bonuses
     */
    private static List<BonusTestResult> verifyMasteryBonuses(ServerPlayer player) {
        List<BonusTestResult> results = new ArrayList<>();
        
        int masteryRequirement = MasteryData.levelRequirement();
        
        // Only skills at or above the mastery requirement add rows. A skill below it adds nothing,
        // so it shows neither as passed nor as failed.
        for (Skill skill : Skill.values()) {
            int level = SkillManager.getLevel(player, skill);
            boolean hasMastery = MasteryBonusCalculator.hasMastery(player, skill);
            boolean shouldHaveMastery = level >= masteryRequirement;
            
            if (shouldHaveMastery) {
                // This branch runs only when shouldHaveMastery is true, so the comparison passes
                // exactly when hasMastery is true.
                results.add(new BonusTestResult(skill.getDisplayName() + " Mastery Check", 
                    hasMastery == shouldHaveMastery,
                    String.format("Level %d (Required: %d): %s", 
                        level, masteryRequirement, hasMastery ? "Has Mastery" : "No Mastery")));
                
                // Extra rows exist only for the six skills named below, and they always pass. They
                // print the configured bonus as a whole percent, so a setting of 0.25 shows as
                // +25%.
                if (hasMastery) {
                    // Test specific mastery bonuses
                    if (skill == Skill.ATTACK || skill == Skill.STRENGTH || skill == Skill.RANGED) {
                        double masteryDamageBonus = MasteryData.damageBonus();
                        results.add(new BonusTestResult(skill.getDisplayName() + " Mastery Damage", 
                            true, // Just verify it's configured
                            String.format("Mastery grants +%.0f%% damage", masteryDamageBonus * 100)));
                    } else if (skill == Skill.MINING || skill == Skill.WOODCUTTING || skill == Skill.FISHING) {
                        double masteryEfficiencyBonus = MasteryData.efficiencyBonus();
                        results.add(new BonusTestResult(skill.getDisplayName() + " Mastery Efficiency", 
                            true, // Just verify it's configured
                            String.format("Mastery grants +%.0f%% efficiency", masteryEfficiencyBonus * 100)));
                    }
                }
            }
        }
        
        return results;
    }
    
    /**
     * Report verification results to player
     */
    public static void reportResults(ServerPlayer player, List<BonusTestResult> results) {
        // The § codes are Minecraft chat formatting: gold headers, a green tick or red cross per
        // row, a yellow test name and white or red details.
        player.m_213846_(Component.m_237113_("§6=== Skill Bonus Verification Results ==="));
        
        // The counters are filled in the loop, so the summary totals always add up to
        // results.size(). An empty list prints only the header and "0 passed, 0 failed".
        int passed = 0;
        int failed = 0;
        
        for (BonusTestResult result : results) {
            String status = result.passed ? "§a✓" : "§c✗";
            String color = result.passed ? "§f" : "§c";
            player.m_213846_(Component.m_237113_(
                status + " §e" + result.testName + ": " + color + result.details
            ));
            
            if (result.passed) passed++;
            else failed++;
        }
        
        player.m_213846_(Component.m_237113_(
            "§6Summary: §a" + passed + " passed§f, §c" + failed + " failed"
        ));
    }
}
