/*
 * Registers a /skillintegration command tree when Forge fires its command registration event, and
 * answers four subcommands that report registry ids and DataDrivenXP values. help prints fixed
 * text. getitem and getblock resolve the caller's held item or targeted block to a registry id and
 * query DataDrivenXP per skill. check does the same for an item id typed as an argument. The
 * handlers keep no state of their own and return 1 after reporting or 0 after an error message.
 */
package com.prilarel.skillmod.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.prilarel.skillmod.data.DataDrivenXP;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "vulireskillmod")
public class IntegrationCommands {
    
    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        
        // The requires predicate sits on the root literal, so it gates all four subcommands at
        // once. check has no executes of its own, only its argument does, so "/skillintegration
        // check" without a name is rejected by Brigadier. greedyString takes the whole rest of the
        // input, spaces included.
        dispatcher.register(Commands.m_82127_("skillintegration")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("help")
                        .executes(IntegrationCommands::showHelp))
                .then(Commands.m_82127_("getitem")
                        .executes(IntegrationCommands::getHeldItemName))
                .then(Commands.m_82127_("getblock")
                        .executes(IntegrationCommands::getLookedAtBlockName))
                .then(Commands.m_82127_("check")
                        .then(Commands.m_82129_("itemname", StringArgumentType.greedyString())
                                .executes(IntegrationCommands::checkItem))));
    }
    
    /**
     * Output is fixed text that depends on nothing in the context, so this handler always returns
     * 1.
     */
    private static int showHelp(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        source.m_288197_(() -> Component.m_237113_("=== PrilarelSkillMod Integration Help (New System) ===").m_130940_(ChatFormatting.GOLD), false);
        source.m_288197_(() -> Component.m_237113_("/skillintegration getitem - Get the name of item in your hand").m_130940_(ChatFormatting.YELLOW), false);
        source.m_288197_(() -> Component.m_237113_("/skillintegration getblock - Get the name of block you're looking at").m_130940_(ChatFormatting.YELLOW), false);
        source.m_288197_(() -> Component.m_237113_("/skillintegration check <item> - Check if item has custom config").m_130940_(ChatFormatting.YELLOW), false);
        // An empty component gives a blank line between the command list and the config notes.
        source.m_288197_(() -> Component.m_237113_("").m_130940_(ChatFormatting.WHITE), false);
        source.m_288197_(() -> Component.m_237113_("🔄 MIGRATION NOTICE: Old JSON configs are deprecated!").m_130940_(ChatFormatting.RED), false);
        source.m_288197_(() -> Component.m_237113_("📁 New config location: config/vulireskillmod-server.toml").m_130940_(ChatFormatting.AQUA), false);
        source.m_288197_(() -> Component.m_237113_("📖 All mod integration is now in the [mod_integration] section").m_130940_(ChatFormatting.AQUA), false);
        source.m_288197_(() -> Component.m_237113_("⚡ Server restart required after config changes").m_130940_(ChatFormatting.YELLOW), false);
        return 1;
    }
    
    private static int getHeldItemName(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        
        // The pattern match both rejects sources whose m_81373_ entity is not a ServerPlayer and
        // binds player for the rest of the method; such callers get an error and result 0.
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237113_("This command can only be used by players"));
            return 0;
        }
        
        // When m_41619_ holds for this stack, the command stops with the "holding an item" error
        // before any registry lookup.
        ItemStack heldItem = player.m_21205_();
        if (heldItem.m_41619_()) {
            source.m_81352_(Component.m_237113_("You must be holding an item!"));
            return 0;
        }
        
        // The registry key is used three ways: for display, for the hint string, and as the id
        // argument to each DataDrivenXP lookup.
        var registryName = ForgeRegistries.ITEMS.getKey(heldItem.m_41720_());
        source.m_288197_(() -> Component.m_237113_("Item in hand: ").m_130940_(ChatFormatting.GREEN)
                .m_7220_(Component.m_237113_(registryName.toString()).m_130940_(ChatFormatting.YELLOW)), false);
        
        // Check if item has configuration using DataDrivenXP
        String itemId = registryName.toString();
        // The || chain short-circuits at the first skill with XP above 0, so a zero or negative
        // value counts as unconfigured. Example: crafting 0 and smithing 5 yields true and the
        // last four skills are never queried. Unlike checkItem, the values themselves are not kept
        // or shown.
        boolean hasDataPackConfig = DataDrivenXP.getItemXP("crafting", heldItem.m_41720_(), registryName) > 0
            || DataDrivenXP.getItemXP("smithing", heldItem.m_41720_(), registryName) > 0
            || DataDrivenXP.getItemXP("cooking", heldItem.m_41720_(), registryName) > 0
            || DataDrivenXP.getItemXP("fletching", heldItem.m_41720_(), registryName) > 0
            || DataDrivenXP.getItemXP("firemaking", heldItem.m_41720_(), registryName) > 0
            || DataDrivenXP.getItemXP("herblore", heldItem.m_41720_(), registryName) > 0;
        
        if (hasDataPackConfig) {
            source.m_288197_(() -> Component.m_237113_("✅ This item has custom configuration in data packs!").m_130940_(ChatFormatting.GREEN), false);
        } else {
            source.m_288197_(() -> Component.m_237113_("ℹ️ This item has no custom configuration in data packs").m_130940_(ChatFormatting.GRAY), false);
            // The hint is the registry id plus the literal text ":xp_value", e.g.
            // "minecraft:stick:xp_value"; itemId exists so the lambda captures a plain string.
            source.m_288197_(() -> Component.m_237113_("💡 Add to config: \"" + itemId + ":xp_value\"").m_130940_(ChatFormatting.AQUA), false);
        }
        
        return 1;
    }
    
    private static int getLookedAtBlockName(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237113_("This command can only be used by players"));
            return 0;
        }
        
        // Get the block the player is looking at
        HitResult hit = player.m_19907_(5.0, 0.0f, false);
        // Any hit whose type is not BLOCK, including a miss, ends the command with result 0, so
        // the cast to BlockHitResult below only runs on block hits.
        if (hit.m_6662_() != HitResult.Type.BLOCK) {
            source.m_81352_(Component.m_237113_("You must be looking at a block!"));
            return 0;
        }
        
        BlockHitResult blockHit = (BlockHitResult) hit;
        // The block state is read from the player's own level at the hit position; only its Block
        // is used afterwards.
        BlockState blockState = player.m_9236_().m_8055_(blockHit.m_82425_());
        Block block = blockState.m_60734_();
        
        var registryName = ForgeRegistries.BLOCKS.getKey(block);
        source.m_288197_(() -> Component.m_237113_("Block you're looking at: ").m_130940_(ChatFormatting.GREEN)
                .m_7220_(Component.m_237113_(registryName.toString()).m_130940_(ChatFormatting.YELLOW)), false);
        
        // Check if block has configuration using DataDrivenXP
        String blockId = registryName.toString();
        // All four lookups run unconditionally, without short-circuiting, because each positive
        // value is printed separately below.
        int miningXP = DataDrivenXP.getBlockXP("mining", block, registryName);
        int woodcuttingXP = DataDrivenXP.getBlockXP("woodcutting", block, registryName);
        int farmingXP = DataDrivenXP.getBlockXP("farming", block, registryName);
        int constructionXP = DataDrivenXP.getBlockXP("construction", block, registryName);
        
        // A block counts as configured when any one of the four skills returns more than 0; e.g.
        // mining 0 and woodcutting 3 prints only the woodcutting line.
        boolean hasConfig = miningXP > 0 || woodcuttingXP > 0 || farmingXP > 0 || constructionXP > 0;
        
        if (hasConfig) {
            source.m_288197_(() -> Component.m_237113_("✅ This block has custom configuration in data packs!").m_130940_(ChatFormatting.GREEN), false);
            
            // Show specific skill configurations
            if (miningXP > 0) {
                // The message lambdas can read these ints because the locals are never reassigned,
                // so they are effectively final.
                source.m_288197_(() -> Component.m_237113_("  🗿 Mining XP: " + miningXP).m_130940_(ChatFormatting.AQUA), false);
            }
            if (woodcuttingXP > 0) {
                source.m_288197_(() -> Component.m_237113_("  🪓 Woodcutting XP: " + woodcuttingXP).m_130940_(ChatFormatting.AQUA), false);
            }
            if (farmingXP > 0) {
                source.m_288197_(() -> Component.m_237113_("  🌾 Farming XP: " + farmingXP).m_130940_(ChatFormatting.AQUA), false);
            }
            if (constructionXP > 0) {
                source.m_288197_(() -> Component.m_237113_("  🏗️ Construction XP: " + constructionXP).m_130940_(ChatFormatting.AQUA), false);
            }
        } else {
            source.m_288197_(() -> Component.m_237113_("ℹ️ This block has no custom configuration").m_130940_(ChatFormatting.GRAY), false);
            // Same hint format as for items, built from the block's registry id.
            source.m_288197_(() -> Component.m_237113_("💡 Add to config: \"" + blockId + ":xp_value\"").m_130940_(ChatFormatting.AQUA), false);
        }
        
        return 1;
    }
    
    private static int checkItem(CommandContext<CommandSourceStack> context) {
        // The argument is the raw text after "check", so it may contain spaces or lack a
        // namespace.
        String itemName = StringArgumentType.getString(context, "itemname");
        CommandSourceStack source = context.getSource();
        
        try {
            // Parsing failures throw and land in the catch below, which reports "Invalid item
            // name" instead of "Item not found".
            ResourceLocation resourceLocation = ResourceLocation.parse(itemName);
            Item item = ForgeRegistries.ITEMS.getValue(resourceLocation);
            
            // Both a null lookup and an item equal to Items.f_41852_ are treated as not found and
            // end with result 0.
            if (item == null || item.equals(Items.f_41852_)) {
                source.m_81352_(Component.m_237113_("Item not found: " + itemName));
                return 0;
            }
            
            // The echoed name is the text exactly as typed, not the normalized registry key, so
            // "stick" is shown as "stick" even though it resolved to a namespaced id.
            source.m_288197_(() -> Component.m_237113_("Checking item: ").m_130940_(ChatFormatting.GREEN)
                    .m_7220_(Component.m_237113_(itemName).m_130940_(ChatFormatting.YELLOW)), false);
            
            // Check if item has configuration using DataDrivenXP
            ResourceLocation itemRL = ResourceLocation.m_135820_(itemName);
            // The same six skills are looked up here as are checked for a held item.
            int craftingXP = DataDrivenXP.getItemXP("crafting", item, itemRL);
            int smithingXP = DataDrivenXP.getItemXP("smithing", item, itemRL);
            int cookingXP = DataDrivenXP.getItemXP("cooking", item, itemRL);
            int fletchingXP = DataDrivenXP.getItemXP("fletching", item, itemRL);
            int firemakingXP = DataDrivenXP.getItemXP("firemaking", item, itemRL);
            int herbloreXP = DataDrivenXP.getItemXP("herblore", item, itemRL);
            
            // Same rule as the block path: configured means at least one skill value above 0, and
            // each positive one gets its own line.
            boolean hasConfig = craftingXP > 0 || smithingXP > 0 || cookingXP > 0
                || fletchingXP > 0 || firemakingXP > 0 || herbloreXP > 0;
            
            if (hasConfig) {
                source.m_288197_(() -> Component.m_237113_("✅ This item has custom configuration in data packs!").m_130940_(ChatFormatting.GREEN), false);
                
                // Show specific skill configurations
                if (craftingXP > 0) {
                    source.m_288197_(() -> Component.m_237113_("  🔨 Crafting XP: " + craftingXP).m_130940_(ChatFormatting.AQUA), false);
                }
                if (smithingXP > 0) {
                    source.m_288197_(() -> Component.m_237113_("  ⚒️ Smithing XP: " + smithingXP).m_130940_(ChatFormatting.AQUA), false);
                }
                if (cookingXP > 0) {
                    source.m_288197_(() -> Component.m_237113_("  🍳 Cooking XP: " + cookingXP).m_130940_(ChatFormatting.AQUA), false);
                }
                if (fletchingXP > 0) {
                    source.m_288197_(() -> Component.m_237113_("  🏹 Fletching XP: " + fletchingXP).m_130940_(ChatFormatting.AQUA), false);
                }
                if (firemakingXP > 0) {
                    source.m_288197_(() -> Component.m_237113_("  🔥 Firemaking XP: " + firemakingXP).m_130940_(ChatFormatting.AQUA), false);
                }
                if (herbloreXP > 0) {
                    source.m_288197_(() -> Component.m_237113_("  🌿 Herblore XP: " + herbloreXP).m_130940_(ChatFormatting.AQUA), false);
                }
            } else {
                source.m_288197_(() -> Component.m_237113_("ℹ️ This item has no custom configuration").m_130940_(ChatFormatting.GRAY), false);
                // The hint also uses the typed text, so an id without a namespace appears without
                // one here.
                source.m_288197_(() -> Component.m_237113_("💡 Add to config: \"" + itemName + ":xp_value\"").m_130940_(ChatFormatting.AQUA), false);
            }
            
            return 1;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("Invalid item name: " + itemName));
            return 0;
        }
    }
    
}
