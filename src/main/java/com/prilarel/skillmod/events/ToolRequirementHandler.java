/*
 * Enforces datapack skill-level requirements on block breaking, attacking and right-click item use
 * on the server. Each handler looks up a requirement gate for the block or held item and narrows
 * its skill map to skills with enforcement enabled; for items the map is also narrowed to skills
 * relevant to the activity. It then checks whether the player falls short on any remaining skill.
 * On a shortfall, the gate's onFail, or the domain default, decides between cancelling the action
 * and allowing it with a potion penalty; either way a red, per-player debounced message listing
 * the filtered requirements is sent. Skill keys are resolved through one alias table used at every
 * step.
 */
package com.prilarel.skillmod.events;

import com.prilarel.skillmod.data.DataDrivenRequirements;
import com.prilarel.skillmod.data.GlobalSettings;
import com.prilarel.skillmod.data.SkillRequirements;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "vulireskillmod")
public class ToolRequirementHandler {
    
    // Define what types of skills are used for different activities
    private enum SkillActivity {
        /**
         * Kept only for skills in the configured combat group; used by attacks and by
         * canUseItemForActivity when asked for combat.
         */
        COMBAT,         // Using weapons for combat (attacking)
        /**
         * Kept only for skills in the configured tool group; reached only through the two public
         * methods, never from an event in this class.
         */
        TOOL_USE,       // Using weapons/tools for non-combat (foraging, food, general interaction)
        /**
         * Keeps every enforced skill; both right-click events use it.
         */
        GENERAL         // General activities like right-clicking
    }
    
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Only check if a player is breaking the block
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;

        // Check if the player is trying to break a block they don't meet requirements for
        Block block = event.getState().m_60734_();
        // A block without a registry key skips every check and breaks normally.
        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(block);
        if (blockId != null) {
            var gateOpt = DataDrivenRequirements.getForBlock(block, blockId);
            if (gateOpt.isPresent()) {
                var gate = gateOpt.get();
                // Holds every enforced requirement of the gate, not only the unmet ones, so the
                // message also lists levels the player already meets.
                var missing = filterRequirementsByEnforcement(gate.requiredSkills);
                if (!missing.isEmpty()) {
                    // Only tested against null; null means every listed level is met and the break
                    // proceeds untouched.
                    var fail = firstFailingRequirement(player, missing);
                    if (fail != null) {
                        // Create custom message with player's current levels
                        DataDrivenRequirements.OnFail of = gate.onFail != null
                            ? gate.onFail
                            : DataDrivenRequirements.domainDefault(DataDrivenRequirements.Domain.BLOCKS);
                        sendRequirementMessage(player, of.message, missing);
                        // BLOCK cancels the break; any other mode lets the block break and applies
                        // the penalty effect for 100 ticks at amplifier 1.
                        if (of.mode == DataDrivenRequirements.FailMode.BLOCK) {
                            event.setCanceled(true);
                            return;
                        } else {
                            // Apply penalties to discourage actions
                            player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 1, false, true));
                        }
                    }
                }
            }
        }
        
        // If blocked, the event will be canceled; otherwise natural behavior proceeds.
    }
    
    @SubscribeEvent
    public static void onPlayerAttack(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // If combat requirements are disabled globally, skip attack checks
        if (SkillRequirements.isCombatRequirementsEnabled()) {
            // Only the main-hand stack is checked, and an empty hand always passes.
            ItemStack mainHand = player.m_21205_();
            // The attack is cancelled only on a BLOCK-mode failure; penalty-mode failures return
            // true and the attack lands with the effect applied.
            if (!checkToolRequirementForActivity(player, mainHand, SkillActivity.COMBAT)) {
                event.setCanceled(true);
            }
        }
    }
    
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // General tool requirement checks can be disabled globally as well
        if (SkillRequirements.isToolRequirementsEnabled()) {
            ItemStack itemStack = event.getItemStack();
            if (!checkToolRequirementForActivity(player, itemStack, SkillActivity.GENERAL)) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // General tool requirement checks can be disabled globally as well
        if (SkillRequirements.isToolRequirementsEnabled()) {
            ItemStack itemStack = event.getItemStack();
            if (!checkToolRequirementForActivity(player, itemStack, SkillActivity.GENERAL)) {
                event.setCanceled(true);
            }
        }
    }
    
    /**
     * Returns false only when a failing gate is in BLOCK mode; a penalty-mode failure still
     * returns true after messaging and applying an effect chosen by item class, so callers cancel
     * only on false.
     */
    private static boolean checkToolRequirementForActivity(ServerPlayer player, ItemStack itemStack, SkillActivity activity) {
        // If no item in hand, no requirement
        if (itemStack.m_41619_()) return true;
        
        Item item = itemStack.m_41720_();
        
        // Check for item requirements from datapack
        ResourceLocation datapackItemId = ForgeRegistries.ITEMS.getKey(item);
        if (datapackItemId != null) {
            var gateOpt = DataDrivenRequirements.getForItem(item, datapackItemId);
            if (gateOpt.isPresent()) {
                var gate = gateOpt.get();
                // Unlike block breaks, the item path also drops skills outside the activity's
                // group, so a sword gated on mining is not checked when it is used for an attack.
                Map<String, Integer> missing = filterRequirementsByActivity(gate.requiredSkills, activity);
                if (!missing.isEmpty()) {
                    var fail = firstFailingRequirement(player, missing);
                    if (fail != null) {
                        DataDrivenRequirements.OnFail of = gate.onFail != null
                            ? gate.onFail
                            : DataDrivenRequirements.domainDefault(DataDrivenRequirements.Domain.ITEMS);
                        sendRequirementMessage(player, of.message, missing);
                        if (of.mode == DataDrivenRequirements.FailMode.BLOCK) {
                            return false;
                        } else {
                            // Apply a penalty based on the item type
                            if (item instanceof SwordItem || item instanceof AxeItem) {
                                // For weapons, apply weakness effect when used
                                player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 1, false, true));
                            } else if (item instanceof PickaxeItem || item instanceof ShovelItem || item instanceof HoeItem) {
                                player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 1, false, true));
                            } else {
                                // Generic penalty for other types
                                player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1, false, true));
                            }
                            return true; // Allow usage but with penalties
                        }
                    }
                }
            }
        }
        
        return true;
    }
    
    /**
     * Checks tool requirements for non-combat tool use, messaging the player on failure.
     */
    public static boolean checkToolUseWithMessage(ServerPlayer player, ItemStack itemStack) {
        // Follows the same rule as the event handlers: penalty-mode failures message the player,
        // apply the effect and still return true.
        return checkToolRequirementForActivity(player, itemStack, SkillActivity.TOOL_USE);
    }
    
    /**
     * Public method for checking item usage in different contexts (like food, combat, etc.)
     */
    public static boolean canUseItemForActivity(ServerPlayer player, ItemStack itemStack, boolean isCombatActivity) {
        // Unlike the private check, this sends no message, applies no effect and ignores the
        // onFail mode: any unmet filtered requirement returns false.
        SkillActivity activity = isCombatActivity ? SkillActivity.COMBAT : SkillActivity.TOOL_USE;
        
        if (itemStack.m_41619_()) return true;
        
        Item item = itemStack.m_41720_();
        
        // Check if this item requires skill levels from datapack configuration
        var id = ForgeRegistries.ITEMS.getKey(item);
        if (id == null) return true;
        var gateOpt = DataDrivenRequirements.getForItem(item, id);
        if (gateOpt.isEmpty()) return true;
        var gate = gateOpt.get();
        var required = filterRequirementsByActivity(gate.requiredSkills, activity);
        if (required.isEmpty()) return true;
        var fail = firstFailingRequirement(player, required);
        return fail == null;
    }
    
    /**
     * Filter requirements to only include skills whose enforcement is enabled.
     */
    private static Map<String, Integer> filterRequirementsByEnforcement(Map<String, Integer> allRequirements) {
        Map<String, Integer> filtered = new HashMap<>();
        
        for (var req : allRequirements.entrySet()) {
            // Lowercasing is only for the lookup; kept entries retain their original key spelling,
            // and keys with no alias match are dropped, so an unknown skill name never gates
            // anything.
            String skill = req.getKey().toLowerCase();
            Skill mapped = mapAliasToSkill(skill);
            if (mapped == null) continue;
            if (!SkillRequirements.isEnforcementEnabled(mapped)) continue;
            filtered.put(req.getKey(), req.getValue());
        }

        return filtered;
    }
    
    /**
     * Filter requirements to only include those relevant for the given activity.
     * Validates only relevant requirements based on what the player is doing.
     */
    private static Map<String, Integer> filterRequirementsByActivity(Map<String, Integer> allRequirements, SkillActivity activity) {
        Map<String, Integer> filtered = new HashMap<>();
        
        for (var req : allRequirements.entrySet()) {
            String skill = req.getKey().toLowerCase();
            Skill mapped = mapAliasToSkill(skill);
            if (mapped == null) continue;
            if (!SkillRequirements.isEnforcementEnabled(mapped)) continue;
            // An alias key such as "hp" is kept under COMBAT only if the combat group lists it
            // directly or under a spelling accepted by isCombatSkill.
            boolean includeRequirement = switch (activity) {
                case COMBAT -> isCombatSkill(skill);
                case TOOL_USE -> isToolSkill(skill);
                case GENERAL -> true; // General actions can consider any skill
            };

            if (includeRequirement) {
                filtered.put(req.getKey(), req.getValue());
            }
        }

        return filtered;
    }
    
    /**
     * Check if a skill is combat-related
     */
    private static boolean isCombatSkill(String skill) {
        List<String> list = GlobalSettings.combatSkillGroup();
        // Matches case-insensitively against the configured group and also accepts a short key
        // when the group holds the long form, for example key "range" against group entry
        // "ranged"; the short-form tests use equals, so they rely on the caller having lowercased
        // the key. Aliases not listed here, such as "melee" or "archery", match only if the group
        // names them directly.
        return list.stream().anyMatch(s -> s.equalsIgnoreCase(skill) ||
                (skill.equals("range") && s.equalsIgnoreCase("ranged")) ||
                (skill.equals("defense") && s.equalsIgnoreCase("defence")) ||
                (skill.equals("hp") && s.equalsIgnoreCase("hitpoints")) ||
                (skill.equals("health") && s.equalsIgnoreCase("hitpoints")));
    }

    /**
     * Check if a skill is tool/general-utility-related
     */
    private static boolean isToolSkill(String skill) {
        List<String> list = GlobalSettings.toolSkillGroup();
        // Same scheme as the combat check, with "endurance" accepted for a group entry "agility"
        // and "alchemy" for "herblore".
        return list.stream().anyMatch(s -> s.equalsIgnoreCase(skill) ||
                (skill.equals("endurance") && s.equalsIgnoreCase("agility")) ||
                (skill.equals("alchemy") && s.equalsIgnoreCase("herblore")));
    }
    
    /**
     * Returns the first unmet requirement in the map's iteration order, which for these HashMaps
     * is unspecified; every caller only tests the result for null.
     */
    private static Map.Entry<Skill,Integer> firstFailingRequirement(ServerPlayer player, Map<String,Integer> required) {
        for (var e : required.entrySet()) {
            Skill s = mapAliasToSkill(e.getKey());
            if (s == null) continue;
            int lvl = SkillManager.getLevel(player, s);
            if (lvl < e.getValue()) return Map.entry(s, e.getValue());
        }
        return null;
    }

    /**
     * Last text sent to a player and the game tick at which it was sent, used for debouncing.
     */
    private record LastMsg(String text, long tick) {}
    
    /**
     * One entry per player, overwritten each time a message is actually sent.
     */
    private static final Map<UUID, LastMsg> LAST_MESSAGES = new HashMap<>();

    private static void sendRequirementMessage(ServerPlayer player, String message, Map<String,Integer> required) {
        String reqList = formatRequirementList(required, player);
        // A null message gets a default sentence; otherwise each {list} placeholder is replaced,
        // and a message without one is sent unchanged.
        String formatted = message == null
            ? ("Requires " + reqList + ".")
            : message.replace("{list}", reqList);
        int debounce = GlobalSettings.requirementMessageDebounceTicks();
        if (debounce > 0) {
            long gameTime = player.m_9236_().m_46467_();
            var last = LAST_MESSAGES.get(player.m_20148_());
            // Suppressed only when identical text repeats inside the window: with debounce 40 and
            // a send at tick 1000, the same text is dropped at 1030 and sent at 1040, which moves
            // the timestamp. Different text is sent at once and restarts the window, and a
            // debounce of zero or less turns this off.
            if (last != null && last.text.equals(formatted) && gameTime - last.tick < debounce) {
                return; // Debounced
            }
            LAST_MESSAGES.put(player.m_20148_(), new LastMsg(formatted, gameTime));
        }
        player.m_213846_(Component.m_237113_(formatted).m_130940_(ChatFormatting.RED));
    }

    private static String formatRequirementList(Map<String,Integer> required, ServerPlayer player) {
        // The copy follows the input map's iteration order, so the listed order is that of the
        // HashMap passed in.
        var ordered = new LinkedHashMap<String, Integer>();
        for (var e : required.entrySet()) ordered.put(e.getKey(), e.getValue());
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (var e : ordered.entrySet()) {
            Skill s = mapAliasToSkill(e.getKey());
            // Keys with no alias match are skipped without leaving a stray separator, because
            // first is only cleared after an entry is appended.
            if (s == null) continue;
            if (!first) sb.append(", ");
            first = false;
            int playerLvl = SkillManager.getLevel(player, s);
            // For a display name Mining, a required level of 30 and a player level of 12, this
            // appends "Mining 30 (your mining: 12)".
            sb.append(s.getDisplayName()).append(" ").append(e.getValue())
              .append(" (your ").append(s.getDisplayName().toLowerCase(Locale.ROOT)).append(": ").append(playerLvl).append(")");
        }
        return sb.toString();
    }

    private static Skill mapAliasToSkill(String key) {
        // Lowercases with Locale.ROOT so matching does not depend on the default locale; unknown
        // keys return null, and every caller skips them.
        String k = key.toLowerCase(Locale.ROOT);
        return switch (k) {
            case "attack", "melee" -> Skill.ATTACK;
            case "strength" -> Skill.STRENGTH;
            case "ranged", "range", "archery" -> Skill.RANGED;
            case "defence", "defense" -> Skill.DEFENCE;
            case "hitpoints", "hp", "health" -> Skill.HITPOINTS;
            case "mining" -> Skill.MINING;
            case "woodcutting" -> Skill.WOODCUTTING;
            case "farming" -> Skill.FARMING;
            case "fishing" -> Skill.FISHING;
            case "cooking" -> Skill.COOKING;
            case "crafting" -> Skill.CRAFTING;
            case "smithing" -> Skill.SMITHING;
            case "fletching" -> Skill.FLETCHING;
            case "firemaking" -> Skill.FIREMAKING;
            case "agility", "endurance" -> Skill.AGILITY;
            case "herblore", "alchemy" -> Skill.HERBLORE;
            default -> null;
        };
    }
}
