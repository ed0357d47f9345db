package com.prilarel.skillmod.network;

import com.prilarel.skillmod.client.gui.ClanManagementScreen;
import com.prilarel.skillmod.client.gui.ModernClanScreen;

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
    private final int memberCount;
    private final String motd;
    
    public ClanStatsDataPacket(int totalClanLevel, long totalClanXP, int memberCount, String motd) {
        this.totalClanLevel = totalClanLevel;
        this.totalClanXP = totalClanXP;
        this.memberCount = memberCount;
        // A null motd is replaced with an empty string. This means encode always writes a string
        // and the client never sees null.
        this.motd = motd != null ? motd : "";
    }
    
    /**
     * Reads int, long, int, string in the same order toBytes writes them.
     */
    public ClanStatsDataPacket(FriendlyByteBuf buf) {
        this.totalClanLevel = buf.readInt();
        this.totalClanXP = buf.readLong();
        this.memberCount = buf.readInt();
        this.motd = buf.m_130277_();
    }
    
    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(totalClanLevel);
        buf.writeLong(totalClanXP);
        buf.writeInt(memberCount);
        buf.m_130070_(motd);
    }
    
    public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // Updates whichever of the two clan screens is open, checking ClanManagementScreen
            // first. Otherwise the stats are dropped.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                Screen screen = Minecraft.m_91087_().f_91080_;
                if (screen instanceof ClanManagementScreen clanScreen) {
                    clanScreen.updateClanStats(totalClanLevel, totalClanXP, memberCount, motd);
                } else if (screen instanceof ModernClanScreen modernScreen) {
                    modernScreen.updateClanStats(totalClanLevel, totalClanXP, memberCount, motd);
                }
            });
        });
        return true;
    }
    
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
