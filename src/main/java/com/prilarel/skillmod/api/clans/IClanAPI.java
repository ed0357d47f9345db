/*
 * Declares the clan service reached through PrilarelSkillAPI.getClanAPI. It covers membership and
 * rank queries, permission checks, clan lookup by id, name or tag, and ally and war relations
 * between two clan ids. Creating clans and inviting players require a ServerPlayer, while queries
 * accept any Player. Lookups return Optional, so callers handle the absent case explicitly instead
 * of receiving null.
 */
package com.prilarel.skillmod.api.clans;

import com.prilarel.skillmod.clans.ClanPermission;
import com.prilarel.skillmod.clans.ClanRank;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public interface IClanAPI {
    
    boolean isInClan(Player player);
    /**
     * Overloaded on Player and UUID, so a clan can be looked up from just a stored player id.
     */
    Optional<IClanInfo> getPlayerClan(Player player);
    Optional<IClanInfo> getPlayerClan(UUID playerId);
    Optional<ClanRank> getPlayerRank(Player player);
    boolean isClanOwner(Player player);
    
    
    boolean hasPermission(Player player, ClanPermission permission);
    boolean canManagePlayer(Player manager, Player target);
    List<ClanPermission> getPlayerPermissions(Player player);
    
    
    Optional<IClanInfo> getClanById(UUID clanId);
    Optional<IClanInfo> getClanByName(String clanName);
    Optional<IClanInfo> getClanByTag(String clanTag);
    /**
     * Returns ServerPlayer rather than Player, since only members connected to the server are
     * listed.
     */
    List<ServerPlayer> getOnlineMembers(UUID clanId);
    List<IClanInfo> getAllClans();
    
    
    boolean areAllies(UUID clanId1, UUID clanId2);
    boolean areAtWar(UUID clanId1, UUID clanId2);
    boolean areInSameClan(Player player1, Player player2);
    
    
    /**
     * Returns a result object instead of a boolean, so a failure can carry a message. On success,
     * getClan can hold the new clan.
     */
    IClanCreationResult createClan(ServerPlayer player, String name, String tag);
    boolean invitePlayer(ServerPlayer inviter, ServerPlayer invitee);
    void registerClanListener(IClanEventListener listener);
    void unregisterClanListener(IClanEventListener listener);
    
    
    interface IClanInfo {
        UUID getClanId();
        String getClanName();
        String getClanTag();
        UUID getOwnerId();
        String getMotd();
        long getCreationTime();
        int getMemberCount();
        int getClanLevel();
    }
    
    
    interface IClanCreationResult {
        boolean isSuccess();
        String getMessage();
        Optional<IClanInfo> getClan();
    }
    
    
    /**
     * All callbacks default to doing nothing. Promotion and demotion events pass both the old and
     * the new ClanRank.
     */
    interface IClanEventListener {
        default void onClanCreated(IClanInfo clan, ServerPlayer owner) {}
        default void onClanDisbanded(IClanInfo clan, ServerPlayer owner) {}
        default void onPlayerJoinedClan(IClanInfo clan, ServerPlayer player) {}
        default void onPlayerLeftClan(IClanInfo clan, ServerPlayer player) {}
        default void onPlayerPromoted(IClanInfo clan, ServerPlayer player, ClanRank oldRank, ClanRank newRank) {}
        default void onPlayerDemoted(IClanInfo clan, ServerPlayer player, ClanRank oldRank, ClanRank newRank) {}
    }
}
