/*
 * Sends a clan roster from server to client as a list of entries, each holding a name, a rank
 * display name and an online flag. The server constructor builds the list from ServerPlayer
 * objects. toBytes writes a count and then each entry, and the buffer constructor reads them back
 * in that order. On the client, handle passes the list to ClanManagementScreen or
 * ModernClanScreen, whichever is open, checking them in that order.
 */
package com.prilarel.skillmod.network;

import com.prilarel.skillmod.capabilities.PlayerClanCapability;
import com.prilarel.skillmod.client.gui.ClanManagementScreen;
import com.prilarel.skillmod.client.gui.ModernClanScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ClanMembersDataPacket {
    
    /**
     * One roster row. rankName holds the getDisplayName() text, not an enum constant.
     */
    public static class MemberInfo {
        public final String playerName;
        public final String rankName;
        public final boolean isOnline;
        
        public MemberInfo(String playerName, String rankName, boolean isOnline) {
            this.playerName = playerName;
            this.rankName = rankName;
            this.isOnline = isOnline;
        }
    }
    
    private final List<MemberInfo> members = new ArrayList<>();
    
    public ClanMembersDataPacket(List<ServerPlayer> serverMembers) {
        for (ServerPlayer member : serverMembers) {
            PlayerClanCapability clanCap = member.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
            // Players without the capability or not in a clan are skipped, so the list can be
            // shorter than serverMembers. For example, three players with one of them clanless
            // give two entries.
            if (clanCap != null && clanCap.isInClan()) {
                members.add(new MemberInfo(
                    member.m_7755_().getString(),
                    clanCap.getPlayerRank().getDisplayName(),
                    true // Server players are always online
                ));
            }
        }
    }
    
    public ClanMembersDataPacket(FriendlyByteBuf buf) {
        // The count is read first and drives the loop. Each entry must be read in the order
        // toBytes writes it, or every later field is misread.
        int count = buf.readInt();
        for (int i = 0; i < count; i++) {
            String name = buf.m_130277_();
            String rank = buf.m_130277_();
            boolean online = buf.readBoolean();
            members.add(new MemberInfo(name, rank, online));
        }
    }
    
    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(members.size());
        for (MemberInfo member : members) {
            buf.m_130070_(member.playerName);
            buf.m_130070_(member.rankName);
            buf.writeBoolean(member.isOnline);
        }
    }
    
    public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                Screen screen = Minecraft.m_91087_().f_91080_;
                if (screen instanceof ClanManagementScreen clanScreen) {
                    clanScreen.updateMemberList(members);
                } else if (screen instanceof ModernClanScreen modernScreen) {
                    modernScreen.updateMemberList(members);
                }
            });
        });
        return true;
    }
    
    /**
     * Returns the live list rather than a copy, so changes made by callers also change what
     * toBytes sends.
     */
    public List<MemberInfo> getMembers() {
        return members;
    }
}
