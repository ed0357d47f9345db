package com.prilarel.skillmod.events;

import com.prilarel.skillmod.data.SkillSettings;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillManager;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles Prayer skill buffs and effects: bonus health and armor,
 * damage reduction, passive healing and reduced hunger while sprinting.
 */
@Mod.EventBusSubscriber(modid = "vulireskillmod")
public class PrayerBuffHandler {
    
    /**
     * Distinct from the Hitpoints modifier UUID, so both health bonuses coexist and each is
     * replaced only by its own handler.
     */
    private static final UUID PRAYER_HEALTH_MODIFIER_UUID = UUID.fromString("a3b4c5d6-e7f8-4a1b-9c2d-3e4f5a6b7c8d");
    private static final UUID PRAYER_ARMOR_MODIFIER_UUID = UUID.fromString("b4c5d6e7-f8a1-4b2c-9d3e-4f5a6b7c8d9e");
    
    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            applyPrayerBuffs(player);
        }
    }
    
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            applyPrayerBuffs(player);
        }
    }
    
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) {
            // Update prayer buffs every 5 seconds
            if (player.m_9236_().m_46467_() % 100 == 0) {
                applyPrayerBuffs(player);
                handlePrayerHealing(player);
            }
        }
    }
    
    @SubscribeEvent
    public static void onPlayerDamaged(LivingHurtEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Check if Prayer is enabled
            if (!SkillSettings.isSkillEnabled(Skill.PRAYER)) {
                return;
            }
            
            int prayerLevel = SkillManager.getLevel(player, Skill.PRAYER);
            if (prayerLevel <= 0) return;
            
            DamageSource damageSource = event.getSource();
            
            // Reduce environmental/magic damage based on Prayer level
            if (isEnvironmentalDamage(damageSource)) {
                float reduction = getPrayerProtection(prayerLevel, 0.50f); // Up to 50% reduction
                // Example: level 99 gives a 50% reduction; level 25 gives sqrt(25/99) * 0.5, about
                // 25%.
                event.setAmount(event.getAmount() * (1.0f - reduction));
                
                // Chat feedback for noticeable protection
                if (reduction > 0.1f && player.m_9236_().m_46467_() % 60 == 0) {
                    player.m_213846_(Component.m_237113_(
                        "§eYour prayer protects you from harm! (" + Math.round(reduction * 100) + "% reduction)"
                    ));
                }
            } else {
                // Smaller bonus reduction for other damage types
                float minorReduction = getPrayerProtection(prayerLevel, 0.25f); // Up to 25% reduction
                // Level 99 gives 25%; level 25 gives about 12.6%.
                event.setAmount(event.getAmount() * (1.0f - minorReduction));
            }
        }
    }
    
    /**
     * Applies prayer-based buffs to the player.
     */
    private static void applyPrayerBuffs(ServerPlayer player) {
        // Check if Prayer is enabled
        if (!SkillSettings.isSkillEnabled(Skill.PRAYER)) {
            // Modifiers are stripped while Prayer is disabled so earlier bonuses do not linger.
            removeAllPrayerBuffs(player);
            return;
        }
        int prayerLevel = SkillManager.getLevel(player, Skill.PRAYER);
        
        // Apply health bonus from prayer level
        applyHealthBonus(player, prayerLevel);
        
        // Apply armor bonus from prayer level
        applyArmorBonus(player, prayerLevel);
    }
    
    /**
     * Removes all prayer buffs when prayer is disabled.
     */
    private static void removeAllPrayerBuffs(ServerPlayer player) {
        // Remove health bonus
        var healthAttribute = player.m_21051_(Attributes.f_22276_);
        if (healthAttribute != null) {
            healthAttribute.m_22120_(PRAYER_HEALTH_MODIFIER_UUID);
        }
        
        // Remove armor bonus
        var armorAttribute = player.m_21051_(Attributes.f_22284_);
        if (armorAttribute != null) {
            armorAttribute.m_22120_(PRAYER_ARMOR_MODIFIER_UUID);
        }
    }
    
    private static void applyHealthBonus(ServerPlayer player, int prayerLevel) {
        var healthAttribute = player.m_21051_(Attributes.f_22276_);
        if (healthAttribute == null) return;
        
        // Remove existing modifier
        healthAttribute.m_22120_(PRAYER_HEALTH_MODIFIER_UUID);
        
        // Add bonus health based on prayer level
        if (prayerLevel > 0) {
            // Floating-point division, so the bonus scales smoothly: level 15 gives 1.5 health,
            // level 99 gives 9.9.
            double healthBonus = (prayerLevel / 10.0) * 1.0; // +1 health per 10 prayer levels
            
            AttributeModifier modifier = new AttributeModifier(
                PRAYER_HEALTH_MODIFIER_UUID,
                "Prayer Health Bonus",
                healthBonus,
                AttributeModifier.Operation.ADDITION
            );
            
            healthAttribute.m_22125_(modifier);
        }
    }
    
    private static void applyArmorBonus(ServerPlayer player, int prayerLevel) {
        var armorAttribute = player.m_21051_(Attributes.f_22284_);
        if (armorAttribute == null) return;
        
        // Remove existing modifier
        armorAttribute.m_22120_(PRAYER_ARMOR_MODIFIER_UUID);
        
        // Add bonus armor based on prayer level
        if (prayerLevel > 0) {
            // Level 30 gives 1.0 armor; level 99 gives 3.3.
            double armorBonus = (prayerLevel / 15.0) * 0.5; // +0.5 armor per 15 prayer levels
            
            AttributeModifier modifier = new AttributeModifier(
                PRAYER_ARMOR_MODIFIER_UUID,
                "Prayer Armor Bonus",
                armorBonus,
                AttributeModifier.Operation.ADDITION
            );
            
            armorAttribute.m_22125_(modifier);
        }
    }
    
    /**
     * Handles prayer-based healing and hunger reduction effects.
     */
    private static void handlePrayerHealing(ServerPlayer player) {
        if (!SkillSettings.isSkillEnabled(Skill.PRAYER)) return;
        int prayerLevel = SkillManager.getLevel(player, Skill.PRAYER);
        
        if (prayerLevel < 10) return;
        
        // Passive healing while well fed
        var foodData = player.m_36324_();
        if (foodData.m_38702_() >= 18 && player.m_21223_() < player.m_21233_()) {
            // Chance to heal based on prayer level
            int healingChance = prayerLevel / 20; // Higher prayer = better chance
            if (healingChance > 0 && player.m_217043_().m_188503_(10) < healingChance) {
                player.m_5634_(0.5f); // Heal half a heart
            }
        }
        
        // Reduce hunger depletion while sprinting for high-level prayers (25+)
        if (prayerLevel >= 25 && player.m_20142_() && player.m_9236_().m_46467_() % 40 == 0) {
            // Level 50 saves 0.15; from level 100 the 0.3 cap applies.
            float hungerSaving = Math.min(0.3f, prayerLevel * 0.003f); // Up to 0.3 exhaustion removed
            // Clamped so exhaustion never goes below 0.
            foodData.m_150378_(Math.max(0, foodData.m_150380_() - hungerSaving));
        }
    }
    
    /**
     * Calculate prayer protection based on level and max protection.
     */
    private static float getPrayerProtection(int prayerLevel, float maxProtection) {
        if (prayerLevel <= 0) return 0.0f;
        
        // Protection reaches its maximum at prayer level 99
        // Formula: maxProtection * sqrt(prayerLevel / 99.0)
        float baseCurve = (float) Math.min(1.0, Math.sqrt(prayerLevel / 99.0));
        return baseCurve * maxProtection;
    }
    
    /**
     * Check if the damage source is environmental or magic damage.
     */
    private static boolean isEnvironmentalDamage(DamageSource source) {
        // Matches on damage type tags and also on substrings of the source name.
        return source.m_269533_(DamageTypeTags.f_268745_) ||
               source.m_269533_(DamageTypeTags.f_268549_) ||
               source.m_269533_(DamageTypeTags.f_268581_) ||
               source.m_269533_(DamageTypeTags.f_268419_) ||
               source.m_269533_(DamageTypeTags.f_268731_) ||
               source.m_19385_().contains("magic") || 
               source.m_19385_().contains("lava") || 
               source.m_19385_().contains("wither") ||
               source.m_19385_().contains("poison");
    }
    
    /**
     * Gets the prayer XP bonus for a player.
     * From Prayer level 30: +1% per 5 levels, up to 14%.
     */
    public static float getPrayerXPBonus(Player player) {
        int prayerLevel = SkillManager.getLevel(player, Skill.PRAYER);
        if (prayerLevel < 30) return 0.0f;
        
        // 1% bonus per 5 prayer levels after 30
        return Math.min(0.14f, ((prayerLevel - 30) / 5) * 0.01f);
    }
}
