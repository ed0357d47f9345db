/*
 * Builds and registers the server-side clan command tree when Forge fires RegisterCommandsEvent: a
 * standalone "testclan" check and a "clan" root with subcommands for creation, membership,
 * invitations, info, MOTD, ranks, bank, announcements, listing, halls, alliances, wars, debugging
 * and two admin commands. Each executes lambda takes the ServerPlayer from the command source,
 * passes it to NewClanManager, ClanInvitationManager, ClanBankManager, SimpleClanRegistry or the
 * player's PlayerClanCapability, sends chat feedback and returns 1 on success or 0 on failure.
 * Per-player membership lives in the capability and clan records live in the registry, which each
 * command fetches again from the server. The rejoin and reset commands change the capability
 * directly and then push it through ClanNetworking.
 */
package com.prilarel.skillmod.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.prilarel.skillmod.capabilities.PlayerClanCapability;
import com.prilarel.skillmod.clans.ClanBankManager;
import com.prilarel.skillmod.clans.ClanInvitationManager;
import com.prilarel.skillmod.clans.ClanNetworking;
import com.prilarel.skillmod.clans.ClanRank;
import com.prilarel.skillmod.clans.NewClanManager;
import com.prilarel.skillmod.clans.SimpleClanRegistry;
import com.prilarel.skillmod.network.ModNetworking;
import com.prilarel.skillmod.network.OpenModernClanScreenPacket;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers the clan commands.
 */
@Mod.EventBusSubscriber(modid = "vulireskillmod")
public class NewClanCommands {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(NewClanCommands.class);
    
    /**
     * Forge finds this static handler through the class-level EventBusSubscriber annotation and
     * calls it on every RegisterCommandsEvent, so both trees are rebuilt each time the event fires
     * rather than being kept between calls.
     */
    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        // Every register call below adds one root node to this dispatcher; "testclan" and "clan"
        // are independent roots and share no nodes.
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        
        // Simple test command to verify registration works
        dispatcher.register(Commands.m_82127_("testclan")
            .executes(context -> {
                // Only confirms that registration ran. It touches no clan state and always returns
                // 1, the Brigadier result value the rest of this class uses for success.
                ServerPlayer player = context.getSource().m_81375_();
                player.m_213846_(Component.m_237113_("\u00a7aTest clan command works!"));
                return 1;
            }));
        
        // Main clan command
        dispatcher.register(Commands.m_82127_("clan")
            .executes(context -> {
                // Runs when "clan" is typed with no subcommand. Brigadier picks the deepest
                // matching node, so any valid subcommand below goes to its own executes and never
                // reaches this lambda.
                ServerPlayer player = context.getSource().m_81375_();
                player.m_213846_(Component.m_237113_("\u00a7aOpening clan management interface..."));
                // The notice is sent before the screen-open packet, and no membership check is
                // made first, so the packet goes out whether or not the player is in a clan.
                openClanGUI(player);
                return 1;
            })
            
            // Clan creation
            .then(Commands.m_82127_("create")
                .then(Commands.m_82129_("name", StringArgumentType.string())
                    .then(Commands.m_82129_("tag", StringArgumentType.string())
                        .executes(context -> {
                            // Neither the "create" node nor the "name" node has an executes, so
                            // this lambda runs only when both name and tag are given. Each uses
                            // StringArgumentType.string(), which takes a single word or a quoted
                            // phrase; a name with spaces must be quoted, as in /clan create "Iron
                            // Wolves" IW.
                            ServerPlayer player = context.getSource().m_81375_();
                            String name = StringArgumentType.getString(context, "name");
                            String tag = StringArgumentType.getString(context, "tag");
                            
                            // Every rule about valid names, tags and existing membership is left
                            // to NewClanManager.createClan. The result object carries both a
                            // success flag and a message, and the message is shown in either case.
                            NewClanManager.ClanCreationResult result = NewClanManager.createClan(player, name, tag);
                            
                            // The same manager message goes out under a different formatting
                            // prefix on each branch, and the branch also picks the result code, 1
                            // or 0.
                            if (result.isSuccess()) {
                                player.m_213846_(Component.m_237113_("\u00a7a" + result.getMessage()));
                                return 1;
                            } else {
                                player.m_213846_(Component.m_237113_("\u00a7c" + result.getMessage()));
                                return 0;
                            }
                        }))))
            
            // Clan management
            .then(Commands.m_82127_("disband")
                .executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    // disbandClan returns a plain boolean, so this lambda cannot tell which check
                    // failed. The failure text names ownership as the likely cause, but the actual
                    // checks are inside NewClanManager.
                    boolean success = NewClanManager.disbandClan(player);
                    player.m_213846_(Component.m_237113_(success ? 
                        "\u00a7aClan disbanded successfully!" : "\u00a7cUnable to disband clan. Are you the owner?"));
                    return success ? 1 : 0;
                }))
            
            .then(Commands.m_82127_("invite")
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(context -> {
                        ServerPlayer inviter = context.getSource().m_81375_();
                        // The "player" argument resolves to a single ServerPlayer. Resolution
                        // happens before invitePlayer is called, so a target that cannot be
                        // resolved never reaches the manager.
                        ServerPlayer target = EntityArgument.m_91474_(context, "player");
                        
                        // Only failure is reported from here. On success this lambda sends no
                        // chat, so any confirmation to either player has to come from
                        // NewClanManager.invitePlayer.
                        boolean success = NewClanManager.invitePlayer(inviter, target);
                        if (!success) {
                            inviter.m_213846_(Component.m_237113_("\u00a7cUnable to invite player."));
                        }
                        return success ? 1 : 0;
                    })))
            
            .then(Commands.m_82127_("leave")
                .executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    // As with invite, the success path sends nothing from this lambda, and a false
                    // return gets one generic line.
                    boolean success = NewClanManager.leaveClan(player);
                    if (!success) {
                        player.m_213846_(Component.m_237113_("\u00a7cUnable to leave clan."));
                    }
                    return success ? 1 : 0;
                }))
            
            // Invitation responses
            .then(Commands.m_82127_("accept")
                .executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    // Accept and deny send no chat from this class on either outcome. All feedback
                    // comes from ClanInvitationManager, and only the result code is set here.
                    boolean success = ClanInvitationManager.acceptInvitation(player);
                    return success ? 1 : 0;
                }))
            
            .then(Commands.m_82127_("deny")
                .executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    boolean success = ClanInvitationManager.denyInvitation(player);
                    return success ? 1 : 0;
                }))
            
            // Clan info
            .then(Commands.m_82127_("info")
                .executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    // The Forge capability lookup gives an optional value, and orElse(null) turns
                    // a missing capability into null. The check below treats that the same as not
                    // being in a clan.
                    PlayerClanCapability playerClanCap = player.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
                    
                    // Both conditions must hold. A player whose capability exists but reports
                    // isInClan false falls through to the "not in a clan" branch at the end.
                    if (playerClanCap != null && playerClanCap.isInClan()) {
                        // The capability and the registry are separate stores, so a player can be
                        // marked as in a clan while no matching registry record is returned. That
                        // case is reported separately and returns 0.
                        SimpleClanRegistry.BasicClanInfo clanInfo = NewClanManager.getPlayerClanInfo(player);
                        if (clanInfo == null) {
                            player.m_213846_(Component.m_237113_("\u00a7cClan data not found!"));
                            return 0;
                        }
                        
                        player.m_213846_(Component.m_237113_("\u00a76=== Clan Information ==="));
                        player.m_213846_(Component.m_237113_("\u00a7eName: \u00a7f" + clanInfo.getClanName()));
                        player.m_213846_(Component.m_237113_("\u00a7eTag: \u00a7f" + clanInfo.getClanTag()));
                        // Rank comes from the viewer's own capability, not from the registry
                        // record. Name, tag and MOTD above and below come from clanInfo.
                        player.m_213846_(Component.m_237113_("\u00a7eYour Rank: \u00a7f" + playerClanCap.getPlayerRank()));
                        player.m_213846_(Component.m_237113_("\u00a7eMOTD: \u00a7f" + clanInfo.getMotd()));
                        
                        // The header count is the size of the list returned here. Entries whose
                        // capability is missing are skipped in the loop but still counted, so with
                        // 3 entries where one lacks a capability the header reads 3 and only 2
                        // member lines follow.
                        List<ServerPlayer> members = NewClanManager.getClanMembers(playerClanCap.getClanId());
                        player.m_213846_(Component.m_237113_("\u00a7eMembers (" + members.size() + "):"));
                        
                        for (ServerPlayer member : members) {
                            PlayerClanCapability memberCap = member.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
                            if (memberCap != null) {
                                // The owner flag wins over rank text: an owner is shown with the
                                // owner label, and every other member is shown with their rank
                                // value in parentheses.
                                String status = memberCap.isOwner() ? " \u00a76(Owner)" : " \u00a77(" + memberCap.getPlayerRank() + ")";
                                player.m_213846_(Component.m_237113_("\u00a7f- " + member.m_7755_().getString() + status));
                            }
                        }
                        return 1;
                    } else {
                        player.m_213846_(Component.m_237113_("\u00a7cYou're not in a clan!"));
                        return 0;
                    }
                }))
            
            // MOTD management
            .then(Commands.m_82127_("motd")
                .then(Commands.m_82129_("message", StringArgumentType.greedyString())
                    .executes(context -> {
                        // greedyString takes the rest of the input, spaces included, so "/clan
                        // motd Meet at spawn tonight" passes all four words. For that reason it
                        // must be the last argument on this branch.
                        ServerPlayer player = context.getSource().m_81375_();
                        String message = StringArgumentType.getString(context, "message");
                        
                        // Any false return from updateMotd is shown with the permission text; this
                        // lambda has no other failure message to choose from.
                        boolean success = NewClanManager.updateMotd(player, message);
                        player.m_213846_(Component.m_237113_(success ? 
                            "\u00a7aMOTD updated!" : "\u00a7cYou don't have permission to modify the clan MOTD!"));
                        return success ? 1 : 0;
                    })))
            
            // Rank management
            .then(Commands.m_82127_("promote")
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(context -> {
                        ServerPlayer promoter = context.getSource().m_81375_();
                        ServerPlayer target = EntityArgument.m_91474_(context, "player");
                        
                        // Promote, demote and kick all leave every rank check and every chat
                        // message to NewClanManager. Each lambda only maps the boolean to 1 or 0.
                        boolean success = NewClanManager.promoteMember(promoter, target);
                        return success ? 1 : 0;
                    })))
            
            .then(Commands.m_82127_("demote")
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(context -> {
                        ServerPlayer demoter = context.getSource().m_81375_();
                        ServerPlayer target = EntityArgument.m_91474_(context, "player");
                        
                        boolean success = NewClanManager.demoteMember(demoter, target);
                        return success ? 1 : 0;
                    })))
            
            .then(Commands.m_82127_("kick")
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(context -> {
                        ServerPlayer kicker = context.getSource().m_81375_();
                        ServerPlayer target = EntityArgument.m_91474_(context, "player");
                        
                        boolean success = NewClanManager.kickMember(kicker, target);
                        return success ? 1 : 0;
                    })))
            
            // Bank system
            .then(Commands.m_82127_("bank")
                .executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    // All bank access rules and the opening itself are inside
                    // ClanBankManager.openClanBank. This command adds no message of its own.
                    boolean success = ClanBankManager.openClanBank(player);
                    return success ? 1 : 0;
                }))
            
            // Announcements
            .then(Commands.m_82127_("announce")
                .then(Commands.m_82129_("message", StringArgumentType.greedyString())
                    .executes(context -> {
                        ServerPlayer player = context.getSource().m_81375_();
                        // Uses the same greedy argument as motd, so the whole announcement, spaces
                        // included, arrives as one string.
                        String message = StringArgumentType.getString(context, "message");
                        
                        boolean success = NewClanManager.sendClanAnnouncement(player, message);
                        return success ? 1 : 0;
                    })))
            
            // List clans
            .then(Commands.m_82127_("list")
                .executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    
                    try {
                        // Every registry lookup in this class goes through
                        // SimpleClanRegistry.getInstance with the level returned by m_129783_. The
                        // lookup is repeated per command rather than cached in a field.
                        MinecraftServer server = context.getSource().m_81377_();
                        SimpleClanRegistry registry = SimpleClanRegistry.getInstance(server.m_129783_());
                        
                        // This null check appears only in the list command. Elsewhere the registry
                        // is used straight away inside the try block.
                        if (registry == null) {
                            player.m_213846_(Component.m_237113_("\u00a7cClan system not available!"));
                            return 0;
                        }
                        
                        Collection<SimpleClanRegistry.BasicClanInfo> clans = registry.getAllClans();
                        
                        // An empty registry gives an informational message but still returns 0, so
                        // it counts as a failed command for anything reading the result.
                        if (clans.isEmpty()) {
                            player.m_213846_(Component.m_237113_("\u00a7eNo clans exist yet!"));
                            return 0;
                        }
                        
                        player.m_213846_(Component.m_237113_("\u00a76=== All Clans ==="));
                        
                        for (SimpleClanRegistry.BasicClanInfo clan : clans) {
                            // The per-clan count uses the same getClanMembers call as info, so "(n
                            // members)" reflects the size of that returned list and not some
                            // separate stored total.
                            List<ServerPlayer> members = NewClanManager.getClanMembers(clan.getClanId());
                            player.m_213846_(Component.m_237113_(
                                "\u00a7e" + clan.getClanTag() + " \u00a7f" + clan.getClanName() + " \u00a77(" + members.size() + " members)"
                            ));
                        }
                        return 1;
                        
                    } catch (Exception e) {
                        // Any exception in the listing, including one from getInstance, ends up
                        // here. If the exception has no message, string concatenation shows the
                        // word "null" after the prefix.
                        player.m_213846_(Component.m_237113_("\u00a7cError listing clans: " + e.getMessage()));
                        return 0;
                    }
                }))
            
            // ========== CLAN HALL SYSTEM ==========

            .then(Commands.m_82127_("hall")
                .then(Commands.m_82127_("set")
                    .executes(context -> {
                        // The permission check runs before the clan lookup, so a player outside
                        // any clan gets whatever hasPermission returns for "MODIFY_HALL" first,
                        // and sees the "not in a clan" text only if that check passes.
                        ServerPlayer player = context.getSource().m_81375_();
                        
                        // Check permission
                        if (!NewClanManager.hasPermission(player, "MODIFY_HALL")) {
                            player.m_213846_(Component.m_237113_("\u00a7cYou don't have permission to set the clan hall!"));
                            return 0;
                        }
                        
                        // Get player's clan
                        SimpleClanRegistry.BasicClanInfo clanInfo = NewClanManager.getPlayerClanInfo(player);
                        // The clan record is needed because the hall location is stored on it
                        // through setHallLocation, not on the player's capability.
                        if (clanInfo == null) {
                            player.m_213846_(Component.m_237113_("\u00a7cYou're not in a clan!"));
                            return 0;
                        }
                        
                        // Set hall location to player's current position
                        clanInfo.setHallLocation(
                            player.m_9236_().m_46472_().m_135782_().toString(),
                            player.m_20185_(),
                            player.m_20186_(),
                            player.m_20189_()
                        );
                        
                        // Save clan registry
                        try {
                            // By this point setHallLocation has already run with the dimension
                            // text and the three position values. If the save call below throws,
                            // those values stay on clanInfo and the command still returns 0.
                            MinecraftServer server = context.getSource().m_81377_();
                            SimpleClanRegistry registry = SimpleClanRegistry.getInstance(server.m_129783_());
                            // Called after the hall fields change, so the change happens before
                            // the registry is asked to save. The registry here is fetched again
                            // rather than taken from clanInfo.
                            registry.m_77762_();
                        } catch (Exception e) {
                            player.m_213846_(Component.m_237113_("\u00a7cError saving hall location: " + e.getMessage()));
                            return 0;
                        }
                        
                        player.m_213846_(Component.m_237113_("\u00a7aClan hall location set to your current position!"));
                        return 1;
                    }))
                
                .then(Commands.m_82127_("visit")
                    .executes(context -> {
                        ServerPlayer player = context.getSource().m_81375_();
                        
                        // Get player's clan
                        SimpleClanRegistry.BasicClanInfo clanInfo = NewClanManager.getPlayerClanInfo(player);
                        // Visiting needs the same clan record that set wrote to, so a player
                        // without one stops here before any hall check.
                        if (clanInfo == null) {
                            player.m_213846_(Component.m_237113_("\u00a7cYou're not in a clan!"));
                            return 0;
                        }
                        
                        // A clan with a record but no hall is told to use the set command and gets
                        // result 0.
                        if (!clanInfo.hasHall()) {
                            player.m_213846_(Component.m_237113_("\u00a7cYour clan doesn't have a hall yet! Use '/clan hall set' to create one."));
                            return 0;
                        }
                        
                        // Teleport to hall
                        try {
                            // The stored dimension text is turned back into a level key with
                            // ResourceLocation.parse. Malformed text makes parse throw, and that
                            // is caught by the handler below.
                            MinecraftServer server = context.getSource().m_81377_();
                            
                            // Get the correct dimension
                            ResourceKey<Level> dimensionKey = 
                                ResourceKey.m_135785_(
                                    Registries.f_256858_,
                                    ResourceLocation.parse(clanInfo.getHallDimension())
                                );
                            
                            // A key that parses but names a level this server does not have yields
                            // null here, which gets its own message instead of an exception.
                            ServerLevel targetLevel = server.m_129880_(dimensionKey);
                            
                            // The teleport passes the stored hall X, Y and Z with fixed rotation
                            // values of 0 and 0, so the player's facing after a visit does not
                            // depend on how they faced when the hall was set.
                            if (targetLevel != null) {
                                // Teleport player to hall coordinates
                                player.m_8999_(
                                    targetLevel,
                                    clanInfo.getHallX(),
                                    clanInfo.getHallY(),
                                    clanInfo.getHallZ(),
                                    0, 0  // yaw, pitch
                                );
                                
                                player.m_213846_(Component.m_237113_("\u00a7aWelcome to your clan hall!"));
                                return 1;
                            } else {
                                player.m_213846_(Component.m_237113_("\u00a7cClan hall dimension not found!"));
                                return 0;
                            }
                            
                        } catch (Exception e) {
                            player.m_213846_(Component.m_237113_("\u00a7cError teleporting to hall: " + e.getMessage()));
                            return 0;
                        }
                    }))
                
                .then(Commands.m_82127_("info")
                    .executes(context -> {
                        // Hall info uses the same registry record as set and visit, and like them
                        // it needs a clan before anything is shown.
                        ServerPlayer player = context.getSource().m_81375_();
                        
                        // Get player's clan
                        SimpleClanRegistry.BasicClanInfo clanInfo = NewClanManager.getPlayerClanInfo(player);
                        if (clanInfo == null) {
                            player.m_213846_(Component.m_237113_("\u00a7cYou're not in a clan!"));
                            return 0;
                        }
                        
                        player.m_213846_(Component.m_237113_("\u00a76=== Clan Hall Information ==="));
                        
                        if (clanInfo.hasHall()) {
                            player.m_213846_(Component.m_237113_("\u00a7eHall Level: \u00a7f" + clanInfo.getHallLevel()));
                            // Each coordinate is formatted with %.1f, so 12.34 prints as 12.3.
                            // String.format uses the default locale, so the decimal separator can
                            // be a comma on some systems.
                            player.m_213846_(Component.m_237113_("\u00a7eLocation: \u00a7f" + String.format("%.1f, %.1f, %.1f in %s", 
                                clanInfo.getHallX(), clanInfo.getHallY(), clanInfo.getHallZ(), clanInfo.getHallDimension())));
                            player.m_213846_(Component.m_237113_("\u00a7eUpgrade Cost: \u00a7f" + clanInfo.getHallUpgradeCost()));
                        } else {
                            player.m_213846_(Component.m_237113_("\u00a7eNo hall set. Use '/clan hall set' to create one."));
                        }
                        
                        // Returns 1 whether or not a hall exists; the no-hall case only changes
                        // the message.
                        return 1;
                    })))
            
            // ========== WAR AND ALLIANCE SYSTEM ==========
            
            .then(Commands.m_82127_("alliance")
                .then(Commands.m_82129_("clan", StringArgumentType.string())
                    .executes(context -> {
                        // The target is looked up by name with getClanByName, not by tag or ID. A
                        // name containing spaces must be quoted because this is a plain string
                        // argument.
                        ServerPlayer player = context.getSource().m_81375_();
                        String targetClanName = StringArgumentType.getString(context, "clan");
                        
                        // Check permission
                        if (!NewClanManager.hasPermission(player, "MANAGE_ALLIANCE")) {
                            // As with hall set, the "MANAGE_ALLIANCE" permission check comes
                            // before the capability check, so the order of these two error
                            // messages depends on what hasPermission returns for a clanless
                            // player.
                            player.m_213846_(Component.m_237113_("\u00a7cYou don't have permission to manage alliances!"));
                            return 0;
                        }
                        
                        // Get player's clan
                        PlayerClanCapability playerClanCap = player.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
                        if (playerClanCap == null || !playerClanCap.isInClan()) {
                            player.m_213846_(Component.m_237113_("\u00a7cYou're not in a clan!"));
                            return 0;
                        }
                        
                        // Find target clan
                        try {
                            MinecraftServer server = context.getSource().m_81377_();
                            // The lookup itself sits inside the try, so an exception from
                            // getInstance or getClanByName is reported with the alliance error
                            // text.
                            SimpleClanRegistry registry = SimpleClanRegistry.getInstance(server.m_129783_());
                            
                            SimpleClanRegistry.BasicClanInfo targetClan = registry.getClanByName(targetClanName);
                            if (targetClan == null) {
                                player.m_213846_(Component.m_237113_("\u00a7cClan '" + targetClanName + "' not found!"));
                                return 0;
                            }
                            
                            // Clan IDs are compared with equals, so the self-alliance check
                            // matches by ID even if two clans share a name.
                            if (targetClan.getClanId().equals(playerClanCap.getClanId())) {
                                player.m_213846_(Component.m_237113_("\u00a7cYou can't ally with your own clan!"));
                                return 0;
                            }
                            
                            // Create alliance
                            boolean success = registry.createAlliance(playerClanCap.getClanId(), targetClan.getClanId());
                            // createAlliance is called with the player's clan first and the target
                            // second, and only its boolean decides success.
                            if (success) {
                                player.m_213846_(Component.m_237113_("\u00a7aAlliance created with " + targetClan.getClanTag() + " " + targetClan.getClanName() + "!"));
                                
                                // Broadcast to target clan if online
                                List<ServerPlayer> targetMembers = NewClanManager.getClanMembers(targetClan.getClanId());
                                // Only the entries returned by getClanMembers for the target clan
                                // are told. Other members of the player's own clan get nothing
                                // from this command; only the initiating player sees the
                                // confirmation above.
                                for (ServerPlayer member : targetMembers) {
                                    // The player's clan tag and name in this notice come from the
                                    // capability, not the registry, so they show whatever the
                                    // capability currently holds.
                                    member.m_213846_(Component.m_237113_("\u00a7aYour clan is now allied with " + playerClanCap.getClanTag() + " " + playerClanCap.getClanName() + "!"));
                                }
                                
                                return 1;
                            } else {
                                player.m_213846_(Component.m_237113_("\u00a7cFailed to create alliance!"));
                                return 0;
                            }
                            
                        } catch (Exception e) {
                            player.m_213846_(Component.m_237113_("\u00a7cError creating alliance: " + e.getMessage()));
                            return 0;
                        }
                    })))
            
            .then(Commands.m_82127_("war")
                .then(Commands.m_82129_("clan", StringArgumentType.string())
                    .executes(context -> {
                        // War uses the same order as alliance: the "DECLARE_WAR" permission check,
                        // then the capability check, then name lookup and a self check by ID
                        // inside the try.
                        ServerPlayer player = context.getSource().m_81375_();
                        String targetClanName = StringArgumentType.getString(context, "clan");
                        
                        // Check permission
                        if (!NewClanManager.hasPermission(player, "DECLARE_WAR")) {
                            player.m_213846_(Component.m_237113_("\u00a7cYou don't have permission to declare war!"));
                            return 0;
                        }
                        
                        // Get player's clan
                        PlayerClanCapability playerClanCap = player.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
                        if (playerClanCap == null || !playerClanCap.isInClan()) {
                            player.m_213846_(Component.m_237113_("\u00a7cYou're not in a clan!"));
                            return 0;
                        }
                        
                        // Find target clan
                        try {
                            MinecraftServer server = context.getSource().m_81377_();
                            SimpleClanRegistry registry = SimpleClanRegistry.getInstance(server.m_129783_());
                            
                            SimpleClanRegistry.BasicClanInfo targetClan = registry.getClanByName(targetClanName);
                            if (targetClan == null) {
                                player.m_213846_(Component.m_237113_("\u00a7cClan '" + targetClanName + "' not found!"));
                                return 0;
                            }
                            
                            if (targetClan.getClanId().equals(playerClanCap.getClanId())) {
                                player.m_213846_(Component.m_237113_("\u00a7cYou can't declare war on your own clan!"));
                                return 0;
                            }
                            
                            // Declare war
                            boolean success = registry.declareWar(playerClanCap.getClanId(), targetClan.getClanId());
                            // Unlike alliance, a successful declaration is announced to everyone
                            // rather than only to the target clan.
                            if (success) {
                                // Broadcast to entire server
                                Component warMessage = Component.m_237113_("\u00a7c\u2694 " + playerClanCap.getClanTag() + " " + playerClanCap.getClanName() + 
                                    " has declared war on " + targetClan.getClanTag() + " " + targetClan.getClanName() + "! \u2694");
                                
                                // Every ServerPlayer in the list from m_6846_().m_11314_() gets
                                // the same Component. That includes the declaring player, and this
                                // broadcast is the only confirmation they receive.
                                for (ServerPlayer serverPlayer : server.m_6846_().m_11314_()) {
                                    serverPlayer.m_213846_(warMessage);
                                }
                                
                                return 1;
                            } else {
                                player.m_213846_(Component.m_237113_("\u00a7cFailed to declare war!"));
                                return 0;
                            }
                            
                        } catch (Exception e) {
                            player.m_213846_(Component.m_237113_("\u00a7cError declaring war: " + e.getMessage()));
                            return 0;
                        }
                    })))
            
            // ========== DEBUG COMMANDS ==========
            
            .then(Commands.m_82127_("debug")
                .executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    // Debug prints the raw capability fields even when isInClan is false, so stale
                    // ID, name or tag values left in the capability can be seen here.
                    PlayerClanCapability playerClanCap = player.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
                    
                    if (playerClanCap == null) {
                        player.m_213846_(Component.m_237113_("\u00a7cNo clan capability found!"));
                        return 0;
                    }
                    
                    player.m_213846_(Component.m_237113_("\u00a76=== Clan Debug Info ==="));
                    player.m_213846_(Component.m_237113_("\u00a7eIn Clan: \u00a7f" + playerClanCap.isInClan()));
                    player.m_213846_(Component.m_237113_("\u00a7eClan ID: \u00a7f" + playerClanCap.getClanId()));
                    player.m_213846_(Component.m_237113_("\u00a7eClan Name: \u00a7f" + playerClanCap.getClanName()));
                    player.m_213846_(Component.m_237113_("\u00a7eClan Tag: \u00a7f" + playerClanCap.getClanTag()));
                    player.m_213846_(Component.m_237113_("\u00a7eRank: \u00a7f" + playerClanCap.getPlayerRank()));
                    player.m_213846_(Component.m_237113_("\u00a7eIs Owner: \u00a7f" + playerClanCap.isOwner()));
                    
                    // Check registry
                    try {
                        // The registry dump is inside its own try, so an error there is reported
                        // in chat but the command still returns 1, because the capability part
                        // already succeeded.
                        MinecraftServer server = context.getSource().m_81377_();
                        SimpleClanRegistry registry = SimpleClanRegistry.getInstance(server.m_129783_());
                        Collection<SimpleClanRegistry.BasicClanInfo> clans = registry.getAllClans();
                        player.m_213846_(Component.m_237113_("\u00a7eRegistry has " + clans.size() + " clans"));
                        
                        for (SimpleClanRegistry.BasicClanInfo clan : clans) {
                            player.m_213846_(Component.m_237113_("\u00a77- " + clan.getClanTag() + " " + clan.getClanName() + " (ID: " + clan.getClanId() + ")"));
                        }
                    } catch (Exception e) {
                        player.m_213846_(Component.m_237113_("\u00a7cError accessing registry: " + e.getMessage()));
                    }
                    
                    return 1;
                }))
            
            .then(Commands.m_82127_("rejoin")
                .requires(source -> source.m_6761_(4)) // Admin only
                .then(Commands.m_82129_("clanName", StringArgumentType.string())
                    .executes(context -> {
                        // The requires predicate on the rejoin node is checked before the subtree
                        // is offered, so sources that fail it cannot reach this lambda or its
                        // argument.
                        ServerPlayer player = context.getSource().m_81375_();
                        String clanName = StringArgumentType.getString(context, "clanName");
                        
                        try {
                            MinecraftServer server = context.getSource().m_81377_();
                            SimpleClanRegistry registry = SimpleClanRegistry.getInstance(server.m_129783_());
                            
                            // The clan is looked up by name first, so a missing clan is reported
                            // before the player's capability is even checked.
                            SimpleClanRegistry.BasicClanInfo clan = registry.getClanByName(clanName);
                            if (clan == null) {
                                player.m_213846_(Component.m_237113_("\u00a7cClan '" + clanName + "' not found!"));
                                return 0;
                            }
                            
                            // Only the executing player's capability is written in this lambda. It
                            // joins with rank OWNER whatever ranks other members already hold, and
                            // no registry method is called here to record the change.
                            PlayerClanCapability playerClanCap = player.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
                            if (playerClanCap == null) {
                                player.m_213846_(Component.m_237113_("\u00a7cNo clan capability found!"));
                                return 0;
                            }
                            
                            // Join the clan as owner
                            playerClanCap.joinClan(clan.getClanId(), clan.getClanName(), clan.getClanTag(), ClanRank.OWNER);
                            // Runs after joinClan so the updated capability values are the ones
                            // passed to ClanNetworking.
                            ClanNetworking.syncClanData(player, playerClanCap);
                            
                            player.m_213846_(Component.m_237113_("\u00a7aRejoined clan " + clan.getClanTag() + " " + clan.getClanName() + " as Owner!"));
                            return 1;
                            
                        } catch (Exception e) {
                            player.m_213846_(Component.m_237113_("\u00a7cError rejoining clan: " + e.getMessage()));
                            return 0;
                        }
                    })))
            
            // ========== RESET COMMAND ==========
            
            .then(Commands.m_82127_("reset")
                .requires(source -> source.m_6761_(4)) // Admin only
                .executes(context -> {
                    // The admin predicate is set on the reset node. The loop covers only players
                    // on the server at that moment, and registry records are left untouched, so
                    // offline players keep their capability clan data.
                    ServerPlayer player = context.getSource().m_81375_();
                    
                    try {
                        MinecraftServer server = context.getSource().m_81377_();
                        
                        // Only reset the online players' clan data, not the registry data
                        for (ServerPlayer serverPlayer : server.m_6846_().m_11314_()) {
                            // Players without a capability are skipped silently. For each
                            // remaining player, leaveClan runs before the sync so the cleared
                            // state is what gets sent, and the chat notice comes last.
                            PlayerClanCapability playerClanCap = serverPlayer.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
                            if (playerClanCap != null) {
                                playerClanCap.leaveClan();
                                ClanNetworking.syncClanData(serverPlayer, playerClanCap);
                                serverPlayer.m_213846_(Component.m_237113_("\u00a7eYour clan data has been reset by an admin."));
                            }
                        }
                        
                        // This confirmation is sent only after the whole loop finishes. An
                        // exception partway through skips it, and players already handled stay
                        // reset.
                        player.m_213846_(Component.m_237113_("\u00a7aAll player clan data has been reset! Old clan system data is now cleared."));
                        player.m_213846_(Component.m_237113_("\u00a7ePlayers can now create new clans using the new system."));
                        
                        return 1;
                        
                    } catch (Exception e) {
                        // Players processed before an exception keep their reset data; only the
                        // remaining ones are left unchanged.
                        player.m_213846_(Component.m_237113_("\u00a7cError resetting clan data: " + e.getMessage()));
                        return 0;
                    }
                })));
    }
    
    /**
     * Sends a new OpenModernClanScreenPacket to this one player through ModNetworking. No clan
     * data is attached here, so whatever the screen shows must arrive by other means.
     */
    private static void openClanGUI(ServerPlayer player) {
        // Send packet to force open modern clan screen
        ModNetworking.sendToPlayer(
            new OpenModernClanScreenPacket(), player);
    }
}
