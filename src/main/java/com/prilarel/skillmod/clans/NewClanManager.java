/*
 * Runs the server-side clan operations (creating, disbanding, inviting, leaving, promoting,
 * demoting, kicking, MOTD updates and announcements) by reading each player's clan capability and
 * the level-scoped SimpleClanRegistry. Each operation validates in a fixed order, changes the
 * capability or registry, pushes the changed capability to the affected player through
 * ClanNetworking.syncClanData, notifies ClanAPIImpl listeners and sends chat feedback. Member
 * lookups scan the players the server lists and keep those whose capability holds the clan id, so
 * membership and broadcasts follow capability state, not the registry. Nearly everything is
 * static; the lazily created instance adds only getClanOnlineMembers.
 */
package com.prilarel.skillmod.clans;

import com.prilarel.skillmod.api.clans.ClanAPIImpl;
import com.prilarel.skillmod.capabilities.PlayerClanCapability;
import com.prilarel.skillmod.data.ClanSettings;
import com.prilarel.skillmod.events.ClanChatHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewClanManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(NewClanManager.class);
    private static NewClanManager instance;

    /**
     * Yields null when the capability is not attached; callers check for it and report failure
     * instead of throwing.
     */
    private static PlayerClanCapability getClanCapNullable(ServerPlayer player) {
        LazyOptional<PlayerClanCapability> opt = player.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY);
        if (opt.isPresent()) {
            return opt.resolve().orElse(null);
        }
        return null;
    }

    public static NewClanManager getInstance() {
        if (instance == null) {
            instance = new NewClanManager();
        }
        return instance;
    }

    /**
     * Resolves the registry from the current server's level; a missing server or any exception
     * yields null, which callers turn into an unavailable message or a plain false.
     */
    private static SimpleClanRegistry getRegistry() {
        try {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) return null;
            
            ServerLevel level = server.m_129783_();
            return SimpleClanRegistry.getInstance(level);
        } catch (Exception e) {
            LOGGER.error("Error getting clan registry: {}", e.getMessage());
            return null;
        }
    }

    /**
     * Checks run in order: length bounds (a 2-character name such as "Ab" or a 6-character tag
     * such as "ABCDEF" fails), banned lists, the owner's capability and existing membership, then
     * name and tag uniqueness in the registry. The returned object carries the message; nothing is
     * sent to the player here.
     */
    public static ClanCreationResult createClan(ServerPlayer owner, String clanName, String clanTag) {
        if (clanName.length() < 3 || clanName.length() > 20) {
            return new ClanCreationResult(false, "Clan name must be 3-20 characters long");
        }
        if (clanTag.length() < 2 || clanTag.length() > 5) {
            return new ClanCreationResult(false, "Clan tag must be 2-5 characters long");
        }

        if (ClanSettings.isNameBanned(clanName)) {
            return new ClanCreationResult(false, "This clan name is not allowed");
        }
        if (ClanSettings.isTagBanned(clanTag)) {
            return new ClanCreationResult(false, "This clan tag is not allowed");
        }

        PlayerClanCapability playerClanCap = getClanCapNullable(owner);
        if (playerClanCap == null) {
            return new ClanCreationResult(false, "Unable to access player clan data");
        }

        if (playerClanCap.isInClan()) {
            return new ClanCreationResult(false, "You're already in a clan");
        }

        SimpleClanRegistry registry = getRegistry();
        if (registry == null) {
            return new ClanCreationResult(false, "Clan system not available");
        }

        if (registry.isNameTaken(clanName)) {
            return new ClanCreationResult(false, "A clan with this name already exists");
        }
        if (registry.isTagTaken(clanTag)) {
            return new ClanCreationResult(false, "A clan with this tag already exists");
        }

        // registry.createClan can still refuse with a null id after the separate uniqueness
        // checks; that case returns before the player's capability is touched.
        UUID clanId = registry.createClan(owner.m_20148_(), clanName, clanTag);
        if (clanId == null) {
            return new ClanCreationResult(false, "Failed to create clan - name or tag may be taken");
        }

        // Joining must come before the listener notification, since getPlayerClanInfo returns null
        // for a player whose capability is not in a clan.
        playerClanCap.joinClan(clanId, clanName, clanTag, ClanRank.OWNER);

        ClanNetworking.syncClanData(owner, playerClanCap);
        ClanAPIImpl.notifyListeners(getPlayerClanInfo(owner), (l, c) -> l.onClanCreated(c, owner));

        return new ClanCreationResult(true, "Clan created successfully!");
    }

    /**
     * Only a caller whose capability is in a clan and marked owner can disband; anyone else, or a
     * missing registry, gets false with no message.
     */
    public static boolean disbandClan(ServerPlayer player) {
        PlayerClanCapability playerClanCap = getClanCapNullable(player);
        if (playerClanCap != null && playerClanCap.isInClan() && playerClanCap.isOwner()) {
            SimpleClanRegistry registry = getRegistry();
            if (registry == null) return false;

            // The id, tag and name are read before the members, including the caller, are detached
            // from the clan.
            UUID clanId = playerClanCap.getClanId();
            String clanTag = playerClanCap.getClanTag();
            String clanName = playerClanCap.getClanName();

            // Fetched before the registry disbands the clan, so listeners are handed the clan's
            // info as it stood.
            SimpleClanRegistry.BasicClanInfo clanInfo = registry.getClanInfo(clanId);
            boolean disbanded = registry.disbandClan(clanId, player.m_20148_());
            if (disbanded) {
                ClanAPIImpl.notifyListeners(clanInfo, (l, c) -> l.onClanDisbanded(c, player));
                // Detaches every member found by capability, the caller included, and syncs each,
                // before the server-wide announcement.
                removeAllClanMembers(clanId);
                broadcastToServer(Component.m_237113_("§cClan " + clanTag + " " + 
                        clanName + " has been disbanded!"));
            }
            return disbanded;
        }
        return false;
    }

    /**
     * Both players need capabilities, the inviter must be in a clan and the target must not; the
     * invitation, carrying the registry's id, name and tag, is left to ClanInvitationManager,
     * whose result is returned.
     */
    public static boolean invitePlayer(ServerPlayer inviter, ServerPlayer target) {
        PlayerClanCapability inviterCap = getClanCapNullable(inviter);
        PlayerClanCapability targetCap = getClanCapNullable(target);
        
        if (inviterCap == null || targetCap == null) {
            return false;
        }

        if (!inviterCap.isInClan()) {
            inviter.m_213846_(Component.m_237113_("§cYou're not in a clan!"));
            return false;
        }

        if (targetCap.isInClan()) {
            inviter.m_213846_(Component.m_237113_("§cThat player is already in a clan!"));
            return false;
        }

        SimpleClanRegistry registry = getRegistry();
        if (registry == null) return false;

        SimpleClanRegistry.BasicClanInfo clanInfo = registry.getClanInfo(inviterCap.getClanId());
        if (clanInfo == null) return false;

        return ClanInvitationManager.sendInvitation(inviter, target, 
                clanInfo.getClanId(), clanInfo.getClanName(), clanInfo.getClanTag());
    }

    public static boolean leaveClan(ServerPlayer player) {
        PlayerClanCapability playerClanCap = getClanCapNullable(player);
        if (playerClanCap == null || !playerClanCap.isInClan()) {
            return false;
        }

        // The owner is refused with a message pointing to transfer or disband instead, and the
        // capability is left unchanged.
        if (playerClanCap.isOwner()) {
            player.m_213846_(Component.m_237113_("§cOwners cannot leave their clan! Transfer ownership or disband the clan."));
            return false;
        }

        // The name and id are read here because the capability no longer holds them after leaveClan.
        String clanName = playerClanCap.getClanName();
        UUID clanId = playerClanCap.getClanId();
        String playerName = player.m_7755_().getString();
        // Must be fetched before leaveClan, because getPlayerClanInfo returns null once the
        // capability is out of the clan; listeners thus receive the clan just left.
        SimpleClanRegistry.BasicClanInfo clanInfo = getPlayerClanInfo(player);

        playerClanCap.leaveClan();
        ClanAPIImpl.notifyListeners(clanInfo, (l, c) -> l.onPlayerLeftClan(c, player));

        ClanNetworking.syncClanData(player, playerClanCap);

        // The leaver is passed as the excluded player and gets a personal message below instead.
        broadcastToClan(clanId, Component.m_237113_("§c" + playerName + " has left the clan."), player.m_20148_());

        player.m_213846_(Component.m_237113_("§aYou have left " + clanName + "."));

        return true;
    }

    public static SimpleClanRegistry.BasicClanInfo getPlayerClanInfo(ServerPlayer player) {
        PlayerClanCapability playerClanCap = getClanCapNullable(player);
        if (playerClanCap == null || !playerClanCap.isInClan()) {
            return null;
        }

        SimpleClanRegistry registry = getRegistry();
        if (registry == null) return null;

        return registry.getClanInfo(playerClanCap.getClanId());
    }

    /**
     * Builds a new list on each call by testing every player the server lists against the clan id;
     * an error is logged and whatever was collected so far is returned, so callers never see an
     * exception from here.
     */
    public static List<ServerPlayer> getClanMembers(UUID clanId) {
        List<ServerPlayer> members = new ArrayList<>();
        try {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                for (ServerPlayer player : server.m_6846_().m_11314_()) {
                    PlayerClanCapability playerClanCap = getClanCapNullable(player);
                    if (playerClanCap != null && playerClanCap.isInClan() && 
                        clanId.equals(playerClanCap.getClanId())) {
                        members.add(player);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("Error getting clan members: {}", e.getMessage());
        }
        return members;
    }

    /**
     * Takes the id as text; a string UUID.fromString cannot parse yields an empty list.
     */
    public List<ServerPlayer> getClanOnlineMembers(String clanId) {
        try {
            return getClanMembers(UUID.fromString(clanId));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static boolean hasPermission(ServerPlayer player, ClanPermission permission) {
        PlayerClanCapability playerClanCap = getClanCapNullable(player);
        if (playerClanCap == null || !playerClanCap.isInClan()) {
            return false;
        }
        return playerClanCap.hasPermission(permission);
    }

    /**
     * The name must match a ClanPermission constant exactly, so "MODIFY_MOTD" works but
     * "modify_motd" makes valueOf throw and is reported as false.
     */
    public static boolean hasPermission(ServerPlayer player, String permissionName) {
        try {
            ClanPermission permission = ClanPermission.valueOf(permissionName);
            return hasPermission(player, permission);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean updateMotd(ServerPlayer player, String newMotd) {
        // A player outside a clan already fails here, since hasPermission returns false without a
        // clan.
        if (!hasPermission(player, "MODIFY_MOTD")) {
            return false;
        }

        PlayerClanCapability playerClanCap = getClanCapNullable(player);
        if (playerClanCap == null || !playerClanCap.isInClan()) {
            return false;
        }

        SimpleClanRegistry registry = getRegistry();
        if (registry == null) return false;

        SimpleClanRegistry.BasicClanInfo clanInfo = registry.getClanInfo(playerClanCap.getClanId());
        if (clanInfo == null) return false;

        clanInfo.setMotd(newMotd);
        registry.m_77762_();

        // Passing null as the excluded player sends the notice to every listed member, the updater
        // included.
        broadcastToClan(playerClanCap.getClanId(), 
                Component.m_237113_("§6[MOTD] §a" + player.m_7755_().getString() + " updated the clan MOTD"), null);

        return true;
    }

    /**
     * The promoter needs PROMOTE_MEMBERS, must share the target's clan and must outrank both the
     * target's current rank and the rank it would move to. Given ClanRank's permission sets only
     * OWNER and DEPUTY pass the first check; a DEPUTY (90) can lift a SERGEANT (70) to GENERAL
     * (80) but not a GENERAL to DEPUTY, since 90 is not above 90, and no one reaches OWNER this
     * way.
     */
    public static boolean promoteMember(ServerPlayer promoter, ServerPlayer target) {
        if (!hasPermission(promoter, ClanPermission.PROMOTE_MEMBERS)) {
            promoter.m_213846_(Component.m_237113_("§cYou don't have permission to promote members!"));
            return false;
        }

        PlayerClanCapability promoterCap = getClanCapNullable(promoter);
        PlayerClanCapability targetCap = getClanCapNullable(target);

        if (promoterCap == null || targetCap == null) {
            return false;
        }

        if (!promoterCap.isInClan() || !targetCap.isInClan() || 
            !promoterCap.getClanId().equals(targetCap.getClanId())) {
            promoter.m_213846_(Component.m_237113_("§cYou can only promote members of your own clan!"));
            return false;
        }

        ClanRank promoterRank = promoterCap.getPlayerRank();
        ClanRank targetRank = targetCap.getPlayerRank();

        if (!promoterRank.canManage(targetRank)) {
            promoter.m_213846_(Component.m_237113_("§cYou cannot manage someone of equal or higher rank!"));
            return false;
        }

        ClanRank nextRank = targetRank.getNextHigherRank();
        if (nextRank == null) {
            promoter.m_213846_(Component.m_237113_("§c" + target.m_7755_().getString() + " is already at the highest promotable rank!"));
            return false;
        }

        if (!promoterRank.canManage(nextRank)) {
            promoter.m_213846_(Component.m_237113_("§cYou cannot promote " + target.m_7755_().getString() + " to " + nextRank.getDisplayName() + "!"));
            return false;
        }

        // The capability gets the new rank before the sync so the client receives it, while
        // targetRank keeps the old value for the event and messages.
        targetCap.setPlayerRank(nextRank);
        ClanAPIImpl.notifyListeners(getPlayerClanInfo(target), (l, c) -> l.onPlayerPromoted(c, target, targetRank, nextRank));

        ClanNetworking.syncClanData(target, targetCap);

        String targetName = target.m_7755_().getString();
        String oldRankName = targetRank.getDisplayName();
        String newRankName = nextRank.getDisplayName();
        
        promoter.m_213846_(Component.m_237113_("§aPromoted " + targetName + " from " + oldRankName + " to " + newRankName + "!"));
        target.m_213846_(Component.m_237113_("§aYou have been promoted to " + newRankName + "!"));
        broadcastToClan(promoterCap.getClanId(), 
            Component.m_237113_("§6[PROMOTION] §a" + targetName + " has been promoted to " + newRankName + "!"), null);

        return true;
    }

    /**
     * Same gatekeeping as promotion but with DEMOTE_MEMBERS; the target moves one priority step
     * down, so a GENERAL (80) becomes SERGEANT (70), and a RECRUIT has no lower rank and is
     * refused.
     */
    public static boolean demoteMember(ServerPlayer demoter, ServerPlayer target) {
        if (!hasPermission(demoter, ClanPermission.DEMOTE_MEMBERS)) {
            demoter.m_213846_(Component.m_237113_("§cYou don't have permission to demote members!"));
            return false;
        }

        PlayerClanCapability demoterCap = getClanCapNullable(demoter);
        PlayerClanCapability targetCap = getClanCapNullable(target);

        if (demoterCap == null || targetCap == null) {
            return false;
        }

        if (!demoterCap.isInClan() || !targetCap.isInClan() ||
            !demoterCap.getClanId().equals(targetCap.getClanId())) {
            demoter.m_213846_(Component.m_237113_("§cYou can only demote members of your own clan!"));
            return false;
        }

        ClanRank demoterRank = demoterCap.getPlayerRank();
        ClanRank targetRank = targetCap.getPlayerRank();

        if (!demoterRank.canManage(targetRank)) {
            demoter.m_213846_(Component.m_237113_("§cYou cannot manage someone of equal or higher rank!"));
            return false;
        }

        if (targetRank == ClanRank.OWNER) {
            demoter.m_213846_(Component.m_237113_("§cCannot demote the clan owner!"));
            return false;
        }

        ClanRank nextRank = targetRank.getNextLowerRank();
        if (nextRank == null) {
            demoter.m_213846_(Component.m_237113_("§c" + target.m_7755_().getString() + " is already at the lowest rank!"));
            return false;
        }

        targetCap.setPlayerRank(nextRank);
        ClanAPIImpl.notifyListeners(getPlayerClanInfo(target), (l, c) -> l.onPlayerDemoted(c, target, targetRank, nextRank));
        ClanNetworking.syncClanData(target, targetCap);

        String targetName = target.m_7755_().getString();
        String oldRankName = targetRank.getDisplayName();
        String newRankName = nextRank.getDisplayName();

        demoter.m_213846_(Component.m_237113_("§aDemoted " + targetName + " from " + oldRankName + " to " + newRankName + "!"));
        target.m_213846_(Component.m_237113_("§cYou have been demoted to " + newRankName + "."));
        broadcastToClan(demoterCap.getClanId(), 
            Component.m_237113_("§6[DEMOTION] §c" + targetName + " has been demoted to " + newRankName + "."), null);

        return true;
    }

    /**
     * Requires KICK_MEMBERS, a shared clan and a strictly higher rank than the target; only the
     * target's capability is detached and synced.
     */
    public static boolean kickMember(ServerPlayer kicker, ServerPlayer target) {
        if (!hasPermission(kicker, ClanPermission.KICK_MEMBERS)) {
            kicker.m_213846_(Component.m_237113_("§cYou don't have permission to kick members!"));
            return false;
        }

        PlayerClanCapability kickerCap = getClanCapNullable(kicker);
        PlayerClanCapability targetCap = getClanCapNullable(target);

        if (kickerCap == null || targetCap == null) {
            return false;
        }

        if (!kickerCap.isInClan() || !targetCap.isInClan() ||
            !kickerCap.getClanId().equals(targetCap.getClanId())) {
            kicker.m_213846_(Component.m_237113_("§cYou can only kick members of your own clan!"));
            return false;
        }

        ClanRank kickerRank = kickerCap.getPlayerRank();
        ClanRank targetRank = targetCap.getPlayerRank();

        if (!kickerRank.canManage(targetRank)) {
            kicker.m_213846_(Component.m_237113_("§cYou cannot kick someone of equal or higher rank!"));
            return false;
        }

        if (targetRank == ClanRank.OWNER) {
            kicker.m_213846_(Component.m_237113_("§cCannot kick the clan owner!"));
            return false;
        }

        if (kicker.m_20148_().equals(target.m_20148_())) {
            kicker.m_213846_(Component.m_237113_("§cYou cannot kick yourself! Use /clan leave instead."));
            return false;
        }

        String targetName = target.m_7755_().getString();
        // Read from the kicker because the target's capability is cleared by leaveClan below.
        UUID clanId = kickerCap.getClanId();

        targetCap.leaveClan();
        // Looked up through the kicker, because the target has just left and getPlayerClanInfo
        // would return null for them.
        ClanAPIImpl.notifyListeners(getPlayerClanInfo(kicker), (l, c) -> l.onPlayerLeftClan(c, target));
        ClanNetworking.syncClanData(target, targetCap);

        kicker.m_213846_(Component.m_237113_("§aKicked " + targetName + " from the clan!"));
        target.m_213846_(Component.m_237113_("§cYou have been kicked from the clan."));
        // The kicked player is excluded since they already received their own message.
        broadcastToClan(clanId, 
            Component.m_237113_("§6[KICK] §c" + targetName + " has been kicked from the clan."), 
            target.m_20148_());

        return true;
    }

    /**
     * Announcements reuse the MODIFY_MOTD permission, which ClanRank grants only to OWNER and
     * DEPUTY; delivery is handed to ClanChatHandler.
     */
    public static boolean sendClanAnnouncement(ServerPlayer player, String message) {
        if (!hasPermission(player, ClanPermission.MODIFY_MOTD)) {
            player.m_213846_(Component.m_237113_("§cYou don't have permission to send clan announcements!"));
            return false;
        }

        PlayerClanCapability playerClanCap = getClanCapNullable(player);
        if (playerClanCap == null || !playerClanCap.isInClan()) {
            return false;
        }

        ClanChatHandler.sendClanAnnouncement(playerClanCap.getClanId(), message, player);
        return true;
    }

    /**
     * A null excludePlayer sends to everyone getClanMembers finds; otherwise only the member with
     * that UUID is skipped.
     */
    public static void broadcastToClan(UUID clanId, Component message, UUID excludePlayer) {
        List<ServerPlayer> members = getClanMembers(clanId);
        for (ServerPlayer member : members) {
            if (excludePlayer == null || !member.m_20148_().equals(excludePlayer)) {
                member.m_213846_(message);
            }
        }
    }

    /**
     * Sends to every player the server lists; failures are logged and swallowed, so disbandClan
     * still returns its result.
     */
    private static void broadcastToServer(Component message) {
        try {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                for (ServerPlayer player : server.m_6846_().m_11314_()) {
                    player.m_213846_(message);
                }
            }
        } catch (Exception e) {
            LOGGER.error("Error broadcasting to server: {}", e.getMessage());
        }
    }

    /**
     * Clears and syncs the capability of each member getClanMembers finds; players the server does
     * not list at this moment are not reached.
     */
    private static void removeAllClanMembers(UUID clanId) {
        List<ServerPlayer> members = getClanMembers(clanId);
        for (ServerPlayer member : members) {
            PlayerClanCapability playerClanCap = getClanCapNullable(member);
            if (playerClanCap != null) {
                playerClanCap.leaveClan();
                ClanNetworking.syncClanData(member, playerClanCap);
            }
        }
    }

    /**
     * Immutable pair of outcome and player-facing message returned by createClan; the message is
     * set on success as well as failure.
     */
    public static class ClanCreationResult {
        private final boolean success;
        private final String message;

        public ClanCreationResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }
}
