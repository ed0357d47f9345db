package com.prilarel.skillmod.events;

import com.prilarel.skillmod.config.SkillConfig;
import com.prilarel.skillmod.data.CombatBonusSettings;
import com.prilarel.skillmod.data.DataDrivenCombat;
import com.prilarel.skillmod.data.GlobalSettings;
import com.prilarel.skillmod.network.ModNetworking;
import com.prilarel.skillmod.network.packets.DamageNumberPacket;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillManager;
import com.prilarel.skillmod.util.MasteryBonusCalculator;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server-side event handler for tracking player combat damage.
 *
 * <p>This tracker provides multiple combat-related mechanics:</p>
 *
 * <h3>Hitpoints Skill - Damage Dealt:</h3>
 * <ul>
 *     <li>Tracks damage dealt to entities</li>
 *     <li>Awards Hitpoints XP (1 XP per 3 damage dealt)</li>
 * </ul>
 *
 * <h3>Attack/Strength/Ranged Skills - Damage Bonus:</h3>
 * <ul>
 *     <li><strong>Strength</strong>: Increases damage with swords</li>
 *     <li><strong>Ranged</strong>: Increases damage with bows/crossbows</li>
 *     <li><strong>Attack + Strength</strong>: Averaged bonus for all other weapons</li>
 *     <li>Data-driven weapon bonuses may add flat damage</li>
 * </ul>
 *
 * <h3>Defence Skill - Damage Reduction:</h3>
 * <ul>
 *     <li>Reduces incoming damage (configured reduction per level, max 90%)</li>
 *     <li>Awards Defence XP for taking damage</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "vulireskillmod")
public class DamageTracker {

    private static final Logger LOGGER =
            LoggerFactory.getLogger(DamageTracker.class);

    /**
     * Central combat handler for LivingHurtEvent.
     *
     * <p>This handler manages all combat mechanics by checking the source of damage
     * and applying appropriate bonuses:</p>
     *
     * <ol>
     *     <li><strong>Attacker Bonuses:</strong> Modify outgoing damage</li>
     *     <li><strong>Defence Reduction:</strong> Reduce incoming damage</li>
     *     <li><strong>Skill XP:</strong> Award experience for combat</li>
     *     <li><strong>Damage Numbers:</strong> Send visual feedback to clients</li>
     * </ol>
     *
     * @param event The hurt event containing damage details
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity entity = event.getEntity();
        float damage = event.getAmount();

        // === ATTACKER BONUS: Player dealt damage ===
        if (event.getSource().m_7639_() instanceof ServerPlayer attacker) {
            // Apply combat skill damage bonuses
            float bonusDamage = applyDamageBonuses(damage, attacker);
            // The boosted amount is written back before the defender branch reads
            // event.getAmount(), so in player-versus-player hits the defence reduction applies to
            // the already boosted damage.
            event.setAmount(bonusDamage);
            // Hitpoints XP uses the boosted damage, before any defence reduction of the target.
            damage = bonusDamage; // Update for XP calculation

            // Award Hitpoints XP for dealing damage
            awardHitpointsXP(attacker, damage);
        }

        // === DEFENDER BONUS: Player took damage ===
        if (!entity.m_9236_().f_46443_ && entity instanceof ServerPlayer player) {
            // Apply defence damage reduction BEFORE calculating XP
            float reducedDamage = applyDamageReduction(event.getAmount(), player);
            // This reads event.getAmount() again, not the local damage, so an attacker bonus set
            // above is included.
            event.setAmount(reducedDamage);

            // Award Defence XP based on actual damage taken (after reduction)
            awardDefenseXP(player, reducedDamage);
        }

        // === VISUAL FEEDBACK: Send damage number packet to client ===
        if (!entity.m_9236_().f_46443_) {
            // The critical flag uses the final amount after both steps. Example: max HP 20 gives a
            // threshold of 6.0, so a 7-damage hit is flagged.
            boolean isCritical = event.getAmount() > entity.m_21233_() * 0.3F; // 30% of max HP

            // Send packet to all players tracking this entity
            DamageNumberPacket pkt = new DamageNumberPacket(
                entity.m_19879_(),
                entity.m_20185_(),
                entity.m_20186_() + entity.m_20206_() + 0.5,
                entity.m_20189_(),
                event.getAmount(), // Show final damage (after all modifications)
                isCritical
            );

            ModNetworking.INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity), pkt);
        }
    }

    /**
     * Applies attacker-side damage bonuses based on combat skills.
     *
     * @param originalDamage The base damage before bonuses
     * @param attacker The player dealing damage
     * @return Modified damage with skill bonuses applied
     */
    private static float applyDamageBonuses(float originalDamage, ServerPlayer attacker) {
        ItemStack weapon = attacker.m_21205_();
        float damageMultiplier = 1.0F;
        Skill primarySkill = Skill.ATTACK;

        // Match weapon type to relevant skill
        if (weapon.m_41720_() instanceof SwordItem) {
            // Strength for melee weapons (swords)
            int strengthLevel = SkillManager.getLevel(attacker,
                    Skill.STRENGTH);
            // Example: strength 50 at 0.01 per level gives a multiplier of 1.5.
            damageMultiplier = 1.0F + (strengthLevel * (float)CombatBonusSettings.strengthDamagePerLevel());
            primarySkill = Skill.STRENGTH;

        } else if (weapon.m_41720_() instanceof BowItem || weapon.m_41720_() instanceof CrossbowItem) {
            // Ranged for ranged weapons (bows/crossbows)
            int rangedLevel = SkillManager.getLevel(attacker,
                    Skill.RANGED);
            damageMultiplier = 1.0F + (rangedLevel * (float)CombatBonusSettings.rangedDamagePerLevel());
            primarySkill = Skill.RANGED;

        } else {
            // Attack level counts for all other weapon types
            int attackLevel = SkillManager.getLevel(attacker,
                    Skill.ATTACK);

            // Strength also applies to unarmed/other weapons
            int strengthLevel = SkillManager.getLevel(attacker,
                    Skill.STRENGTH);

            // Average of attack + strength bonuses for non-swords/bows
            int avgLevel = (attackLevel + strengthLevel) / 2;
            // Levels are averaged with integer division and rates with floating point. Example:
            // attack 7 and strength 8 give avgLevel 7; rates of 0.01 and 0.02 give 0.015, so the
            // multiplier is 1.105.
            float avgBonus = (float)((CombatBonusSettings.attackDamagePerLevel() +
                                     CombatBonusSettings.strengthDamagePerLevel()) / 2.0);
            damageMultiplier = 1.0F + (avgLevel * avgBonus);
            primarySkill = Skill.ATTACK;
        }

        // Apply mastery bonus (without mastery getCombatDamageBonus is the level bonus again)
        double masteryDamageBonus = MasteryBonusCalculator.hasMastery(attacker, primarySkill)
                ? MasteryBonusCalculator.getCombatDamageBonus(attacker, primarySkill) : 0.0;
        // Mastery is added to the multiplier, not multiplied into it. Example: 1.5 + 0.1 gives
        // 1.6, and 10 damage becomes 16.
        damageMultiplier += (float) masteryDamageBonus;

        // Flat weapon bonuses are added after the multiplier, so skill levels and mastery never
        // scale them; only positive values count.
        float scaled = originalDamage * damageMultiplier;

        // Allow data-driven weapon bonuses to add small flat damage depending on the ItemStack
        if (!weapon.m_41619_()) {
            double flat = DataDrivenCombat.getWeaponBonus(weapon.m_41720_());
            if (flat > 0 && originalDamage > 0) scaled += (float) flat;
        }

        return scaled;
    }

    /**
     * Applies defence-based damage reduction to incoming damage.
     *
     * @param originalDamage The base damage before reduction
     * @param player The player receiving damage
     * @return Reduced damage based on defence level
     */
    private static float applyDamageReduction(float originalDamage, ServerPlayer player) {
        int defenseLevel = SkillManager.getLevel(player,
                Skill.DEFENCE);

        // Each defence level reduces damage by configured percentage (max 90% reduction)
        float reductionPercent = Math.min(0.9F, defenseLevel * (float)CombatBonusSettings.defenceReductionPerLevel());

        // Apply mastery bonus to damage reduction when Defence is mastered
        if (MasteryBonusCalculator.hasMastery(player, Skill.DEFENCE)) {
            double masteryReductionBonus = MasteryBonusCalculator.getCombatDamageBonus(player,
                    Skill.DEFENCE);
            reductionPercent += (float) masteryReductionBonus;
            // Cap at 90% total damage reduction even with mastery
            reductionPercent = Math.min(0.9F, reductionPercent);
        }

        // Example: 10 damage at 0.25 reduction gives 7.5. At the 0.9 cap, 4 damage gives 0.4,
        // which the floor below raises to 0.5.
        float reducedDamage = originalDamage * (1.0F - reductionPercent);

        // Ensure at least 0.5 of any positive damage gets through (never fully immune)
        return originalDamage > 0 ? Math.max(0.5F, reducedDamage) : reducedDamage;
    }

    /**
     * Awards Defence XP based on damage taken.
     *
     * <p>Awards 1 base XP per 2 damage taken.</p>
     *
     * @param player The player who took damage
     * @param damage The actual damage taken (after reduction)
     */
    private static void awardDefenseXP(ServerPlayer player, float damage) {
        // Minimum damage threshold for XP (prevents spam from low damage)
        if (damage < 2.0F) {
            return;
        }

        // Base XP: 1 per 2 damage taken, at least 1
        int baseXP = Math.max(1, Math.round(damage / 2.0F));

        // Scaled XP for the debug log
        int scaledXP = SkillConfig.calculateXP(Skill.DEFENCE, baseXP);

        // Debug logging
        if (GlobalSettings.debugMode()) {
            LOGGER.debug("Player {} took {} damage - Defense XP: {}",
                    player.m_7755_().getString(), damage, scaledXP);
        }

        // The skill manager gets the unscaled base amount; it scales it and announces the gain.
        SkillManager.addExperienceWithConfig(player,
                Skill.DEFENCE, baseXP);
    }

    /**
     * Awards Hitpoints XP based on damage dealt.
     *
     * <p>Awards 1 base XP per 3 damage dealt to entities.</p>
     *
     * @param player The player who dealt damage
     * @param damage The actual damage dealt (after bonuses)
     */
    private static void awardHitpointsXP(ServerPlayer player, float damage) {
        // Minimum damage threshold for XP (prevents spam from low damage)
        if (damage < 2.0F) {
            return;
        }

        // Base XP: 1 per 3 damage dealt, at least 1
        int baseXP = Math.max(1, Math.round(damage / 3.0F));

        // Scaled XP for the debug log
        int scaledXP = SkillConfig.calculateXP(Skill.HITPOINTS, baseXP);

        // Debug logging
        if (GlobalSettings.debugMode()) {
            LOGGER.debug("Player {} dealt {} damage - Hitpoints XP: {}",
                    player.m_7755_().getString(), damage, scaledXP);
        }

        // Rounding is half-up. Example: 7 damage gives 2.33, so 2 XP; 7.5 damage gives 2.5, so 3
        // XP.
        SkillManager.addExperienceWithConfig(player,
                Skill.HITPOINTS, baseXP);
    }
}
