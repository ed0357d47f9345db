package com.prilarel.skillmod.events;

import com.prilarel.skillmod.config.SkillConfig;
import com.prilarel.skillmod.data.DataDrivenXP;
import com.prilarel.skillmod.data.SkillSpecificSettings;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BambooStalkBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.CactusBlock;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.SugarCaneBlock;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Grants Construction XP for placing blocks, with optional 'expertise save' refunds.
 */
@Mod.EventBusSubscriber(modid = "vulireskillmod")
public final class ConstructionActivityHandler {

	private ConstructionActivityHandler() {}

	// Anti-spam: prevent farming XP by spamming same block
	private static final long COOLDOWN_MS = 3000L; // 3 seconds per block type
	/**
	 * Holds each player's block id mapped to the time of its last XP-granting placement, in ms.
	 * The inner maps are concurrent as well; entries go only when the player logs out.
	 */
	private static final ConcurrentHashMap<UUID, Map<String, Long>> cooldowns = new ConcurrentHashMap<>();

	@SubscribeEvent
	public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) return;

		Block block = event.getPlacedBlock().m_60734_();
		ResourceLocation key = ForgeRegistries.BLOCKS.getKey(block);
		if (key == null) return;
		String blockId = key.toString();

		// Check cooldown
		UUID playerId = player.m_20148_();
		long now = System.currentTimeMillis();
		// Cooldowns are tracked per block id, so switching between two block types never waits.
		Map<String, Long> playerCooldowns = cooldowns.computeIfAbsent(playerId, k -> new ConcurrentHashMap<>());
		Long lastPlaced = playerCooldowns.get(blockId);
		// Example: last placed at 10,000 ms and now is 12,500 ms, so 2,500 < 3,000 and the block
		// is still on cooldown.
		boolean onCooldown = lastPlaced != null && (now - lastPlaced) < COOLDOWN_MS;

		if (!onCooldown) {
			// Query DataDrivenXP for this block's construction XP
			int xp = DataDrivenXP.getBlockXP("construction", block, key);
			// If no explicit mapping exists, grant a default that is lower for very common ground blocks
			boolean isCommonBlock = blockId.contains("dirt") || blockId.contains("cobblestone") || blockId.contains("sand") || blockId.contains("gravel") || blockId.contains("netherrack") || blockId.contains("stone");
			// Zero means no explicit mapping. The common-block test matches substrings, so any id
			// containing "stone", such as "sandstone", gets 3 instead of 15.
			if (xp == 0) {
				xp = isCommonBlock ? 3 : 15;
			}
			// A negative mapping stays negative and grants nothing. The cooldown is stamped only
			// when XP is granted, so such blocks never start one.
			if (xp > 0) {
				boolean leveledUp = SkillActivityHandler.addExperienceWithConfigIfEnabled(player, Skill.CONSTRUCTION, xp);
				if (!leveledUp) {
					// apply custom scaling if not awarded directly
					int scaledXP = SkillConfig.calculateXP(Skill.CONSTRUCTION, xp);
					SkillActivityHandler.awardXPIfEnabled(player, Skill.CONSTRUCTION, scaledXP);
				}
				playerCooldowns.put(blockId, now);
			}
		} else {
			// Show cooldown feedback with remaining time
			if (lastPlaced != null) {
				long elapsed = now - lastPlaced;
				// Example: 1,200 ms elapsed leaves 1,800 ms, which is shown as "1.8s".
				long remaining = COOLDOWN_MS - elapsed;
				if (remaining > 0) {
					double seconds = remaining / 1000.0;
					String timeStr;
					if (seconds >= 10) {
						timeStr = String.format("%.0fs", Math.ceil(seconds));
					} else {
						timeStr = String.format("%.1fs", seconds);
					}
					player.m_5661_(
						Component.m_237113_("Construction XP cooldown: " + timeStr)
							.m_130940_(ChatFormatting.GRAY),
						true
					);
				}
			}
		}

		// Check if this block is a crop/seed - if so, skip save chance
		boolean isCropOrSeed = block instanceof CropBlock 
			|| block instanceof StemBlock 
			|| block instanceof BushBlock
			|| block instanceof CocoaBlock
			|| block instanceof NetherWartBlock
			|| block instanceof SugarCaneBlock
			|| block instanceof CactusBlock
			|| block instanceof BambooStalkBlock;
		
		// Crops/seeds never get a save chance
		if (isCropOrSeed) return;

		// Expertise: small chance to refund the placed block (anti-exploit: only when not creative)
		int level = SkillManager.getLevel(player, Skill.CONSTRUCTION);
		
		// Save chance scales with level, capped by SkillSpecificSettings
		SkillSpecificSettings.ConstructionSettings settings = SkillSpecificSettings.getConstructionSettings();
		// The save roll runs whether or not XP was granted, so placements during the cooldown can
		// still refund; only the crop and plant types above are excluded. Example: level 20 at
		// 0.005 per level gives 0.1, unless maxSaveChance is lower.
		double saveChance = Math.min(settings.maxSaveChance, level * settings.saveChancePerLevel);
		
		if (!player.m_7500_() && player.m_9236_().f_46441_.m_188500_() < saveChance) {
			// try to refund the item we just placed
			Item placedItem = event.getPlacedBlock().m_60734_().m_5456_();
			if (placedItem != Items.f_41852_) {
				// Defer refund so it happens after inventory updates from block placement
				refundBlockLater(player, placedItem, level);
			}
		}
	}
	
	/**
	 * Delay refund to ensure it happens after inventory updates from block placement.
	 */
	private static void refundBlockLater(ServerPlayer player, Item placedItem, int level) {
		MinecraftServer server = player.m_20194_();
		if (server == null) return;
		
		// Only the UUID goes into the task, which resolves the player again when it runs; if they
		// have left or been removed, nothing is given.
		UUID playerUuid = player.m_20148_();
		
		server.execute(() -> {
			ServerPlayer p = server.m_6846_().m_11259_(playerUuid);
			if (p != null && !p.m_213877_()) {
				ItemStack returned = new ItemStack(placedItem, 1);
				// Use giveOrDrop to handle full inventory
				if (SkillActivityHandler.giveOrDrop(p, returned)) {
					p.m_213846_(Component.m_237113_("§6Construction expertise saved a block! (Level: " + level + ")"));
				}
			}
		});
	}
	
	/**
	 * Clean up cooldowns when player disconnects.
	 */
	@SubscribeEvent
	public static void onPlayerDisconnect(PlayerEvent.PlayerLoggedOutEvent event) {
		UUID playerId = event.getEntity().m_20148_();
		// A player who rejoins starts with no cooldowns, and the map does not grow across
		// sessions.
		cooldowns.remove(playerId);
	}
}
