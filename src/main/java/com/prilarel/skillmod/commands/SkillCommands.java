/*
 * Registers the mod's chat commands on the server's Brigadier dispatcher and carries out their
 * handlers: a full skill overview and a single-skill readout for the calling player, a per-skill
 * top-10 leaderboard, a clan management book grant, and two book screens. The Forge command
 * registration event reaches registerCommands, which passes the dispatcher to register, and
 * register also lets XPLampCommand and TestCommands add their own nodes. Handlers that take a
 * skill argument upper-case it and resolve it with Skill.valueOf; they return 1 on success, or
 * report an error and return 0. All output is built from styled Components and sent back through
 * the command source.
 */
package com.prilarel.skillmod.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.prilarel.skillmod.gui.SkillBookMenu;
import com.prilarel.skillmod.gui.SlayerBookMenu;
import com.prilarel.skillmod.leaderboard.LeaderboardEntry;
import com.prilarel.skillmod.leaderboard.LeaderboardManager;
import com.prilarel.skillmod.registry.ModItems;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillData;
import com.prilarel.skillmod.skills.SkillManager;
import com.prilarel.skillmod.skills.SkillNetworking;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkHooks;

@Mod.EventBusSubscriber(modid = "vulireskillmod")
public class SkillCommands {

    /**
     * Offers every Skill constant name in lower case as a tab completion; the handlers upper-case
     * the typed text, so both the suggested form and the constant's own spelling resolve.
     */
    private static final SuggestionProvider<CommandSourceStack> SKILL_SUGGESTIONS =
            (context, builder) -> SharedSuggestionProvider.m_82981_(
                    Arrays.stream(Skill.values()).map(skill -> skill.name().toLowerCase()),
                    builder);

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("skills")
                .executes(SkillCommands::showAllSkills));

        // The argument node is named "skill", and the handlers read it back with
        // getString(context, "skill"), so renaming one side alone makes that lookup fail at run
        // time.
        dispatcher.register(Commands.m_82127_("skill")
                .then(Commands.m_82129_("skill", StringArgumentType.string())
                        .suggests(SKILL_SUGGESTIONS)
                        .executes(SkillCommands::showSpecificSkill)));

        dispatcher.register(Commands.m_82127_("skilltop")
                .then(Commands.m_82129_("skill", StringArgumentType.string())
                        .suggests(SKILL_SUGGESTIONS)
                        .executes(SkillCommands::showSkillToplist)));

        XPLampCommand.register(dispatcher);
        TestCommands.register(dispatcher);


        // Only sources that pass m_6761_(2) get this node; all others cannot run it.
        dispatcher.register(Commands.m_82127_("giveclan").requires(source -> source.m_6761_(2)).executes(SkillCommands::giveClanManagement));

        // Both book commands take no arguments and act on the calling player.
        dispatcher.register(Commands.m_82127_("skillbook").executes(SkillCommands::openSkillBook));
        dispatcher.register(Commands.m_82127_("slayerbook").executes(SkillCommands::openSlayerBook));

    }

    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    /**
     * Delegates to showSkillsForPlayer with the caller, so /skills always describes the player who
     * typed it.
     */
    private static int showAllSkills(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        return showSkillsForPlayer(context, player);
    }

    private static int showSpecificSkill(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        // Upper-casing with Locale.ROOT maps "mining" to "MINING" no matter what the server's
        // default locale is, matching Java enum constant spelling.
        String skillName = StringArgumentType.getString(context, "skill").toUpperCase(Locale.ROOT);

        // Any IllegalArgumentException thrown inside this block, not only the one from valueOf for
        // an unknown name, is reported as an invalid skill name.
        try {
            Skill skill = Skill.valueOf(skillName);
            SkillData skillData = SkillManager.getPlayerSkills(player).getSkillData(skill);

            Component skillInfo = Component.m_237113_("=== " + skill.getDisplayName() + " ===")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
            context.getSource().m_288197_(() -> skillInfo, false);

            Component details = Component.m_237113_("Level: ").m_130940_(ChatFormatting.WHITE)
                    .m_7220_(Component.m_237113_(String.valueOf(skillData.getLevel())).m_130940_(ChatFormatting.GREEN))
                    .m_7220_(Component.m_237113_(" | XP: ").m_130940_(ChatFormatting.WHITE))
                    .m_7220_(Component.m_237113_(String.valueOf(skillData.getExperience())).m_130940_(ChatFormatting.BLUE));

            // The "Next" part is only added below level 99; for example, at level 42 with 1500 XP
            // still needed the line reads "Level: 42 | XP: <xp> | Next: 1500 XP", while at level
            // 99 or higher it stops after the XP value.
            if (skillData.getLevel() < 99) {
                Component nextInfo = Component.m_237113_(" | Next: ").m_130940_(ChatFormatting.WHITE)
                        .m_7220_(Component.m_237113_(skillData.getXPToNextLevel() + " XP").m_130940_(ChatFormatting.YELLOW));
                // The original line and the suffix are appended as siblings of a fresh component,
                // so each part keeps its own colour.
                details = Component.m_237119_().m_7220_(details).m_7220_(nextInfo);
            }

            // The feedback takes a lambda, and Java only lets lambdas capture effectively final
            // locals; details is reassigned above, so a final copy is needed.
            final Component finalDetails = details;
            context.getSource().m_288197_(() -> finalDetails, false);

            return 1;
        } catch (IllegalArgumentException e) {
            Component error = Component.m_237113_("Invalid skill name: " + skillName).m_130940_(ChatFormatting.RED);
            context.getSource().m_81352_(error);
            return 0;
        }
    }

    /**
     * Reads the leaderboard for one skill from the server-wide LeaderboardManager instead of from
     * the caller's own skill data, so it works for players who are offline too if the manager
     * holds them.
     */
    private static int showSkillToplist(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String skillName = StringArgumentType.getString(context, "skill").toUpperCase(Locale.ROOT);

        try {
            Skill skill = Skill.valueOf(skillName);
            LeaderboardManager manager = LeaderboardManager.getInstance(context.getSource().m_81377_());
            List<LeaderboardEntry> topPlayers = manager.getTopPlayers(skill, 10);

            Component header = Component.m_237113_("=== " + skill.getDisplayName() + " Top 10 ===")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
            context.getSource().m_288197_(() -> header, false);

            // An empty result still counts as success and returns 1, after printing the header and
            // a grey notice.
            if (topPlayers.isEmpty()) {
                Component empty = Component.m_237113_("No players found for this skill").m_130940_(ChatFormatting.GRAY);
                context.getSource().m_288197_(() -> empty, false);
            } else {
                for (int i = 0; i < topPlayers.size(); i++) {
                    LeaderboardEntry entry = topPlayers.get(i);
                    // Ranks are 1-based list positions, so the list order from getTopPlayers
                    // decides who is shown as #1.
                    int rank = i + 1;
                    String color = getRankColor(rank);

                    // The colour is a prefix inside the text rather than a ChatFormatting style;
                    // for rank 2, a player "PlayerA" at level 50 with 1234567 XP gives "#2 PlayerA
                    // - Level 50 (1,234,567 XP)" after the prefix, with %,d adding grouping
                    // separators in the default locale.
                    Component rankLine = Component.m_237113_(String.format(
                            "%s#%d %s - Level %d (%,d XP)",
                            color, rank, entry.getPlayerName(), entry.getLevel(), entry.getExperience()
                    ));
                    context.getSource().m_288197_(() -> rankLine, false);
                }
            }

            return 1;
        } catch (IllegalArgumentException e) {
            Component error = Component.m_237113_("Invalid skill name: " + skillName).m_130940_(ChatFormatting.RED);
            context.getSource().m_81352_(error);
            return 0;
        }
    }

    /**
     * Prints a header with the player's name, then the four category blocks in a fixed order
     * (combat, gathering, artisan, support), then one totals line, and always returns 1.
     */
    private static int showSkillsForPlayer(CommandContext<CommandSourceStack> context, ServerPlayer player) {
        Component header = Component.m_237113_("=== Skills for " + player.m_7755_().getString() + " ===")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
        context.getSource().m_288197_(() -> header, false);

        showSkillCategory(context, "Combat Skills", Skill.getCombatSkills(), player);
        showSkillCategory(context, "Gathering Skills", Skill.getGatheringSkills(), player);
        showSkillCategory(context, "Artisan Skills", Skill.getArtisanSkills(), player);
        showSkillCategory(context, "Support Skills", Skill.getSupportSkills(), player);

        // Total level, total XP and combat level all come from SkillManager, so this line only
        // matches the per-skill lines if those totals are computed from the same skill data.
        int totalLevel = SkillManager.getTotalLevel(player);
        long totalXP = SkillManager.getPlayerSkills(player).getTotalExperience();
        int combatLevel = SkillManager.getCombatLevel(player);

        Component totals = Component.m_237113_("Total Level: ").m_130940_(ChatFormatting.YELLOW)
                .m_7220_(Component.m_237113_(String.valueOf(totalLevel)).m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_(" | Total XP: ").m_130940_(ChatFormatting.YELLOW))
                .m_7220_(Component.m_237113_(String.valueOf(totalXP)).m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_(" | Combat Level: ").m_130940_(ChatFormatting.YELLOW))
                .m_7220_(Component.m_237113_(String.valueOf(combatLevel)).m_130940_(ChatFormatting.RED));

        context.getSource().m_288197_(() -> totals, false);
        return 1;
    }

    /**
     * Prints an underlined category title followed by one indented line per skill in the order of
     * the given array, each with level, XP and, below level 99, the XP to the next level.
     */
    private static void showSkillCategory(CommandContext<CommandSourceStack> context, String categoryName, Skill[] skills, ServerPlayer player) {
        Component categoryHeader = Component.m_237113_(categoryName).m_130944_(ChatFormatting.AQUA,
                ChatFormatting.UNDERLINE);
        context.getSource().m_288197_(() -> categoryHeader, false);

        for (Skill skill : skills) {
            // The player's skill container is fetched again for each skill rather than once per
            // category.
            SkillData skillData = SkillManager.getPlayerSkills(player).getSkillData(skill);

            Component skillInfo = Component.m_237113_("  " + skill.getDisplayName() + ": ")
                    .m_130940_(ChatFormatting.WHITE)
                    .m_7220_(Component.m_237113_("Level " + skillData.getLevel()).m_130940_(ChatFormatting.GREEN))
                    .m_7220_(Component.m_237113_(" (").m_130940_(ChatFormatting.GRAY))
                    .m_7220_(Component.m_237113_(skillData.getExperience() + " XP").m_130940_(ChatFormatting.BLUE))
                    .m_7220_(Component.m_237113_(")").m_130940_(ChatFormatting.GRAY));

            if (skillData.getLevel() < 99) {
                Component nextInfo = Component.m_237113_(" | Next: ").m_130940_(ChatFormatting.GRAY)
                        .m_7220_(Component.m_237113_(skillData.getXPToNextLevel() + " XP").m_130940_(ChatFormatting.YELLOW));
                // Same sibling wrapping as in showSpecificSkill, so the grey and yellow suffix
                // keeps its colours next to the existing line.
                skillInfo = Component.m_237119_().m_7220_(skillInfo).m_7220_(nextInfo);
            }

            final Component finalSkillInfo = skillInfo;
            context.getSource().m_288197_(() -> finalSkillInfo, false);
        }
    }

    /**
     * Reads "player", "skill" and "level" arguments, so any node that runs it must declare
     * arguments with exactly those names; the level is passed to SkillManager.setSkillLevel
     * without further checks here.
     */
    private static int setPlayerSkillLevel(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "player");
        String skillName = StringArgumentType.getString(context, "skill").toUpperCase(Locale.ROOT);
        int level = IntegerArgumentType.getInteger(context, "level");

        try {
            Skill skill = Skill.valueOf(skillName);
            SkillManager.setSkillLevel(target, skill, level);

            Component message = Component.m_237113_("Set ")
                    .m_7220_(Component.m_237113_(target.m_7755_().getString()).m_130940_(ChatFormatting.YELLOW))
                    .m_7220_(Component.m_237113_("'s "))
                    .m_7220_(Component.m_237113_(skill.getDisplayName()).m_130940_(ChatFormatting.GOLD))
                    .m_7220_(Component.m_237113_(" level to "))
                    .m_7220_(Component.m_237113_(String.valueOf(level)).m_130940_(ChatFormatting.GREEN));

            // Unlike the read-only commands, feedback here passes true as the second argument.
            context.getSource().m_288197_(() -> message, true);
            return 1;
        } catch (IllegalArgumentException e) {
            Component error = Component.m_237113_("Invalid skill name: " + skillName).m_130940_(ChatFormatting.RED);
            context.getSource().m_81352_(error);
            return 0;
        }
    }

    /**
     * addExperience returns whether the skill levelled up; only then is the new level read back
     * and added to the message, for example " (Level up to 43!)".
     */
    private static int addPlayerSkillXP(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "player");
        String skillName = StringArgumentType.getString(context, "skill").toUpperCase(Locale.ROOT);
        int xp = IntegerArgumentType.getInteger(context, "xp");

        try {
            Skill skill = Skill.valueOf(skillName);
            boolean leveledUp = SkillManager.addExperience(target, skill, xp);

            Component message = Component.m_237113_("Added ")
                    .m_7220_(Component.m_237113_(String.valueOf(xp)).m_130940_(ChatFormatting.GREEN))
                    .m_7220_(Component.m_237113_(" XP to "))
                    .m_7220_(Component.m_237113_(target.m_7755_().getString()).m_130940_(ChatFormatting.YELLOW))
                    .m_7220_(Component.m_237113_("'s "))
                    .m_7220_(Component.m_237113_(skill.getDisplayName()).m_130940_(ChatFormatting.GOLD));

            if (leveledUp) {
                int newLevel = SkillManager.getLevel(target, skill);
                Component levelUpText = Component.m_237113_(" (Level up to " + newLevel + "!)").m_130940_(ChatFormatting.LIGHT_PURPLE);
                // The purple level-up text is appended as a sibling, so the message parts before
                // it keep their own styles.
                message = Component.m_237119_().m_7220_(message).m_7220_(levelUpText);
            }

            final Component finalMessage = message;
            context.getSource().m_288197_(() -> finalMessage, true);
            return 1;
        } catch (IllegalArgumentException e) {
            Component error = Component.m_237113_("Invalid skill name: " + skillName).m_130940_(ChatFormatting.RED);
            context.getSource().m_81352_(error);
            return 0;
        }
    }

    /**
     * Resets every skill of the target through SkillManager.resetAllSkills before building the
     * message.
     */
    private static int resetPlayerSkills(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "player");
        SkillManager.resetAllSkills(target);

        Component message = Component.m_237113_("Reset all skills for ")
                .m_7220_(Component.m_237113_(target.m_7755_().getString()).m_130940_(ChatFormatting.YELLOW))
                .m_7220_(Component.m_237113_(" to level 1"))
                .m_130940_(ChatFormatting.RED);

        context.getSource().m_288197_(() -> message, true);
        return 1;
    }

    /**
     * Ranks 1, 2 and 3 each get their own prefix, ranks 4 to 10 share one, and any higher rank
     * gets another; with a top-10 list only the first four cases occur.
     */
    private static String getRankColor(int rank) {
        switch (rank) {
            case 1: return "§6§l";
            case 2: return "§7§l";
            case 3: return "§c§l";
            default: return rank <= 10 ? "§a" : "§f";
        }
    }

    private static int giveClanManagement(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        // A new single stack is created from the registry object on each call, so running the
        // command repeatedly gives repeated books.
        ItemStack clanBook = new ItemStack(ModItems.CLAN_MANAGEMENT.get());
        player.m_150109_().m_36054_(clanBook);

        Component message = Component.m_237113_("§aClan Management book given!")
                .m_130940_(ChatFormatting.GREEN);
        context.getSource().m_288197_(() -> message, false);

        return 1;
    }

    /**
     * Opens the skill book menu for the calling player.
     */
    private static int openSkillBook(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();

        // The sync runs before the screen is opened, so the skill data is sent ahead of the open
        // request.
        SkillNetworking.syncPlayerSkills(player);

        // The anonymous MenuProvider supplies the title and builds a SkillBookMenu for the
        // container id; the extra-data buffer writer that follows writes nothing, so the client
        // side receives an empty buffer.
        NetworkHooks.openScreen(player, new MenuProvider() {
            @Override
            public Component m_5446_() {
                return Component.m_237113_("Skill Codex");
            }

            @Override
            public AbstractContainerMenu m_7208_(int containerId, net.minecraft.world.entity.player.Inventory playerInventory, net.minecraft.world.entity.player.Player player) {
                return new SkillBookMenu(containerId, playerInventory, player);
            }
        }, buf -> {

        });

        return 1;
    }

    /**
     * Opens the slayer quest menu in the same way as openSkillBook, but without a skill sync
     * first, and its SlayerBookMenu is built without the player.
     */
    private static int openSlayerBook(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();

        NetworkHooks.openScreen(player, new MenuProvider() {
            @Override
            public Component m_5446_() {
                return Component.m_237113_("Slayer Quests");
            }

            @Override
            public AbstractContainerMenu m_7208_(int containerId, net.minecraft.world.entity.player.Inventory playerInventory, net.minecraft.world.entity.player.Player player) {
                return new SlayerBookMenu(containerId, playerInventory);
            }
        }, buf -> {

        });

        return 1;
    }
}
