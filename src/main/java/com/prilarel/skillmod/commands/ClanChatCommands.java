/*
 * Registers three chat commands, cc, oc and lc, each of which takes the rest of the input as one
 * message and passes it with a chat type to sendClanChat. sendClanChat first requires the sender's
 * clan capability to be present and in a clan, then rejects every type except GENERAL, so oc and
 * lc only print an error and return 0. A general message is stored in ClanChatStorage under the
 * clan id and then sent as a packet to each online member that NewClanManager reports.
 */
package com.prilarel.skillmod.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.prilarel.skillmod.capabilities.PlayerClanCapability;
import com.prilarel.skillmod.clans.ClanChatStorage;
import com.prilarel.skillmod.clans.ClanPermission;
import com.prilarel.skillmod.clans.NewClanManager;
import com.prilarel.skillmod.network.ClanChatMessagePacket;
import com.prilarel.skillmod.network.ModNetworking;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vulireskillmod")
public class ClanChatCommands {
    
    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        
        // General clan chat
        dispatcher.register(Commands.m_82127_("cc")
            .then(Commands.m_82129_("message", StringArgumentType.greedyString())
                .executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    // The greedy argument takes everything after the command name, spaces
                    // included, so the message needs no quotes.
                    String message = StringArgumentType.getString(context, "message");
                    // The boolean from sendClanChat becomes the command result: 1 on delivery and
                    // 0 on any refusal.
                    return sendClanChat(player, message, ChatType.GENERAL) ? 1 : 0;
                })));
        
        // Officer chat
        dispatcher.register(Commands.m_82127_("oc")
            .then(Commands.m_82129_("message", StringArgumentType.greedyString())
                .executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    String message = StringArgumentType.getString(context, "message");
                    return sendClanChat(player, message, ChatType.OFFICER) ? 1 : 0;
                })));
        
        // Leader chat
        dispatcher.register(Commands.m_82127_("lc")
            .then(Commands.m_82129_("message", StringArgumentType.greedyString())
                .executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    String message = StringArgumentType.getString(context, "message");
                    return sendClanChat(player, message, ChatType.LEADER) ? 1 : 0;
                })));
    }
    
    private static boolean sendClanChat(ServerPlayer sender, String message, ChatType chatType) {
        // orElse(null) turns a missing capability into null, which the next check treats the same
        // as not being in a clan.
        PlayerClanCapability senderCap = sender.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
        if (senderCap == null || !senderCap.isInClan()) {
            sender.m_213846_(Component.m_237113_("§cYou're not in a clan!"));
            return false;
        }
        
        // Only general chat is handled through commands
        if (chatType != ChatType.GENERAL) {
            // This check runs after the clan check, so a player without a clan who uses /oc sees
            // the clan error instead of this one.
            sender.m_213846_(Component.m_237113_("§cOnly general clan chat is supported through /cc. Use the clan GUI for other chat types."));
            return false;
        }
        
        // Save to persistent storage
        ClanChatStorage.get().addMessage(senderCap.getClanId(), sender.m_7755_().getString(), message, senderCap.getPlayerRank().getDisplayName());
        
        // Send to online clan members
        String clanId = senderCap.getClanId().toString();
        // Storage is written before delivery, so the message is kept even when no member is online
        // and the loop below sends nothing.
        List<ServerPlayer> onlineMembers = NewClanManager.getInstance().getClanOnlineMembers(clanId);
        // One packet instance is built and reused for every member. It carries the sender's name,
        // the raw text and the rank, but not the clan tag.
        ClanChatMessagePacket packet = new ClanChatMessagePacket(
            sender.m_7755_().getString(),
            message,
            senderCap.getPlayerRank()
        );
        
        // The member list comes from NewClanManager, so the sender gets the packet only if that
        // list includes them.
        for (ServerPlayer member : onlineMembers) {
            ModNetworking.sendToPlayer(packet, member);
        }
        
        return true;
    }
    
    /**
     * Builds one line per chat type from the clan tag, rank and player name. Officer and leader
     * lines add a word to the tag and colour the message differently, and the default case repeats
     * the GENERAL format.
     */
    private static Component formatChatMessage(ServerPlayer sender, PlayerClanCapability senderCap, String message, ChatType chatType) {
        String rankName = senderCap.getPlayerRank().getDisplayName();
        String playerName = sender.m_7755_().getString();
        String clanTag = senderCap.getClanTag();
        
        switch (chatType) {
            case GENERAL:
                return Component.m_237113_("§7[§6" + clanTag + "§7] §7[§e" + rankName + "§7] §f" + playerName + "§7: §f" + message);
            case OFFICER:
                return Component.m_237113_("§7[§2" + clanTag + " Officer§7] §7[§e" + rankName + "§7] §f" + playerName + "§7: §a" + message);
            case LEADER:
                return Component.m_237113_("§7[§4" + clanTag + " Leader§7] §7[§e" + rankName + "§7] §f" + playerName + "§7: §c" + message);
            default:
                return Component.m_237113_("§7[§6" + clanTag + "§7] §7[§e" + rankName + "§7] §f" + playerName + "§7: §f" + message);
        }
    }
    
    /**
     * GENERAL and any other value allow every caller, while OFFICER and LEADER each ask
     * NewClanManager for their matching permission.
     */
    private static boolean canReceiveChatType(ServerPlayer player, ChatType chatType) {
        switch (chatType) {
            case GENERAL:
                return true; // Everyone in clan can see general chat
            case OFFICER:
                return NewClanManager.hasPermission(player, ClanPermission.OFFICER_CHAT);
            case LEADER:
                return NewClanManager.hasPermission(player, ClanPermission.LEADER_CHAT);
            default:
                return true;
        }
    }
    
    public enum ChatType {
        GENERAL,
        OFFICER,
        LEADER
    }
}
