/*
 * Tracks at most one pending clan invitation per target player in a ConcurrentHashMap and drives
 * its life. sendInvitation stores the invitation and messages both players, acceptInvitation or
 * denyInvitation takes it out of the map, and cleanupExpiredInvitations purges entries older than
 * five minutes. Accepting adds the player to the clan at RECRUIT rank through their clan
 * capability. It then notifies API listeners, sends the new data to the player's client and
 * broadcasts the join to the clan.
 */
package com.prilarel.skillmod.clans;

import com.prilarel.skillmod.api.clans.ClanAPIImpl;
import com.prilarel.skillmod.capabilities.PlayerClanCapability;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class ClanInvitationManager {
    /**
     * A snapshot of the clan's id, name and tag plus the inviter's display name, taken when the
     * invitation is made.
     */
    public static class ClanInvitation {
        private final UUID clanId;
        private final String clanName;
        private final String clanTag;
        private final String inviterName;
        private final long timestamp;

        public ClanInvitation(UUID clanId, String clanName, String clanTag, String inviterName) {
            this.clanId = clanId;
            this.clanName = clanName;
            this.clanTag = clanTag;
            this.inviterName = inviterName;
            // Expiry is measured from this construction time.
            this.timestamp = System.currentTimeMillis();
        }

        public UUID getClanId() { return clanId; }
        public String getClanName() { return clanName; }
        public String getClanTag() { return clanTag; }
        public String getInviterName() { return inviterName; }
        public long getTimestamp() { return timestamp; }

        /**
         * The test is strictly greater-than, so an invitation is still valid at exactly 300000 ms
         * and expired at 300001 ms.
         */
        public boolean isExpired() {
            // Invitations expire after 5 minutes
            return System.currentTimeMillis() - timestamp > 300000L;
        }
    }

    // Pending invitations keyed by target player UUID
    private static final Map<UUID, ClanInvitation> pendingInvitations = new ConcurrentHashMap<>();

    /**
     * Send clan invitation to target player
     */
    public static boolean sendInvitation(ServerPlayer inviter, ServerPlayer target, UUID clanId, String clanName, String clanTag) {
        // Check if target already has pending invitation
        if (hasPendingInvitation(target.m_20148_())) {
            // A target can hold only one live invitation, whatever clan it comes from. The inviter
            // is told, and nothing is stored.
            inviter.m_213846_(Component.m_237113_("§c" + target.m_7755_().getString() + " already has a pending clan invitation!"));
            return false;
        }

        // Create invitation
        ClanInvitation invitation = new ClanInvitation(clanId, clanName, clanTag, inviter.m_7755_().getString());
        // The key is the target's UUID; the inviter is remembered only by display name.
        pendingInvitations.put(target.m_20148_(), invitation);

        // Send messages to both players
        inviter.m_213846_(Component.m_237113_("§aInvitation sent to " + target.m_7755_().getString() + "!"));

        // The notice states a 5 minute window, which matches the 300000 ms in isExpired.
        target.m_213846_(Component.m_237113_("§6§l=== CLAN INVITATION ==="));
        target.m_213846_(Component.m_237113_("§e" + inviter.m_7755_().getString() + " has invited you to join clan:"));
        target.m_213846_(Component.m_237113_("§6[" + clanTag + "] §f" + clanName));
        target.m_213846_(Component.m_237113_("§aUse §6/clan accept §ato join or §c/clan deny §ato decline"));
        target.m_213846_(Component.m_237113_("§7This invitation expires in 5 minutes."));

        return true;
    }

    /**
     * Accept a clan invitation
     */
    public static boolean acceptInvitation(ServerPlayer player) {
        // The invitation is removed before the checks, so it is used up on every path below. That
        // includes the cases where it has expired, the capability is missing or the player is
        // already in a clan.
        ClanInvitation invitation = pendingInvitations.remove(player.m_20148_());
        if (invitation == null) {
            player.m_213846_(Component.m_237113_("§cYou don't have any pending clan invitations!"));
            return false;
        }

        if (invitation.isExpired()) {
            player.m_213846_(Component.m_237113_("§cYour clan invitation has expired!"));
            return false;
        }

        // Get player's clan capability
        PlayerClanCapability playerCap = player.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
        if (playerCap == null) {
            player.m_213846_(Component.m_237113_("§cClan capability not found!"));
            return false;
        }

        // Check if player is already in a clan
        if (playerCap.isInClan()) {
            player.m_213846_(Component.m_237113_("§cYou're already in a clan!"));
            return false;
        }

        // Add player to clan
        playerCap.joinClan(invitation.getClanId(), invitation.getClanName(), invitation.getClanTag(), ClanRank.RECRUIT);
        // Listeners are notified after joinClan, with the player's clan info looked up at that
        // point.
        ClanAPIImpl.notifyListeners(NewClanManager.getPlayerClanInfo(player), (l, c) -> l.onPlayerJoinedClan(c, player));

        // Sync to client
        ClanNetworking.syncClanData(player, playerCap);

        player.m_213846_(Component.m_237113_("§aYou have joined clan " + invitation.getClanTag() + " " + invitation.getClanName() + "!"));

        // Broadcast to clan
        NewClanManager.broadcastToClan(invitation.getClanId(), Component.m_237113_("§a" + player.m_7755_().getString() + " has joined the clan!"), null);

        return true;
    }

    /**
     * Deny a clan invitation
     */
    public static boolean denyInvitation(ServerPlayer player) {
        // The invitation is removed without an expiry check, so an expired one can still be
        // declined and the inviter still gets a notice.
        ClanInvitation invitation = pendingInvitations.remove(player.m_20148_());
        if (invitation == null) {
            player.m_213846_(Component.m_237113_("§cYou don't have any pending clan invitations!"));
            return false;
        }

        player.m_213846_(Component.m_237113_("§eClan invitation declined."));

        // Notify inviter
        try {
            // Looks up the inviter by the name recorded when the invitation was sent. If that
            // lookup returns null or throws, the decline still succeeds without a notice.
            ServerPlayer inviter = player.m_20194_().m_6846_().m_11255_(invitation.getInviterName());
            if (inviter != null) {
                inviter.m_213846_(Component.m_237113_("§c" + player.m_7755_().getString() + " declined your clan invitation."));
            }
        } catch (Exception e) {
            // Ignore if inviter is not online or can't be found
        }

        return true;
    }

    /**
     * Clean up expired invitations
     */
    public static void cleanupExpiredInvitations() {
        // Until this runs, expired entries stay in the map; a new invitation replaces them.
        pendingInvitations.entrySet().removeIf(entry -> entry.getValue().isExpired());
    }

    /**
     * Check if player has pending invitation
     */
    public static boolean hasPendingInvitation(UUID playerId) {
        // This is a read only: an expired entry is left in the map.
        ClanInvitation invitation = pendingInvitations.get(playerId);
        // An expired entry counts as no invitation.
        return invitation != null && !invitation.isExpired();
    }
}
