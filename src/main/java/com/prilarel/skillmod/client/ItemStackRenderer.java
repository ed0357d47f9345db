/*
 * Runs before an item tooltip is rendered and compares the local player's skill levels with the
 * hovered item's data-driven skill gate. It exits early when there is no stack, player, registry
 * id or gate. Otherwise it walks the gate's skill-to-level map, converting each name through the
 * local name switch. It stops at the first skill whose player level is below the requirement.
 */
package com.prilarel.skillmod.client;

import com.prilarel.skillmod.data.DataDrivenRequirements;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillManager;

import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Client-side hook run before item tooltips are rendered; checks whether the
 * player meets the skill requirements of the hovered item.
 */
@Mod.EventBusSubscriber(modid = "vulireskillmod", value = Dist.CLIENT)
public class ItemStackRenderer {

    @SubscribeEvent
    public static void onRenderTooltip(RenderTooltipEvent.Pre event) {
        // This is called before the tooltip is rendered
        ItemStack stack = event.getItemStack();
        if (stack.m_41619_()) return;

        Player player = Minecraft.m_91087_().f_91074_;
        // Without a local client player there are no skill levels to compare against.
        if (player == null) return;

        // Get item ID
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (itemId == null) return;
        
        // Get skill gate requirements for this item
        Optional<DataDrivenRequirements.SkillGate> gateOpt = DataDrivenRequirements.getForItem(stack.m_41720_(), itemId);
        // Items with no registered skill gate carry no requirements to check.
        if (gateOpt.isEmpty()) return;

        // Check if player meets requirements
        boolean hasAllRequirements = true;
        // Maps a skill name, as written in the data, to the minimum level the player needs.
        Map<String, Integer> requirements = gateOpt.get().requiredSkills;
        
        for (Map.Entry<String, Integer> entry : requirements.entrySet()) {
            String skillName = entry.getKey();
            int requiredLevel = entry.getValue();
            
            // Get the skill object from the name
            Skill skill = getSkillByName(skillName);
            // Names the switch below does not recognise are skipped, so they can never count as an
            // unmet requirement.
            if (skill == null) continue;
            
            int playerLevel = SkillManager.getPlayerSkills(player).getSkillData(skill).getLevel();
            
            // The comparison is strict, so an equal level passes. For example, required 30 with
            // player level 29 sets the flag false and the loop stops without checking the
            // remaining skills.
            if (playerLevel < requiredLevel) {
                hasAllRequirements = false;
                break;
            }
        }
    }
    
    /**
     * Helper method to convert skill name to Skill enum
     */
    private static Skill getSkillByName(String name) {
        // The name is lower-cased first, so "Mining" and "MINING" both resolve to MINING.
        // "defense" and "hp" are accepted as aliases, and any other name yields null.
        return switch (name.toLowerCase()) {
            case "attack" -> Skill.ATTACK;
            case "strength" -> Skill.STRENGTH;
            case "defence", "defense" -> Skill.DEFENCE;
            case "hitpoints", "hp" -> Skill.HITPOINTS;
            case "ranged" -> Skill.RANGED;
            case "prayer" -> Skill.PRAYER;
            case "mining" -> Skill.MINING;
            case "woodcutting" -> Skill.WOODCUTTING;
            case "fishing" -> Skill.FISHING;
            case "farming" -> Skill.FARMING;
            case "agility" -> Skill.AGILITY;
            case "cooking" -> Skill.COOKING;
            case "fletching" -> Skill.FLETCHING;
            case "firemaking" -> Skill.FIREMAKING;
            case "crafting" -> Skill.CRAFTING;
            case "smithing" -> Skill.SMITHING;
            case "construction" -> Skill.CONSTRUCTION;
            case "herblore" -> Skill.HERBLORE;
            case "thieving" -> Skill.THIEVING;
            case "slayer" -> Skill.SLAYER;
            default -> null;
        };
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
    }
}
