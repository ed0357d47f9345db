package com.prilarel.skillmod.events;

import com.prilarel.skillmod.capabilities.PlayerClanCapability;
import com.prilarel.skillmod.clans.NewClanManager;
import com.prilarel.skillmod.clans.SimpleClanRegistry;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles new clan system join events and MOTD display
 */
@Mod.EventBusSubscriber(modid = "vulireskillmod")
public class NewClanJoinHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(NewClanJoinHandler.class);

    /**
     * Show MOTD when player logs in (if they're in a clan)
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players get clan messages.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Any exception is logged by message only so login is never interrupted.
        try {
            // Show MOTD if player is in a clan
            showClanMotd(player);

            // Update player activity for clan system
            updatePlayerActivity(player);

        } catch (Exception e) {
            LOGGER.error("Error in new clan join handler: {}", e.getMessage());
        }
    }

    /**
     * Show clan MOTD to player if they're in a clan
     */
    private static void showClanMotd(ServerPlayer player) {
        try {
            // Get player clan info using existing capability system
            PlayerClanCapability playerClanCap = player.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
            // orElse(null) covers a missing capability; both cases count as not in a clan.
            if (playerClanCap == null || !playerClanCap.isInClan()) {
                return; // Player not in a clan
            }

            // Get clan info from simple registry
            SimpleClanRegistry.BasicClanInfo clanInfo = NewClanManager.getPlayerClanInfo(player);
            // The capability may report a clan the registry has no entry for; then nothing is
            // shown, not even the welcome line.
            if (clanInfo == null) {
                return; // Clan not found in simple registry
            }

            // Show MOTD if it exists
            String motd = clanInfo.getMotd();
            // Blank or whitespace-only MOTDs are skipped, but the welcome line is still sent.
            if (motd != null && !motd.trim().isEmpty()) {
                // Empty lines frame the MOTD block; § codes in these literals set chat colours.
                player.sendSystemMessage(Component.literal(""));
                player.sendSystemMessage(Component.literal("§6=== " + clanInfo.getClanTag() + " Clan MOTD ==="));
                player.sendSystemMessage(Component.literal(motd));
                player.sendSystemMessage(Component.literal(""));
            }

            // Show basic clan info
            String rankDisplay = playerClanCap.getPlayerRank().getDisplayName();
            player.sendSystemMessage(Component.literal(
                    "§aWelcome back to clan " + clanInfo.getClanName() +
                            " as " + rankDisplay + "!"));

        } catch (Exception e) {
            LOGGER.error("Error showing clan MOTD: {}", e.getMessage());
        }
    }

    /**
     * Update player activity in clan using existing system
     */
    private static void updatePlayerActivity(ServerPlayer player) {
        // Errors here are swallowed without logging.
        try {
            PlayerClanCapability playerClanCap = player.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
            if (playerClanCap != null && playerClanCap.isInClan()) {
                playerClanCap.updateActivity();
            }
        } catch (Exception e) {
            // Silent failure
        }
    }
}
