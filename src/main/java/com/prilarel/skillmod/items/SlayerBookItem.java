/*
 * A slayer book item that opens the slayer quest menu on the server through a private provider.
 * Its tooltip shows three custom lines followed by whatever the parent Item adds. The held stack
 * is returned unchanged after use.
 */
package com.prilarel.skillmod.items;

import com.prilarel.skillmod.gui.SlayerBookMenu;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public class SlayerBookItem extends Item {
    
    public SlayerBookItem(Properties properties) {
        super(properties);
    }
    
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);
        
        // Only the server opens the screen; the client-side call falls through to the return with
        // the same stack. The writer lambda writes nothing, so the buffer carries no extra data
        // for SlayerBookMenu.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            NetworkHooks.openScreen(serverPlayer, new SlayerBookMenuProvider(), (FriendlyByteBuf buf) -> {
                // No additional data needed
            });
        }
        
        return InteractionResultHolder.m_19090_(itemStack);
    }
    
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§7Track and accept slayer quests"));
        tooltip.add(Component.m_237113_("§7Complete quests for rewards and XP"));
        tooltip.add(Component.m_237113_("§e§lRight-click to open"));
        // Called last so that any lines from the parent appear after the custom ones.
        super.m_7373_(stack, level, tooltip, flag);
    }
    
    public boolean shouldKeepOnDeath() {
        return true;
    }
    
    private static class SlayerBookMenuProvider implements MenuProvider {
        @Override
        public Component m_5446_() {
            return Component.m_237113_("Slayer Quests");
        }
        
        @Nullable
        @Override
        public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
            // Unlike the other providers here, this menu is built from the inventory alone,
            // without the player argument.
            return new SlayerBookMenu(containerId, playerInventory);
        }
    }
}
