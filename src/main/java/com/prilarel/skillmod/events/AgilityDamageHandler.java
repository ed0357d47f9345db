package com.prilarel.skillmod.events;

import com.prilarel.skillmod.data.AgilityAbilityData;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillManager;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles all Agility-related damage reduction and dodge mechanics.
 * 
 * Abilities:
 * - Fall damage reduction (scales with Agility level)
 * - Dodge chance (activates at configurable level threshold)
 */
@Mod.EventBusSubscriber(modid = "vulireskillmod")
public final class AgilityDamageHandler {

    private AgilityDamageHandler() {
    }

    /**
     * Runs for every hurt living entity; only server players go further. The fall reduction runs
     * first, so a hit that is both reduced and dodged reports the reduced amount.
     */
    @SubscribeEvent
    public static void onPlayerHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer)) return;
        ServerPlayer player = (ServerPlayer) event.getEntity();
        int agilityLevel = SkillManager.getLevel(player, Skill.AGILITY);

        // Fall damage reduction
        AgilityAbilityData.Ability fallAbility = AgilityAbilityData.fallDamage();
        // A disabled ability, or perLevel of 0 or less, turns the reduction off.
        if (fallAbility != null && fallAbility.enabled && fallAbility.perLevel > 0) {
            // Applies to fall damage and to any damage without a direct attacking entity
            if (event.getSource().equals(player.m_269291_().m_268989_()) || 
                event.getSource().m_7640_() == null) {
                
                // Capped at 95%. For example, level 40 with perLevel 0.01 gives 0.40, so 10 damage
                // becomes 6.0.
                float damageReduction = (float)Math.min(0.95, agilityLevel * fallAbility.perLevel);
                float originalDamage = event.getAmount();
                float reducedDamage = originalDamage * (1.0f - damageReduction);
                
                // The result of any positive damage is never below 0.1, so a reduced hit is never
                // fully removed.
                event.setAmount(originalDamage > 0 ? Math.max(0.1f, reducedDamage) : reducedDamage); // Minimum 0.1 damage
                
                // The message is sent only for notable cushions: at least 25% reduction on a hit
                // above 2.0.
                if (damageReduction >= 0.25f && originalDamage > 2.0f) {
                    player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                        "§aAgility cushioned your fall! §7(-" + 
                        String.format("%.1f", originalDamage - reducedDamage) + ")"));
                }
            }
        }

        // Dodge chance
        AgilityAbilityData.Ability dodgeAbility = AgilityAbilityData.dodge();
        if (dodgeAbility != null && dodgeAbility.enabled && dodgeAbility.perLevel > 0) {
            if (agilityLevel >= dodgeAbility.minLevel) {
                // Fall damage cannot be dodged
                if (!event.getSource().equals(player.m_269291_().m_268989_())) {
                    // Starts at 0 at minLevel and grows per level. For example, minLevel 20,
                    // perLevel 0.005 and level 60 give 0.20, a 20% chance. A value of 1 or more
                    // always dodges.
                    float dodgeChance = (float)((agilityLevel - dodgeAbility.minLevel) * dodgeAbility.perLevel);
                    // At exactly minLevel the chance is 0, so no dodge happens until one level
                    // above it.
                    if (dodgeChance > 0 && player.m_9236_().f_46441_.m_188501_() < dodgeChance) {
                        // Cancelling drops the whole hit, not part of it.
                        event.setCanceled(true);
                        
                        // Visual feedback - push player slightly
                        player.m_20256_(
                            player.m_20184_().m_82520_(
                                player.m_20154_().f_82479_ * 0.5,
                                0.1,
                                player.m_20154_().f_82481_ * 0.5
                            )
                        );
                        
                        player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                            "§6*Agility dodge!* §7(Avoided " + 
                            String.format("%.1f", event.getAmount()) + ")"));
                        
                        player.m_9236_().m_7605_(player, (byte)4);
                    }
                }
            }
        }
    }
}
