/*
 * Registers one /skillbackup command tree with four subcommands that forward to SkillDataBackup.
 * Three of them are list, plus restore and save for one chosen player; saveall covers every online
 * player. All branches sit behind the single permission check at the root, so none is reachable
 * without it. Each branch replies to the command source, and restore is the only branch whose
 * return value depends on the outcome.
 */
package com.prilarel.skillmod.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.prilarel.skillmod.util.SkillDataBackup;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * No bus is given, so this subscribes on the default Forge bus, where the command registration
 * event is posted.
 */
@Mod.EventBusSubscriber(modid = "vulireskillmod")
public class BackupCommands {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        dispatcher.register(Commands.m_82127_("skillbackup")
            .requires(source -> source.m_6761_(2)) // Requires operator level 2

            // List all backups
            .then(Commands.m_82127_("list")
                .executes(context -> {
                    // The chat reply only says where to look, because the backup list itself comes
                    // from listBackups.
                    context.getSource().m_288197_(() ->
                        Component.m_237113_("Listing skill backups in console..."), false);
                    SkillDataBackup.listBackups();
                    return 1;
                })
            )

            // Restore for a specific player
            .then(Commands.m_82127_("restore")
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(context -> {
                        ServerPlayer targetPlayer = EntityArgument.m_91474_(context, "player");
                        // A false result covers both a missing backup and data that needs no
                        // restore, as the message below says, and makes the command return 0
                        // instead of 1.
                        boolean restored = SkillDataBackup.restorePlayerData(targetPlayer);

                        if (restored) {
                            context.getSource().m_288197_(() ->
                                Component.m_237113_("\u00A7aSuccessfully restored skill data for " + targetPlayer.m_7755_().getString()), true);
                        } else {
                            context.getSource().m_81352_(
                                Component.m_237113_("\u00A7cNo backup found or data doesn't need restoration for " + targetPlayer.m_7755_().getString()));
                        }
                        return restored ? 1 : 0;
                    })
                )
            )

            // Save backup for a specific player
            .then(Commands.m_82127_("save")
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(context -> {
                        ServerPlayer targetPlayer = EntityArgument.m_91474_(context, "player");
                        // The command returns 1 whatever savePlayerData does, because no result
                        // from it is checked here.
                        SkillDataBackup.savePlayerData(targetPlayer);
                        context.getSource().m_288197_(() ->
                            Component.m_237113_("\u00A7aSaved backup for " + targetPlayer.m_7755_().getString()), true);
                        return 1;
                    })
                )
            )

            // Save backups for all online players
            .then(Commands.m_82127_("saveall")
                .executes(context -> {
                    // The reply says saving is under way rather than done, and the command returns
                    // 1 regardless of how the saves turn out.
                    SkillDataBackup.saveAllOnlinePlayersAsync();
                    context.getSource().m_288197_(() ->
                        Component.m_237113_("\u00A7aSaving backups for all players..."), true);
                    return 1;
                })
            )
        );
    }
}
