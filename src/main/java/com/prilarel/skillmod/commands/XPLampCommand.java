package com.prilarel.skillmod.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.prilarel.skillmod.items.XPLampItem;
import com.prilarel.skillmod.skills.Skill;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Minecraft commands for XP lamp functionality.
 * Provides /xplamp command for lamp usage.
 */
public class XPLampCommand {
    
    // Auto-complete provider for skill names
    private static final SuggestionProvider<CommandSourceStack> SKILL_SUGGESTIONS = 
        (context, builder) -> SharedSuggestionProvider.m_82967_(Skill.getSkillNames(), builder);

    /**
     * Registers all XP lamp related commands.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Main XP lamp command with automatic lamp usage
        dispatcher.register(Commands.m_82127_("xplamp")
            // /xplamp <skill> - Use the first XP lamp in inventory on specified skill
            .then(Commands.m_82129_("skill", StringArgumentType.string())
                .suggests(SKILL_SUGGESTIONS)
                .executes(XPLampCommand::useLamp))
            
            // /xplamp help - Show available skills
            .then(Commands.m_82127_("help")
                .executes(XPLampCommand::showHelp))
            
            // Default: show usage
            .executes(XPLampCommand::showUsage));
    }

    /**
     * Use the first XP lamp in the player's inventory on the specified skill.
     */
    private static int useLamp(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        var source = context.getSource();
        // The declared CommandSyntaxException can come from this call, so a non-player source ends
        // here with a command error instead of a chat message. /xplamp has no permission check, so
        // any player may run it.
        ServerPlayer player = source.m_81375_();
        // string() takes a single word or a quoted string. Whether it names a real skill is left
        // to useLampOnSkill.
        String skillName = StringArgumentType.getString(context, "skill");

        // Find an XP lamp in the player's inventory
        XPLampResult lampResult = findXPLampInInventory(player);
        
        if (!lampResult.found) {
            player.m_213846_(Component.m_237113_("§cYou don't have any XP lamps in your inventory!"));
            return 0;
        }

        // The XP granted is the amount of the first lamp found. The stack count has no effect, so
        // a stack of lamps gives one lamp's XP per use.
        boolean success = XPLampItem.useLampOnSkill(player, skillName, lampResult.xpAmount);
        if (success) {
            // Consume the lamp
            lampResult.itemStack.m_41774_(1);
            return 1;
        }

        return 0;
    }

    /**
     * Show command usage information.
     */
    private static int showUsage(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        var source = context.getSource();
        ServerPlayer player = source.m_81375_();

        // Usage text appears only when a lamp is held, so that it can quote that lamp's XP.
        // Without one the method returns 0.
        XPLampResult lampResult = findXPLampInInventory(player);
        
        if (!lampResult.found) {
            player.m_213846_(Component.m_237113_("§cYou don't have any XP lamps in your inventory!"));
            player.m_213846_(Component.m_237113_("§7XP lamps can be obtained from achievements."));
            return 0;
        }

        player.m_213846_(Component.m_237113_("§6=== XP Lamp Usage ==="));
        player.m_213846_(Component.m_237113_("§7You have an XP lamp worth §6" + lampResult.xpAmount + " XP§7."));
        player.m_213846_(Component.m_237113_("§eUsage: §6/xplamp <skill>"));
        player.m_213846_(Component.m_237113_("§7Example: §6/xplamp attack"));
        player.m_213846_(Component.m_237113_("§7Use §6/xplamp help§7 for available skills."));
        
        return 1;
    }

    /**
     * Show help information with available skills.
     */
    private static int showHelp(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        var source = context.getSource();
        ServerPlayer player = source.m_81375_();

        player.m_213846_(Component.m_237113_("§6=== Available Skills ==="));
        
        // Each entry ends in "§7, ". For attack and mining the builder holds "§aattack§7,
        // §amining§7, ", and dropping the last two characters leaves "§aattack§7, §amining§7".
        // This needs at least one Skill constant.
        StringBuilder skillList = new StringBuilder();
        for (Skill skill : Skill.values()) {
            skillList.append("§a").append(skill.name().toLowerCase()).append("§7, ");
        }
        
        // Remove the last comma and space
        String skills = skillList.substring(0, skillList.length() - 2);
        player.m_213846_(Component.m_237113_(skills));
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_("§7Example usage: §6/xplamp mining"));
        
        return 1;
    }

    /**
     * Helper class to return lamp search results.
     */
    private static class XPLampResult {
        /**
         * When found is false, the stack is the empty stack and xpAmount is 0, never null. Callers
         * test found before using the other two fields.
         */
        final boolean found;
        final ItemStack itemStack;
        final int xpAmount;
        
        XPLampResult(boolean found, ItemStack itemStack, int xpAmount) {
            this.found = found;
            this.itemStack = itemStack;
            this.xpAmount = xpAmount;
        }
    }

    /**
     * Find an XP lamp in the player's inventory and return its info.
     */
    private static XPLampResult findXPLampInInventory(ServerPlayer player) {
        // Slots are scanned from 0 upward and the first lamp wins. Which lamp is used therefore
        // depends on slot order.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            // The empty check comes first, so empty slots are skipped before the item type is
            // tested.
            if (!stack.m_41619_() && stack.m_41720_() instanceof XPLampItem lamp) {
                return new XPLampResult(true, stack, lamp.getXpAmount());
            }
        }
        return new XPLampResult(false, ItemStack.f_41583_, 0);
    }
}
