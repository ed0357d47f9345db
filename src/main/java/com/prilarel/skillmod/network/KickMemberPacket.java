/*
 * Handles a client request to kick a clan member by name. handle queues server work that checks
 * the sender is in a clan with clan info available and holds the OWNER or DEPUTY rank. It then
 * checks that the name is a single token and runs a "clan kick" command as the sender, rather than
 * calling NewClanManager directly.
 */
package com.prilarel.skillmod.network;

import com.prilarel.skillmod.capabilities.PlayerClanCapability;
import com.prilarel.skillmod.clans.NewClanManager;
import com.prilarel.skillmod.clans.SimpleClanRegistry;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class KickMemberPacket {
    private final String memberName;
    
    public KickMemberPacket(String memberName) {
        this.memberName = memberName;
    }
    
    public KickMemberPacket(FriendlyByteBuf buf) {
        this.memberName = buf.m_130277_();
    }
    
    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130070_(memberName);
    }
    
    public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                // Check if player is in a clan
                PlayerClanCapability clanCap = player.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
                // A sender without the capability, outside a clan, or with null clan info gets no
                // reply at all.
                if (clanCap != null && clanCap.isInClan()) {
                    SimpleClanRegistry.BasicClanInfo clanInfo = NewClanManager.getPlayerClanInfo(player);
                    if (clanInfo != null) {
                        // The rank is compared by its toString text, so only ranks whose toString
                        // is exactly OWNER or DEPUTY may kick.
                        String playerRank = clanCap.getPlayerRank().toString();
                        if ("OWNER".equals(playerRank) || "DEPUTY".equals(playerRank)) {
                            // The name is spliced into a command line, where a space would split
                            // it into extra arguments. isSingleArgument rejects such names before
                            // dispatch.
                            if (!isSingleArgument(memberName)) {
                                player.m_213846_(Component.m_237113_("§cInvalid player name."));
                                return;
                            }
                            // Execute kick command
                            player.m_20194_().m_129892_().m_230957_(
                                player.m_20203_(),
                                "clan kick " + memberName
                            );
                            // This confirmation is sent whether or not the command succeeded,
                            // since the dispatch result is not read.
                            player.m_213846_(Component.m_237113_("§6Kicked " + memberName + " from the clan."));
                        } else {
                            player.m_213846_(Component.m_237113_("§cYou don't have permission to kick members."));
                        }
                    }
                }
            }
        });
        return true;
    }
    
    private static boolean isSingleArgument(String name) {
        // Null or empty fails, and so does any whitespace or ISO control character anywhere in the
        // name. For example, "ab cd" or a name with a tab fails, while "ab_1" passes.
        if (name == null || name.isEmpty()) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isWhitespace(c) || Character.isISOControl(c)) {
                return false;
            }
        }
        return true;
    }
}
