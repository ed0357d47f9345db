/*
 * Appends skill requirement lines to item tooltips on the client. For a stack with a non-empty
 * skill gate, it sorts the required skill names into Combat, Gathering and Other groups. Sorting
 * uses case-insensitive matches against the group lists from GlobalSettings. The sections are
 * added in that fixed order after a blank separator. Each line shows a green tick when the
 * player's level meets the requirement, or a red cross with the player's level when it does not. A
 * final line shows the gate's rarity, or a tier notice derived from the highest required level.
 */
package com.prilarel.skillmod.client;

import com.prilarel.skillmod.data.DataDrivenRequirements;
import com.prilarel.skillmod.data.GlobalSettings;
import com.prilarel.skillmod.data.ItemRarity;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "vulireskillmod", value = Dist.CLIENT)
public class ItemTooltipHandler {

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // The event's player can be null. In that case no requirement lines are added, because
        // there are no levels to compare.
        Player player = event.getEntity();
        
        if (stack.m_41619_() || player == null) {
            return;
        }
        
        // Get item ID
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (itemId == null) {
            return;
        }
        
        // Get skill gate requirements for this item
        Optional<DataDrivenRequirements.SkillGate> gateOpt = DataDrivenRequirements.getForItem(stack.m_41720_(), itemId);
        if (gateOpt.isEmpty()) {
            return;
        }
        
        // Add multi-skill requirement tooltip
        addMultiSkillTooltip(event, gateOpt.get(), player);
    }
    
    private static void addMultiSkillTooltip(ItemTooltipEvent event, DataDrivenRequirements.SkillGate gate, Player player) {
        Map<String, Integer> requirements = gate.requiredSkills;
        
        // With no requirements, not even the leading blank separator is added.
        if (requirements.isEmpty()) {
            return;
        }
        
        // Add a separator
        event.getToolTip().add(Component.m_237119_());
        
        // Group requirements by category (combat vs tool skills)
        List<String> combatSkills = new ArrayList<>();
        List<String> toolSkills = new ArrayList<>();
        List<String> otherSkills = new ArrayList<>();
        
        // Combat is tested first, so a name present in both group lists is shown only under
        // Combat.
        List<String> combatGroup = GlobalSettings.combatSkillGroup();
        List<String> toolGroup = GlobalSettings.toolSkillGroup();
        
        // Tracks the highest required level across all skills. This value picks the tier notice
        // when no explicit rarity is set, and it stays 0 for all-zero requirements.
        int maxLevel = 0;
        
        for (Map.Entry<String, Integer> entry : requirements.entrySet()) {
            String skillName = entry.getKey();
            int requiredLevel = entry.getValue();
            maxLevel = Math.max(maxLevel, requiredLevel);
            
            if (combatGroup.stream().anyMatch(s -> s.equalsIgnoreCase(skillName))) {
                combatSkills.add(skillName);
            } else if (toolGroup.stream().anyMatch(s -> s.equalsIgnoreCase(skillName))) {
                toolSkills.add(skillName);
            } else {
                // Any name found in neither group list still appears, under the Other heading.
                otherSkills.add(skillName);
            }
        }
        
        // Add combat skills section
        addGroupSection(event, player, "Combat", combatSkills, requirements);
        
        // Add tool skills section
        addGroupSection(event, player, "Gathering", toolSkills, requirements);
        
        // Add other skills section
        addGroupSection(event, player, "Other", otherSkills, requirements);
        
        // Add rarity indicator if specified
        if (gate.rarity != null && gate.rarity != ItemRarity.COMMON) {
            // The branch excludes COMMON. Any rarity besides these three gets an empty icon,
            // leaving a leading space before the name.
            String rarityIcon = switch (gate.rarity) {
                case UNCOMMON -> "⚡";
                case RARE -> "💎";
                case LEGENDARY -> "⭐";
                default -> "";
            };
            
            Component rarityText = Component.m_237113_(rarityIcon + " " + gate.rarity.getDisplayName() + " Item")
                .m_130940_(gate.rarity.getChatFormatting());
            
            event.getToolTip().add(rarityText);
        } else if (maxLevel >= 60) {
            // Add legendary notice for high-level items without explicit rarity
            Component legendaryText = Component.m_237113_("⭐ Legendary equipment")
                .m_130940_(ChatFormatting.LIGHT_PURPLE);
            // Reached only when rarity is null or COMMON. For example, requirements of attack 45
            // and strength 62 give maxLevel 62 and this legendary line. A maximum of 45 gives the
            // high-tier line below, and anything under 40 adds no notice.
            event.getToolTip().add(legendaryText);
        } else if (maxLevel >= 40) {
            // Add high-tier notice
            Component bonusText = Component.m_237113_("⚡ High-tier equipment")
                .m_130940_(ChatFormatting.GOLD);
            event.getToolTip().add(bonusText);
        }
    }
    
    /**
     * Add a section of the tooltip for a specific group of skills
     */
    private static void addGroupSection(ItemTooltipEvent event, Player player, String groupName, 
                                     List<String> skills, Map<String, Integer> requirements) {
        // An empty group adds neither its header nor its trailing blank line.
        if (skills.isEmpty()) {
            return;
        }
        
        // Add group header
        event.getToolTip().add(Component.m_237113_(groupName + ":").m_130940_(ChatFormatting.YELLOW));
        
        // Add each skill in the group
        for (String skillName : skills) {
            // Unrecognised names are skipped after the header is already added, so a group of only
            // unknown names shows a bare header and a blank line.
            Skill skill = getSkillByName(skillName);
            if (skill == null) {
                continue;
            }
            
            // The lookup uses the exact key taken from the map, so it finds an entry even when its
            // case differs from the switch's spelling.
            int requiredLevel = requirements.get(skillName);
            int playerLevel = SkillManager.getPlayerSkills(player).getSkillData(skill).getLevel();
            
            // Equal levels pass. For example, a requirement of 40 with player level 35 gives the
            // red line "✗ Attack 40 (You: 35)".
            boolean meetsReq = playerLevel >= requiredLevel;
            ChatFormatting color = meetsReq ? ChatFormatting.GREEN : ChatFormatting.RED;
            
            // Create the requirement line
            Component reqLine = Component.m_237113_(
                (meetsReq ? "✓" : "✗") + " " + skill.getDisplayName() + " " + requiredLevel + 
                (meetsReq ? "" : " (You: " + playerLevel + ")")
            ).m_130940_(color);
            
            event.getToolTip().add(reqLine);
        }
        
        // Add separator after group
        event.getToolTip().add(Component.m_237119_());
    }
    
    /**
     * Unlike the name switch in ItemStackRenderer, this one also maps "excavation". It lower-cases
     * the name first, accepts "defense" and "hp" as aliases, and returns null for anything else.
     */
    private static Skill getSkillByName(String name) {
        return switch (name.toLowerCase()) {
            case "attack" -> Skill.ATTACK;
            case "strength" -> Skill.STRENGTH;
            case "defence", "defense" -> Skill.DEFENCE;
            case "hitpoints", "hp" -> Skill.HITPOINTS;
            case "ranged" -> Skill.RANGED;
            case "prayer" -> Skill.PRAYER;
            case "mining" -> Skill.MINING;
            case "excavation" -> Skill.EXCAVATION;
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
}
