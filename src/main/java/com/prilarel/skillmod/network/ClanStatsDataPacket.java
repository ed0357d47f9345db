/*
 * Carries clan-wide statistics (total level, total XP, member count, message of the day) plus
 * per-member stats from server to client. toBytes writes the scalars, then a count, then each
 * member's name, rank, total level and online flag; the buffer constructor reads them back in that
 * order. handle applies the data to whichever clan screen is open. Only ClanStatisticsScreen
 * receives the member list; the other two screens get only the scalars.
 */
package com.prilarel.skillmod.network;

import com.prilarel.skillmod.clans.ClanRank;
import com.prilarel.skillmod.client.gui.ClanManagementScreen;
import com.prilarel.skillmod.client.gui.ClanStatisticsScreen;
import com.prilarel.skillmod.client.gui.ModernClanScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ClanStatsDataPacket {
    private final int totalClanLevel;
    private final long totalClanXP;
    /**
     * memberCount is sent separately from memberStats and is never checked against the list size.
     */
    private final int memberCount;
    private final String motd;
    private final List<ClanStatisticsScreen.MemberStats> memberStats;
    
    public ClanStatsDataPacket(int totalClanLevel, long totalClanXP, int memberCount, String motd,
                               List<ClanStatisticsScreen.MemberStats> memberStats) {
        this.totalClanLevel = totalClanLevel;
        this.totalClanXP = totalClanXP;
        this.memberCount = memberCount;
        // A null motd becomes an empty string, so toBytes always has a string to write.
        this.motd = motd != null ? motd : "";
        // The list is stored as passed, without a copy. toBytes reads its size only at send time.
        this.memberStats = memberStats;
    }
    
    /**
     * Reads int, long, int, string and the member list in the same order toBytes writes them.
     */
    public ClanStatsDataPacket(FriendlyByteBuf buf) {
        this.totalClanLevel = buf.readInt();
        this.totalClanXP = buf.readLong();
        this.memberCount = buf.readInt();
        this.motd = buf.m_130277_();
        this.memberStats = new ArrayList<>();
        // The member count sits right after the motd, matching where toBytes writes
        // memberStats.size(). For example, a count of 3 means three groups of string, enum, int
        // and boolean follow.
        int count = buf.readInt();
        for (int i = 0; i < count; i++) {
            // Java evaluates constructor arguments left to right, so these four reads happen in
            // the same order as the four writes in toBytes. Reordering the arguments would break
            // decoding.
            memberStats.add(new ClanStatisticsScreen.MemberStats(buf.m_130277_(), buf.m_130066_(ClanRank.class),
                buf.readInt(), buf.readBoolean()));
        }
    }
    
    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(totalClanLevel);
        buf.writeLong(totalClanXP);
        buf.writeInt(memberCount);
        buf.m_130070_(motd);
        buf.writeInt(memberStats.size());
        for (ClanStatisticsScreen.MemberStats member : memberStats) {
            buf.m_130070_(member.playerName);
            // Paired with m_130066_(ClanRank.class) at the same position in the reading
            // constructor.
            buf.m_130068_(member.rank);
            buf.writeInt(member.totalLevel);
            buf.writeBoolean(member.online);
        }
    }
    
    public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // Updates whichever of the three clan screens is open, checking ClanManagementScreen
            // first. Otherwise the stats are dropped.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                Screen screen = Minecraft.m_91087_().f_91080_;
                if (screen instanceof ClanManagementScreen clanScreen) {
                    clanScreen.updateClanStats(totalClanLevel, totalClanXP, memberCount, motd);
                } else if (screen instanceof ModernClanScreen modernScreen) {
                    modernScreen.updateClanStats(totalClanLevel, totalClanXP, memberCount, motd);
                } else if (screen instanceof ClanStatisticsScreen statsScreen) {
                    statsScreen.updateStatistics(memberStats);
                }
            });
        });
        return true;
    }
    
    /**
     * These getters cover only the scalar fields; memberStats is used only inside handle.
     */
    public int getTotalClanLevel() {
        return totalClanLevel;
    }
    
    public long getTotalClanXP() {
        return totalClanXP;
    }
    
    public int getMemberCount() {
        return memberCount;
    }
    
    public String getMotd() {
        return motd;
    }
}
