/*
 * An item whose use opens the clan management menu and whose tooltip lists clan features. The menu
 * is opened only on the server side, for a ServerPlayer. The held stack is returned unchanged in
 * every case.
 */
package com.prilarel.skillmod.items;

import com.prilarel.skillmod.gui.ClanManagementMenu;

import java.util.List;

import javax.annotation.Nonnull;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * Item that opens the clan management GUI when used
 */
public class ClanManagementItem extends Item {

    public ClanManagementItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(@Nonnull Level level, @Nonnull Player player, @Nonnull InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);
        
        // Runs only when level.f_46443_ is false and the player is a ServerPlayer;
        // NetworkHooks.openScreen then creates the menu on the server and tells the client to open
        // it. No extra-data writer is given, so ClanManagementMenu's buffer constructor gets
        // nothing written by this call.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            NetworkHooks.openScreen(serverPlayer, new SimpleMenuProvider(
                (containerId, playerInventory, playerEntity) -> new ClanManagementMenu(containerId, playerInventory, playerEntity),
                Component.m_237113_("Clan Management")
            ));
        }
        
        return InteractionResultHolder.m_19090_(itemStack);
    }

    @Override
    public void m_7373_(@Nonnull ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, @Nullable TooltipFlag isAdvanced) {
        // Each § code sets the colour of the text that follows it, and the lines appear in the
        // order they are added.
        tooltipComponents.add(Component.m_237113_("§7Right-click to open clan management"));
        tooltipComponents.add(Component.m_237113_("§7Create, join, and manage your clan"));
        tooltipComponents.add(Component.m_237113_(""));
        tooltipComponents.add(Component.m_237113_("§6Features:"));
        
        tooltipComponents.add(Component.m_237113_("§7• Member management"));
        tooltipComponents.add(Component.m_237113_("§7• Clan bank & hall"));
        tooltipComponents.add(Component.m_237113_("§7• Wars & alliances"));
        tooltipComponents.add(Component.m_237113_("§7• Ranks & permissions"));
    }
}
