package com.prilarel.skillmod.events;

import com.prilarel.skillmod.data.DataDrivenRequirements;
import com.prilarel.skillmod.data.SkillRequirements;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillEventHandler;
import com.prilarel.skillmod.skills.SkillManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Handles item usage requirements - preventing players from using items they don't have level for.
 * 
 * Only armor wearing is restricted.
 */
@Mod.EventBusSubscriber(modid = "vulireskillmod")
public class ItemUsageHandler {

	/**
	 * Block breaking is not restricted by item requirements.
	 * Players can use any tool for mining.
	 * Item requirements only apply to wearing armor, not breaking blocks.
	 */
	@SubscribeEvent
	public static void onBlockBreak(BlockEvent.BreakEvent event) {
		// This handler and the other three above it return without cancelling or changing their
		// events.
		if (!(event.getPlayer() instanceof ServerPlayer)) return;
		// No item requirements for block breaking - allow all tools to be used
	}

	/**
	 * Weapon use is not restricted.
	 * Players can use any weapon for attacking.
	 * Item requirements only apply to wearing armor, not attacking or using weapons.
	 */
	@SubscribeEvent
	public static void onAttackEntity(AttackEntityEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer)) return;
		// No item requirements for attacking - allow all weapons to be used
	}

	/**
	 * Item use is not restricted.
	 * Players can use any item (except armor, which is restricted separately).
	 * Item requirements only apply to wearing armor, not using items.
	 */
	@SubscribeEvent
	public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
		if (!(event.getEntity() instanceof ServerPlayer)) return;
		
		// No item requirements for using items - allow all items to be used
		// This applies to consumables, tools, and all non-armor items
	}

	/**
	 * Block interaction is not restricted.
	 * Players can interact with any block.
	 * Item requirements only apply to wearing armor, not interacting with blocks.
	 */
	@SubscribeEvent
	public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
		if (!(event.getEntity() instanceof ServerPlayer)) return;
		
		// No item requirements for block interaction - allow all blocks to be interacted with
	}

	/**
	 * Prevent armor from being worn if player lacks requirements
	 */
	@SubscribeEvent
	public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) return;

		// If combat requirements are disabled, skip enforcement entirely
		if (!SkillRequirements.isCombatRequirementsEnabled()) return;
		
		ItemStack newItem = event.getTo();
		// Taking armour off, which leaves an empty stack, is never checked.
		if (newItem.m_41619_()) return;
		
		EquipmentSlot slot = event.getSlot();
		
		// Only check armor slots
		if (slot.m_20743_() != EquipmentSlot.Type.ARMOR) return;
		
		// The item is already in the slot when this event fires, so the slot is cleared and the
		// stack handed back rather than the change being blocked.
		if (!checkItemRequirement(player, newItem, "wear")) {
			// Remove the armor they tried to equip
			player.m_8061_(slot, ItemStack.f_41583_);
			// Try to return it to inventory, or drop at feet
			if (!player.m_150109_().m_36054_(newItem)) {
				player.m_36176_(newItem, false);
			}
		}
	}

	/**
	 * Generic helper to check item requirements and send appropriate message.
	 * @return true if player meets requirement, false otherwise
	 */
	private static boolean checkItemRequirement(ServerPlayer player, ItemStack item, String action) {
		// Check the data-driven SkillGate for this item; no gate means no requirement
		var itemLoc = ForgeRegistries.ITEMS.getKey(item.m_41720_());
		// Items with no registry key have no requirement.
		if (itemLoc == null) return true;

		var jsonGate = DataDrivenRequirements.getForItem(item.m_41720_(), itemLoc);
		if (jsonGate.isPresent()) {
			var gate = jsonGate.get();
			var req = gate.requiredSkills;
			List<String> missingJson = new ArrayList<>();
			for (var e : req.entrySet()) {
				Skill skill = getSkillByName(e.getKey());
				// Skill names the switch does not recognise are skipped, so a misspelled name
				// drops that requirement rather than blocking the item.
				if (skill == null) continue;
				int requiredLevel = e.getValue();
				int playerLevel = SkillManager.getPlayerSkills(player).getSkillData(skill).getLevel();
				if (playerLevel < requiredLevel) {
					missingJson.add(skill.getDisplayName() + " level " + requiredLevel + " (your " + skill.getDisplayName().toLowerCase() + ": " + playerLevel + ")");
					// Emit insufficient-level event for the first missing skill only
					if (missingJson.size() == 1) {
						// Every missing skill is listed in the chat message, but the
						// insufficient-level event fires only for the first one found.
						SkillEventHandler.onInsufficientLevel(player, skill, requiredLevel, playerLevel);
					}
				}
			}
			if (missingJson.isEmpty()) return true;
			// If data-driven gate fails, send contextual message
			String missingStrJson = String.join(", ", missingJson);
			// Example: "You need Defence level 20 (your defence: 5), Attack level 10 (your attack:
			// 3) to wear Iron Chestplate".
			Component msgJson = Component.m_237113_("You need " + missingStrJson + " to " + action + " " + item.m_41611_().getString()).m_130940_(ChatFormatting.RED);
			player.m_213846_(msgJson);
			return false;
		}

		// Items without a data-driven gate are always allowed.
		return true;
	}

	/**
	 * Helper to get skill by string name
	 */
	private static Skill getSkillByName(String name) {
		// Matching ignores case, and "defense" and "hp" are accepted as aliases.
		switch (name.toLowerCase()) {
			case "attack": return Skill.ATTACK;
			case "strength": return Skill.STRENGTH;
			case "defence": case "defense": return Skill.DEFENCE;
			case "hitpoints": case "hp": return Skill.HITPOINTS;
			case "ranged": return Skill.RANGED;
			case "prayer": return Skill.PRAYER;
			case "mining": return Skill.MINING;
			case "woodcutting": return Skill.WOODCUTTING;
			case "fishing": return Skill.FISHING;
			case "farming": return Skill.FARMING;
			case "agility": return Skill.AGILITY;
			case "cooking": return Skill.COOKING;
			case "fletching": return Skill.FLETCHING;
			case "firemaking": return Skill.FIREMAKING;
			case "crafting": return Skill.CRAFTING;
			case "smithing": return Skill.SMITHING;
			case "construction": return Skill.CONSTRUCTION;
			case "herblore": return Skill.HERBLORE;
			case "thieving": return Skill.THIEVING;
			case "slayer": return Skill.SLAYER;
			default: return null;
		}
	}
}
