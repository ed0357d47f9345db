package com.prilarel.skillmod.clans;

import com.prilarel.skillmod.capabilities.PlayerClanCapability;
import com.prilarel.skillmod.gui.ClanBankMenu;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages clan bank containers for all clans
 * Each clan gets one persistent container that all members can access
 */
public class ClanBankManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClanBankManager.class);

    // Store containers per clan
    private static final Map<UUID, ClanBankContainer> activeContainers = new HashMap<>();

    /**
     * Open the clan bank for a player
     */
    public static boolean openClanBank(ServerPlayer player) {
        PlayerClanCapability clanCap = player.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY)
            .orElse(null);

        // Membership is checked before the permission, so a player outside any clan gets the clan
        // message, not the permission one.
        if (clanCap == null || !clanCap.isInClan()) {
            player.m_213846_(Component.m_237113_("§cYou must be in a clan to access the clan bank!"));
            return false;
        }

        if (!NewClanManager.hasPermission(player, ClanPermission.VIEW_BANK)) {
            player.m_213846_(Component.m_237113_("§cYou don't have permission to access the clan bank!"));
            return false;
        }

        UUID clanId = clanCap.getClanId();

        try {
            // Get or create the bank container for this clan
            ClanBankContainer bankContainer = activeContainers.computeIfAbsent(clanId, ClanBankContainer::new);

            // Open the bank menu
            NetworkHooks.openScreen(player, new MenuProvider() {
                @Override
                public Component m_5446_() {
                    return Component.m_237113_("Clan Bank");
                }

                @Override
                public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player playerEntity) {
                    // The menu wraps the shared container. The clan id is also written into the
                    // buffer sent to the client when the screen opens.
                    return new ClanBankMenu(containerId, playerInventory, clanId, bankContainer);
                }
            }, buf -> buf.m_130077_(clanId));

            player.m_213846_(Component.m_237113_("§aOpened clan bank!"));
            return true;
        } catch (Exception e) {
            // Any failure is reported to the player with its message, and the method returns
            // false.
            e.printStackTrace();
            player.m_213846_(Component.m_237113_("§cError opening clan bank: " + e.getMessage()));
            return false;
        }
    }

    /**
     * Remove a clan's bank storage (when clan is deleted)
     */
    public static void removeClanBank(UUID clanId) {
        // The stored contents go first, then the cached container is dropped even if players are
        // still viewing it.
        ClanBankStorage storage = ClanBankStorage.get();
        storage.removeBankContents(clanId);
        activeContainers.remove(clanId);
    }

    /**
     * Clean up any cached/open containers for a clan
     */
    public static void cleanupContainer(UUID clanId) {
        ClanBankContainer container = activeContainers.get(clanId);
        // A container with viewers stays cached; calling again after they leave removes it.
        if (container != null && container.viewers.isEmpty()) {
            // No viewers, remove from cache
            activeContainers.remove(clanId);
        }
    }
}
