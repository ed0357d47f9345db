/*
 * A skill book item that, when used on the server, first sends the player's skill data and then
 * opens the skill book menu built by a nested provider. The item always returns true from the
 * shimmer check and carries a fixed three-line tooltip.
 */
package com.prilarel.skillmod.items;

import com.prilarel.skillmod.gui.SkillBookMenu;
import com.prilarel.skillmod.skills.SkillNetworking;

import java.util.List;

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

import org.jetbrains.annotations.Nullable;

public class SkillBookItem extends Item {
    
    public SkillBookItem(Item.Properties properties) {
        super(properties);
    }
    
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // The sync call comes before openScreen, so the skill data is sent ahead of the screen
        // request. The empty writer means no extra data reaches SkillBookMenu through the buffer.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // Sync current skill data to client before opening GUI
            SkillNetworking.syncPlayerSkills(serverPlayer);
            
            // Open the skill book GUI
            NetworkHooks.openScreen(serverPlayer, new SkillBookMenuProvider(), 
                buf -> {});
        }
        
        // The second argument is the level's f_46443_ flag, so the result differs between the
        // client call and the server call.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }
    
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§6A mystical tome containing knowledge of your skills"));
        tooltip.add(Component.m_237113_("§7Right-click to view your skill progress"));
        tooltip.add(Component.m_237113_("§8Track your journey to mastery"));
    }
    
    @Override
    public boolean m_5812_(ItemStack stack) {
        // Always shimmer like enchanted items
        return true;
    }
    
    public boolean shouldKeepOnDeath() {
        return true;
    }
    
    /**
     * Simple MenuProvider for the skill book GUI
     */
    private static class SkillBookMenuProvider implements MenuProvider {
        /**
         * Supplies "Skill Codex" as the title and a SkillBookMenu bound to the opening player.
         */
        @Override
        public Component m_5446_() {
            return Component.m_237113_("Skill Codex");
        }

        @Override
        public AbstractContainerMenu m_7208_(int containerId, 
                Inventory playerInventory, Player player) {
            return new SkillBookMenu(containerId, playerInventory, player);
        }
    }
}
