package com.prilarel.skillmod.network;

import com.prilarel.skillmod.capabilities.PlayerClanCapability;
import com.prilarel.skillmod.clans.NewClanManager;
import com.prilarel.skillmod.clans.SimpleClanRegistry;
import com.prilarel.skillmod.client.gui.ClanStatisticsScreen;
import com.prilarel.skillmod.skills.SkillManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server request from the clan screens. The server answers with a ClanStatsDataPacket
 * built from the sender's clan.
 */
public class RequestClanStatsPacket {

    public RequestClanStatsPacket() {
    }

    public RequestClanStatsPacket(FriendlyByteBuf buf) {
        // No data to read
    }

    public void toBytes(FriendlyByteBuf buf) {
        // No data to write
    }

    public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                PlayerClanCapability clanCap = player.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
                SimpleClanRegistry.BasicClanInfo clanInfo = NewClanManager.getPlayerClanInfo(player);
                // Senders outside any clan, or whose clan is not in the registry, get no reply.
                if (clanCap != null && clanCap.isInClan() && clanInfo != null) {
                    // Totals are summed over the online members, the same players the member list
                    // shows, so the screen's average (total level / member count) stays
                    // consistent.
                    List<ServerPlayer> members = NewClanManager.getClanMembers(clanCap.getClanId());
                    int totalLevel = 0;
                    long totalXP = 0;
                    List<ClanStatisticsScreen.MemberStats> memberStats = new ArrayList<>();
                    for (ServerPlayer member : members) {
                        totalLevel += SkillManager.getTotalLevel(member);
                        PlayerClanCapability memberCap = member.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
                        if (memberCap != null) {
                            // Each member's XP contributed to the clan.
                            totalXP += memberCap.getTotalClanXP();
                            memberStats.add(new ClanStatisticsScreen.MemberStats(member.m_7755_().getString(),
                                memberCap.getPlayerRank(), SkillManager.getTotalLevel(member), true));
                        }
                    }
                    ModNetworking.sendToPlayer(
                        new ClanStatsDataPacket(totalLevel, totalXP, members.size(), clanInfo.getMotd(), memberStats), player);
                }
            }
        });
        return true;
    }
}
