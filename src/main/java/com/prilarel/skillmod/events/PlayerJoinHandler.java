/*
 * Runs on the server when a player logs in, respawns or logs out, and keeps skill-related state in
 * step. On login it can hand out the skill codex and, when Slayer is enabled, the slayer book. It
 * then picks one chat message based on what was handed out, syncs skill and clan data to the
 * client, pushes any skill progress into the leaderboard, applies the Hitpoints health modifier
 * and starts an asynchronous backup. Respawn reapplies the health modifier and resyncs skill and
 * clan data. Logout saves the backup synchronously, drops its cache entry and clears per-player
 * runtime state.
 */
package com.prilarel.skillmod.events;

import com.prilarel.skillmod.capabilities.PlayerClanCapability;
import com.prilarel.skillmod.capabilities.PlayerSkillCapability;
import com.prilarel.skillmod.clans.ClanNetworking;
import com.prilarel.skillmod.data.CombatBonusSettings;
import com.prilarel.skillmod.data.GlobalSettings;
import com.prilarel.skillmod.data.SkillSettings;
import com.prilarel.skillmod.leaderboard.LeaderboardManager;
import com.prilarel.skillmod.registry.ModItems;
import com.prilarel.skillmod.skills.PlayerSkillData;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillEventHandler;
import com.prilarel.skillmod.skills.SkillManager;
import com.prilarel.skillmod.skills.SkillNetworking;
import com.prilarel.skillmod.util.SkillDataBackup;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles player join, respawn and logout events.
 */
@Mod.EventBusSubscriber(modid = "vulireskillmod")
public class PlayerJoinHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(PlayerJoinHandler.class);
    /**
     * A fixed identifier lets each call find and remove the previous Hitpoints modifier before
     * adding a new one, so repeated logins and respawns replace the bonus instead of stacking it.
     */
    private static final UUID HITPOINTS_MODIFIER_UUID = UUID.fromString("621DB27C-E398-355B-B634-123456789ABC");
    private static final String HITPOINTS_MODIFIER_NAME = "Skill Hitpoints Bonus";

    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players are handled; for any other entity the event does nothing.
        if (event.getEntity() instanceof ServerPlayer player) {
            // Debug logging of the player's skill data
            if (LOGGER.isDebugEnabled()) {
                // If the capability is absent nothing is logged; skills still at level 1 with 0 XP
                // are skipped, so only trained skills are listed.
                player.getCapability(PlayerSkillCapability.PLAYER_SKILLS).ifPresent(skillData -> {
                    LOGGER.debug("Player {} joined - Total Level {} ({} XP)", player.m_7755_().getString(), 
                        skillData.getTotalLevel(), skillData.getTotalExperience());
                    for (Skill skill : Skill.values()) {
                        int level = skillData.getLevel(skill);
                        int xp = skillData.getExperience(skill);
                        if (level > 1 || xp > 0) {
                            LOGGER.debug("  {} = level {} ({} XP)", skill.getDisplayName(), level, xp);
                        }
                    }
                });
            }
            
            // Consolidated book giving logic
            boolean giveStarterBook = GlobalSettings.giveStarterBook();
            // Both flags are declared without a value and assigned exactly once on every branch
            // below, which keeps them effectively final so the message lambda further down can
            // capture them.
            boolean hasSkillBook;
            boolean hasSlayerBook;
            
            // When the setting is off, both flags end up false, so no book message is sent at all,
            // not even the welcome message.
            if (giveStarterBook) {
                // Check and give skill codex for new or returning players
                if (player.m_150109_().m_18947_(ModItems.SKILL_BOOK.get()) == 0) {
                    // Player doesn't have codex yet, give one
                    ItemStack skillBook = new ItemStack(ModItems.SKILL_BOOK.get());
                    // If the inventory cannot take the book, the book is spawned as a dropped item
                    // one block above the player's position, so the player still receives it.
                    if (!player.m_150109_().m_36054_(skillBook)) {
                        ItemEntity itemEntity = new ItemEntity(
                            player.m_9236_(),
                            player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                            skillBook
                        );
                        player.m_9236_().m_7967_(itemEntity);
                    }
                    // This is true whenever a codex was handed out during this login, whether it
                    // went into the inventory or onto the ground; false means the player already
                    // carried one.
                    hasSkillBook = true;
                } else {
                    hasSkillBook = false;
                }
                
                // Check and give slayer book for players (if slayer skill is enabled)
                if (SkillSettings.isSkillEnabled(Skill.SLAYER)) {
                    // This is the same handout as for the codex, and it runs only while Slayer is
                    // enabled; a disabled Slayer skill always leaves the flag false.
                    if (player.m_150109_().m_18947_(ModItems.SLAYER_BOOK.get()) == 0) {
                        // Player doesn't have slayer book yet, give one
                        ItemStack slayerBook = new ItemStack(ModItems.SLAYER_BOOK.get());
                        if (!player.m_150109_().m_36054_(slayerBook)) {
                            ItemEntity slayerItemEntity = new ItemEntity(
                                player.m_9236_(),
                                player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                                slayerBook
                            );
                            player.m_9236_().m_7967_(slayerItemEntity);
                        }
                        hasSlayerBook = true;
                    } else {
                        hasSlayerBook = false;
                    }
                } else {
                    hasSlayerBook = false;
                }
            } else {
                hasSkillBook = false;
                hasSlayerBook = false;
            }
            
            // Send a welcome message to new players or a restoration message for given books
            player.getCapability(PlayerSkillCapability.PLAYER_SKILLS).ifPresent(skillData -> {
                // Every skill starts at level 1, so a new player's total level is the skill count.
                boolean isNewPlayer = skillData.getTotalLevel() == Skill.values().length;
                
                // The cases are tried in order. Example: a new player with Slayer enabled receives
                // both books, so both flags are true, but only the welcome message is sent, and it
                // names both books itself. A returning player who still had the codex but lacked
                // the slayer book gets only the Slayer message.
                if (isNewPlayer && hasSkillBook) {
                    // Send welcome message for completely new players getting their first books
                    sendWelcomeMessage(player);
                } else if (hasSkillBook && hasSlayerBook) {
                    // Send consolidated book restoration message for returning players
                    net.minecraft.network.chat.Component message = net.minecraft.network.chat.Component.m_237113_("§eYour essential Skill Book and Slayer Book have been restored!");
                    player.m_213846_(message);
                } else if (hasSkillBook) {
                    // Send Skill Book restoration message for returning players
                    net.minecraft.network.chat.Component message = net.minecraft.network.chat.Component.m_237113_("§eYour Skill Book has been restored!");
                    player.m_213846_(message);
                } else if (hasSlayerBook) {
                    // Send Slayer Book restoration message for returning players
                    net.minecraft.network.chat.Component message = net.minecraft.network.chat.Component.m_237113_("§eYour Slayer Book has been restored!");
                    player.m_213846_(message);
                }
            });
            
            // Sync player skill data to client
            SkillNetworking.syncPlayerSkills(player);
            
            // Update leaderboard entry with current skill data
            player.getCapability(PlayerSkillCapability.PLAYER_SKILLS).ifPresent(skillData -> {
                // The leaderboard instance is looked up from the player's server for each login.
                LeaderboardManager leaderboard = LeaderboardManager.getInstance(player.m_20194_());
                for (Skill skill : Skill.values()) {
                    int level = skillData.getLevel(skill);
                    int experience = skillData.getExperience(skill);
                    if (level > 1 || experience > 0) { // Only update if they have some progress
                        // Entries are keyed by the player's UUID and carry the current display
                        // name alongside the level and XP of that skill.
                        leaderboard.updatePlayerEntry(player.m_20148_(), player.m_5446_().getString(), skill, level, experience);
                    }
                }
            });
            
            // Sync clan data to client
            ClanNetworking.syncClanData(player);
            
            // Apply health bonus from Hitpoints level
            applyHealthBonuses(player);
            
            // Login uses the asynchronous backup save, while logout below uses the synchronous
            // one.
            SkillDataBackup.savePlayerDataAsync(player);
        }
    }
    
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Reapply health bonus after respawn
            applyHealthBonuses(player);
            
            // Debug logging of the player's skill data
            if (LOGGER.isDebugEnabled()) {
                player.getCapability(PlayerSkillCapability.PLAYER_SKILLS).ifPresent(skillData -> {
                    LOGGER.debug("Player {} respawned - Total Level {} ({} XP)", player.m_7755_().getString(), 
                        skillData.getTotalLevel(), skillData.getTotalExperience());
                });
            }
            
            // Re-sync skill data after respawn
            SkillNetworking.syncPlayerSkills(player);
            
            // Also sync clan data after respawn
            player.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).ifPresent(clanData -> {
                ClanNetworking.syncClanData(player);
            });
        }
    }
    
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The synchronous save runs first, then the cached backup entry for this UUID is
            // dropped, then runtime state is reset.
            SkillDataBackup.savePlayerData(player);
            SkillDataBackup.clearCache(player.m_20148_());
            
            // Clean up runtime state
            SkillEventHandler.onPlayerDisconnect(player.m_20148_());
        }
    }
    
    /**
     * Checks if a player already has a skill book.
     */
    private static boolean hasSkillBook(ServerPlayer player) {
        // Walks every inventory slot by index and returns on the first stack whose item is the
        // skill book; if no slot matches, including when every slot is empty, the result is false.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41720_() == ModItems.SKILL_BOOK.get()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Checks if a player already has a slayer book.
     */
    private static boolean hasSlayerBook(ServerPlayer player) {
        // Same slot-by-slot scan as the skill book check, comparing each stack against the slayer
        // book item instead.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41720_() == ModItems.SLAYER_BOOK.get()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Sends a welcome message with information about the skill system to new players.
     */
    private static void sendWelcomeMessage(ServerPlayer player) {
        // Prints a block of chat lines framed by a gold border line at the top and bottom.
        player.m_213846_(Component.m_237113_("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
            .m_130940_(ChatFormatting.GOLD));
        player.m_213846_(Component.m_237113_("\ud83c\udfaf Welcome to the Skill System! \ud83c\udfaf")
            .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        
        // The Slayer setting is read here again rather than passed in, and it decides both the
        // book sentence and the extra Slayer hint line.
        boolean slayerEnabled = SkillSettings.isSkillEnabled(Skill.SLAYER);
        
        if (slayerEnabled) {
            player.m_213846_(Component.m_237113_("You've been given a ")
                .m_130940_(ChatFormatting.WHITE)
                .m_7220_(Component.m_237113_("Skill Codex").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_(" and ").m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_("Slayer Book").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("!").m_130940_(ChatFormatting.WHITE)));
        } else {
            player.m_213846_(Component.m_237113_("You've been given a ")
                .m_130940_(ChatFormatting.WHITE)
                .m_7220_(Component.m_237113_("Skill Codex").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("!").m_130940_(ChatFormatting.WHITE)));
        }
        
        player.m_213846_(Component.m_237113_("\ud83d\udcd6 Right-click your Skill Book to view your progress")
            .m_130940_(ChatFormatting.YELLOW));
        
        if (slayerEnabled) {
            player.m_213846_(Component.m_237113_("\u2694\ufe0f Right-click your Slayer Book to accept combat quests")
                .m_130940_(ChatFormatting.RED));
        }
        
        player.m_213846_(Component.m_237113_("\u2b50 Gain experience by: mining, woodcutting, fighting, crafting, and more!")
            .m_130940_(ChatFormatting.GREEN));
        player.m_213846_(Component.m_237113_("\ud83c\udfc6 Reach level 99 in all 21 skills to become a master!")
            .m_130940_(ChatFormatting.LIGHT_PURPLE));
        player.m_213846_(Component.m_237113_("\ud83d\udca1 Use /skills to view your levels, /clan for clan commands")
            .m_130940_(ChatFormatting.GRAY));
        player.m_213846_(Component.m_237113_("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
            .m_130940_(ChatFormatting.GOLD));
    }
    
    /**
     * Apply health bonuses based on player's Hitpoints level.
     * Each Hitpoints level provides +2 HP (1 heart).
     */
    public static void applyHealthBonuses(ServerPlayer player) {
        // The health bonus depends only on the current Hitpoints level and the configured cap, so
        // calling this again with unchanged values gives the same result.
        int hitpointsLevel = SkillManager.getLevel(player, Skill.HITPOINTS);
        AttributeInstance maxHealthAttribute = player.m_21051_(Attributes.f_22276_);
        
        // If the player has no max-health attribute, nothing changes, and any existing modifier is
        // left in place.
        if (maxHealthAttribute != null) {
            // Current and maximum health are read before the old modifier is removed, so the
            // full-health check below compares against the maximum as it was before this call.
            float healthBefore = player.m_21223_();
            float maxHealthBefore = player.m_21233_();
            
            // Remove existing modifier if present
            maxHealthAttribute.m_22120_(HITPOINTS_MODIFIER_UUID);
            
            // Calculate health bonus: +2 HP per level
            double healthBonus = hitpointsLevel * 2.0;
            
            // Cap the bonus based on configured maximum hearts
            int maxHitpointsBonus = CombatBonusSettings.maxHitpointsBonus();
            // Example: Hitpoints level 20 gives 40 HP, and a cap of 15 hearts allows 30 HP, so 30
            // HP is applied; at level 10 the 20 HP bonus is under the cap and is used as is.
            double maxHealthBonus = maxHitpointsBonus * 2.0; // Convert hearts to health points
            healthBonus = Math.min(healthBonus, maxHealthBonus);
            
            // A cap of 0 or below, or a level of 0 or below, makes the bonus not positive, so no
            // modifier is added and the one removed above stays gone.
            if (healthBonus > 0) {
                AttributeModifier modifier = new AttributeModifier(
                    HITPOINTS_MODIFIER_UUID,
                    HITPOINTS_MODIFIER_NAME,
                    healthBonus,
                    AttributeModifier.Operation.ADDITION
                );
                
                maxHealthAttribute.m_22125_(modifier);
                
                // Fill health if the player was at full health before the bonus
                if (healthBefore >= maxHealthBefore) {
                    // A player at full health is topped up to the new maximum; for example, a
                    // player at 20 of 20 before a 30 HP bonus, with no other modifiers, ends at 50
                    // of 50. A wounded player keeps the same health value.
                    player.m_21153_(player.m_21233_());
                }
                
                if (LOGGER.isDebugEnabled()) {
                    // The capping note compares the uncapped bonus with the cap, so it appears
                    // only when the level alone would exceed the limit.
                    String cappingInfo = hitpointsLevel * 2.0 > maxHealthBonus ? " (capped at " + maxHitpointsBonus + " hearts)" : "";
                    LOGGER.debug("Applied +{} health bonus to {} (Hitpoints level {}){}", 
                        healthBonus, player.m_7755_().getString(), hitpointsLevel, cappingInfo);
                }
            }
        }
    }
}
