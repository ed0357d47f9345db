/*
 * Answers clan questions for other mods from three sources. The player's PlayerClanCapability
 * gives their own membership and rank, SimpleClanRegistry gives clan records and relations, and
 * NewClanManager handles online members, creation and invites. Registry lookups go through
 * registry(), which yields null when no server runs; every caller turns that null into an empty
 * answer or false. Clan records are wrapped in ClanInfo, which reads through to the record, so the
 * member count is fetched anew on each call. Listeners live in a static list that the clan code
 * reaches through notifyListeners.
 */
package com.prilarel.skillmod.api.clans;

import com.prilarel.skillmod.capabilities.PlayerClanCapability;
import com.prilarel.skillmod.clans.ClanPermission;
import com.prilarel.skillmod.clans.ClanRank;
import com.prilarel.skillmod.clans.NewClanManager;
import com.prilarel.skillmod.clans.SimpleClanRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * IClanAPI over the player's PlayerClanCapability, SimpleClanRegistry and NewClanManager. Member
 * counts are of online members, as the mod's own clan screens count them.
 */
public class ClanAPIImpl implements IClanAPI {

    /**
     * Copy-on-write, so a listener may unregister itself while an event is going out.
     */
    private static final List<IClanEventListener> listeners = new CopyOnWriteArrayList<>();

    /** Called by the clan code where a clan changes: tells every listener about that clan. */
    public static void notifyListeners(SimpleClanRegistry.BasicClanInfo clan, BiConsumer<IClanEventListener, IClanInfo> call) {
        // A null clan sends nothing, so callers need not check whether their lookup found the
        // clan.
        if (clan != null) {
            listeners.forEach(listener -> call.accept(listener, new ClanInfo(clan)));
        }
    }

    private static SimpleClanRegistry registry() {
        // Without a running server there is no registry; callers treat null as "no clans".
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? null : SimpleClanRegistry.getInstance(server.m_129783_());
    }

    /** The player's clan data when they are in a clan, else null. */
    private static PlayerClanCapability clanCap(Player player) {
        // A missing capability and a player in no clan both collapse to null, so each method below
        // needs only one null check.
        PlayerClanCapability cap = player.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
        return cap != null && cap.isInClan() ? cap : null;
    }

    private static Optional<IClanInfo> wrap(SimpleClanRegistry.BasicClanInfo clan) {
        return Optional.ofNullable(clan).map(ClanInfo::new);
    }

    @Override
    public boolean isInClan(Player player) {
        return clanCap(player) != null;
    }

    @Override
    public Optional<IClanInfo> getPlayerClan(Player player) {
        PlayerClanCapability cap = clanCap(player);
        // The capability holds only the clan id; the record comes from the registry, so an id the
        // registry does not know gives an empty result.
        return cap == null ? Optional.empty() : getClanById(cap.getClanId());
    }

    @Override
    public Optional<IClanInfo> getPlayerClan(UUID playerId) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // A player id the server lookup does not find gives an empty result.
        Player player = server == null ? null : server.m_6846_().m_11259_(playerId);
        return player == null ? Optional.empty() : getPlayerClan(player);
    }

    @Override
    public Optional<ClanRank> getPlayerRank(Player player) {
        return Optional.ofNullable(clanCap(player)).map(PlayerClanCapability::getPlayerRank);
    }

    @Override
    public boolean isClanOwner(Player player) {
        PlayerClanCapability cap = clanCap(player);
        return cap != null && cap.isOwner();
    }

    @Override
    public boolean hasPermission(Player player, ClanPermission permission) {
        PlayerClanCapability cap = clanCap(player);
        return cap != null && cap.hasPermission(permission);
    }

    @Override
    public boolean canManagePlayer(Player manager, Player target) {
        // areInSameClan runs first and ensures both capabilities are present and share a clan id,
        // so the two clanCap calls after it cannot yield null. Players in different clans never
        // manage each other.
        return areInSameClan(manager, target) && clanCap(manager).getPlayerRank().canManage(clanCap(target).getPlayerRank());
    }

    @Override
    public List<ClanPermission> getPlayerPermissions(Player player) {
        PlayerClanCapability cap = clanCap(player);
        // The rank's permissions are copied into a new list, so callers cannot change the rank
        // through the result.
        return cap == null ? List.of() : new ArrayList<>(cap.getPlayerRank().getPermissions());
    }

    @Override
    public Optional<IClanInfo> getClanById(UUID clanId) {
        SimpleClanRegistry registry = registry();
        return registry == null ? Optional.empty() : wrap(registry.getClanInfo(clanId));
    }

    @Override
    public Optional<IClanInfo> getClanByName(String clanName) {
        SimpleClanRegistry registry = registry();
        return registry == null ? Optional.empty() : wrap(registry.getClanByName(clanName));
    }

    @Override
    public Optional<IClanInfo> getClanByTag(String clanTag) {
        SimpleClanRegistry registry = registry();
        return registry == null ? Optional.empty() : wrap(registry.getClanByTag(clanTag));
    }

    @Override
    public List<ServerPlayer> getOnlineMembers(UUID clanId) {
        return NewClanManager.getClanMembers(clanId);
    }

    @Override
    public List<IClanInfo> getAllClans() {
        SimpleClanRegistry registry = registry();
        // The type witness makes the stream produce IClanInfo, so toList yields a List<IClanInfo>
        // rather than a list of ClanInfo.
        return registry == null ? List.of() : registry.getAllClans().stream().<IClanInfo>map(ClanInfo::new).toList();
    }

    @Override
    public boolean areAllies(UUID clanId1, UUID clanId2) {
        SimpleClanRegistry registry = registry();
        return registry != null && registry.areAllies(clanId1, clanId2);
    }

    @Override
    public boolean areAtWar(UUID clanId1, UUID clanId2) {
        SimpleClanRegistry registry = registry();
        return registry != null && registry.areAtWar(clanId1, clanId2);
    }

    @Override
    public boolean areInSameClan(Player player1, Player player2) {
        PlayerClanCapability cap1 = clanCap(player1);
        PlayerClanCapability cap2 = clanCap(player2);
        // Compares clan ids, so two players who are both outside any clan are never counted as
        // being in the same clan.
        return cap1 != null && cap2 != null && cap1.getClanId().equals(cap2.getClanId());
    }

    @Override
    public IClanCreationResult createClan(ServerPlayer player, String name, String tag) {
        // The clan is looked up only after a successful creation; the returned result holds that
        // one lookup.
        NewClanManager.ClanCreationResult result = NewClanManager.createClan(player, name, tag);
        Optional<IClanInfo> clan = result.isSuccess() ? getPlayerClan(player) : Optional.empty();
        return new IClanCreationResult() {
            @Override
            public boolean isSuccess() {
                return result.isSuccess();
            }

            @Override
            public String getMessage() {
                return result.getMessage();
            }

            @Override
            public Optional<IClanInfo> getClan() {
                return clan;
            }
        };
    }

    @Override
    public boolean invitePlayer(ServerPlayer inviter, ServerPlayer invitee) {
        return NewClanManager.invitePlayer(inviter, invitee);
    }

    @Override
    public void registerClanListener(IClanEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterClanListener(IClanEventListener listener) {
        listeners.remove(listener);
    }

    /** A clan of the registry as other mods see it. */
    private record ClanInfo(SimpleClanRegistry.BasicClanInfo clan) implements IClanInfo {
        @Override
        public UUID getClanId() {
            return clan.getClanId();
        }

        @Override
        public String getClanName() {
            return clan.getClanName();
        }

        @Override
        public String getClanTag() {
            return clan.getClanTag();
        }

        @Override
        public UUID getOwnerId() {
            return clan.getOwnerId();
        }

        @Override
        public String getMotd() {
            return clan.getMotd();
        }

        @Override
        public long getCreationTime() {
            return clan.getCreationTime();
        }

        @Override
        public int getMemberCount() {
            // Counts online members on each call, so the number changes as members log in and out.
            return NewClanManager.getClanMembers(clan.getClanId()).size();
        }

        @Override
        public int getClanLevel() {
            // The reported clan level is the hall level from the registry record.
            return clan.getHallLevel();
        }
    }
}
