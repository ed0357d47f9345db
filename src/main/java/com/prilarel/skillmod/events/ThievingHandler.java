/*
 * Turns a sneaking player's main-hand interaction with a tagged living entity into a pickpocket
 * attempt on the server. Success is rolled from the thieving level and either rewards loot and
 * experience or applies a debuff. Both entity-interact events route into one shared routine, so
 * the same checks, cooldown and outcome apply whichever event fires. A shared map keyed by target
 * UUID stores the game time at which each target may next be tried. It is written on every attempt
 * that passes the gates, whether that attempt succeeds or fails.
 */
package com.prilarel.skillmod.events;

import com.prilarel.skillmod.data.DataDrivenThieving;
import com.prilarel.skillmod.data.SkillSettings;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillManager;
import com.prilarel.skillmod.tags.ModTags;

import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "vulireskillmod")
public class ThievingHandler {
    /**
     * Used for the loot and coin rolls only; the success roll uses the player's own random source
     * instead.
     */
    private static final Random RNG = new Random();
    /**
     * Keyed by the target's UUID, not the player's, so once any player tries a target, every
     * player waits out that target's cooldown; values are absolute game times, not durations.
     */
    private static final Map<UUID, Long> TARGET_COOLDOWNS = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        handlePickpocketCommon(event.getEntity(), event.getHand(), event.getTarget(), event);
    }

    @SubscribeEvent
    public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        handlePickpocketCommon(event.getEntity(), event.getHand(), event.getTarget(), event);
    }

    /**
     * Each gate returns without cancelling, so ordinary interaction goes ahead for anything that
     * is not a valid attempt; only once all gates pass is the event cancelled, on success and
     * failure alike.
     */
    private static void handlePickpocketCommon(Player actor, InteractionHand hand, Entity target, PlayerInteractEvent eventForCancel) {
        if (!(actor instanceof ServerPlayer player)) return;
        if (!SkillSettings.isSkillEnabled(Skill.THIEVING)) return;

        // Only attempt with the main hand
        if (hand != InteractionHand.MAIN_HAND) return;

        // Allowed targets are defined by the pickpocket targets entity tag and require sneaking.
        if (!(target instanceof LivingEntity livingTarget)) return;
        if (!player.m_6047_()) return;
        if (!livingTarget.m_6095_().m_204039_(ModTags.Entities.PICKPOCKET_TARGETS)) return;

        long gameTime = player.m_284548_().m_46467_();
        // A target never tried defaults to 0 and is therefore available at once.
        long availableAt = TARGET_COOLDOWNS.getOrDefault(livingTarget.m_20148_(), 0L);
        if (gameTime < availableAt) return;

        // Success chance scales with thieving level
        int thievingLevel = SkillManager.getLevel(player, Skill.THIEVING);
        // Example: level 30 gives 0.40 + 0.15 = 0.55; the bonus reaches its 0.45 cap at level 90,
        // so any level from 90 on gives 0.85.
        double successChance = 0.40 + Math.min(0.45, thievingLevel * 0.005); // 40% -> 85%
        boolean success = player.m_217043_().m_188500_() < successChance;
        // Per-target cooldown, shortened by thieving level
        int baseCooldown = 80; // 4 seconds base
        int reduction = Math.min(40, thievingLevel);
        // Cooldown in ticks is 80 minus the level, with the reduction capped at 40: level 10 gives
        // 70, and level 40 or higher gives 40.
        int effectiveCooldown = Math.max(20, baseCooldown - reduction);
        TARGET_COOLDOWNS.put(livingTarget.m_20148_(), gameTime + effectiveCooldown);

        if (success) {
            // Default experience is 10 plus one per five whole levels (level 27 gives 15); a
            // matching tier with positive xp replaces it outright.
            int xpGain = 10 + (thievingLevel / 5);
            Optional<DataDrivenThieving.Tier> tierOpt = DataDrivenThieving.getTierForLevel(thievingLevel);
            if (tierOpt.isPresent()) {
                DataDrivenThieving.Tier tier = tierOpt.get();
                if (tier.xp > 0) xpGain = tier.xp;
                if (!tier.loot.isEmpty()) {
                    // Weighted pick where weights below 1 count as 1, so every entry can be
                    // chosen: with weights 3 and 1 the total is 4, rolls 0 to 2 pick the first
                    // entry and roll 3 the second.
                    int total = 0; for (var e : tier.loot) total += Math.max(1, e.weight);
                    int roll = RNG.nextInt(Math.max(1, total));
                    int acc = 0;
                    for (var entry : tier.loot) {
                        acc += Math.max(1, entry.weight);
                        if (roll < acc) {
                            Item item = ForgeRegistries.ITEMS.getValue(entry.itemId);
                            if (item != null) {
                                // Count is uniform over min..max inclusive; if max is below min
                                // the bound becomes 1 and the count is always min.
                                int count = entry.min + RNG.nextInt(Math.max(1, entry.max - entry.min + 1));
                                ItemStack stack = new ItemStack(item, count);
                                // The second call receives the stack only when the first returns
                                // false.
                                if (!player.m_36356_(stack)) {
                                    player.m_36176_(stack, false);
                                }
                            }
                            // Stops after the chosen entry even if its item id is not registered,
                            // so an unknown id gives nothing rather than a reroll.
                            break;
                        }
                    }
                } else if (RNG.nextInt(100) < 20) {
                    // A tier with no loot entries gets the same 20% chance of one to three coins
                    // as the case where no tier matches.
                    ItemStack coin = new ItemStack(Items.f_42587_, 1 + RNG.nextInt(3));
                    if (!player.m_36356_(coin)) player.m_36176_(coin, false);
                }
            } else {
                // Fallback to legacy random loot
                if (RNG.nextInt(100) < 20) {
                    ItemStack coin = new ItemStack(Items.f_42587_, 1 + RNG.nextInt(3));
                    if (!player.m_36356_(coin)) player.m_36176_(coin, false);
                }
            }
            SkillManager.addExperienceWithConfig(player, Skill.THIEVING, xpGain);
            player.m_21011_(hand, true);
            player.m_213846_(Component.m_237113_("Pickpocket successful."));
        } else {
            // Failure: brief debuff and exhaustion
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 0, false, true));
            player.m_36399_(0.4F);
            player.m_213846_(Component.m_237113_("Pickpocket failed."));
        }

        // Cancel default entity interaction
        eventForCancel.setCanceled(true);
    }
}
