/*
 * An XP lamp item that carries a fixed experience amount and, when used on the server, opens
 * XPLampMenu so a skill can be chosen. openSkillSelectionGUI gives the server menu the lamp stack
 * and sends the amount through the extra-data buffer. useLampOnSkill is the static step that turns
 * a chosen skill name into experience through SkillManager and reports the result in chat.
 */
package com.prilarel.skillmod.items;

import com.prilarel.skillmod.gui.XPLampMenu;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillManager;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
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

public class XPLampItem extends Item {
    
    /**
     * Set once per item instance, so each XPLampItem grants one amount, which is used for the
     * menu, its title and the tooltip.
     */
    private final int xpAmount;
    
    public XPLampItem(Properties properties, int xpAmount) {
        super(properties);
        this.xpAmount = xpAmount;
    }
    
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(@Nonnull Level level, @Nonnull Player player, @Nonnull InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);
        
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // Open skill selection GUI
            openSkillSelectionGUI(serverPlayer, itemStack);
        }
        
        return InteractionResultHolder.m_19090_(itemStack);
    }
    
    /**
     * Opens the skill selection GUI for this XP lamp
     */
    private void openSkillSelectionGUI(ServerPlayer player, ItemStack lampStack) {
        // The title embeds the amount, for example "XP Lamp - 500 Experience" for 500. The
        // writer's single writeInt is the value XPLampMenu's buffer constructor reads.
        NetworkHooks.openScreen(player, new SimpleMenuProvider(
            (containerId, playerInventory, playerEntity) -> 
                new XPLampMenu(containerId, playerInventory, playerEntity, xpAmount, lampStack),
            Component.m_237113_("XP Lamp - " + xpAmount + " Experience")
        ), (FriendlyByteBuf buf) -> {
            buf.writeInt(xpAmount);
        });
    }
    
    /**
     * Called when the XP lamp is used in a specific skill
     */
    public static boolean useLampOnSkill(ServerPlayer player, String skillName, int xpAmount) {
        // The xpAmount parameter, not the item's field, sets how much is granted, so callers
        // supply the amount themselves.
        try {
            // The name is upper-cased with Locale.ROOT so the result does not depend on the server
            // locale; input "abc" becomes "ABC" before valueOf. A null name throws
            // NullPointerException, which this catch does not handle.
            Skill skill = Skill.valueOf(skillName.toUpperCase(Locale.ROOT));
            
            // Apply the XP
            SkillManager.addExperienceWithConfig(player, skill, xpAmount);
            
            // Send success message
            Component message = Component.m_237113_("§aYou used the XP lamp and gained ")
                .m_7220_(Component.m_237113_(String.valueOf(xpAmount)).m_130940_(ChatFormatting.GOLD))
                .m_7220_(Component.m_237113_(" XP in "))
                .m_7220_(Component.m_237113_(skill.getDisplayName()).m_130940_(ChatFormatting.GREEN))
                .m_7220_(Component.m_237113_("!"));
            
            player.m_213846_(message);
            return true;
            
        } catch (IllegalArgumentException e) {
            // A rejected name grants no experience, because valueOf fails before
            // addExperienceWithConfig runs, and the caller receives false.
            player.m_213846_(Component.m_237113_("§cInvalid skill name! Use /xplamp help for available skills."));
            return false;
        }
    }
    
    @Override
    public void m_7373_(@Nonnull ItemStack stack, @Nullable Level level, @Nonnull List<Component> tooltipComponents, @Nonnull TooltipFlag isAdvanced) {
        tooltipComponents.add(Component.m_237113_("§7Right-click to open skill selection"));
        // The amount appears inline, for example "gain 500 XP." with the number in the §6 colour.
        tooltipComponents.add(Component.m_237113_("§7and gain §6" + xpAmount + " XP§7."));
        tooltipComponents.add(Component.m_237113_(""));
        tooltipComponents.add(Component.m_237113_("§eClick any skill in the GUI to apply XP"));
        tooltipComponents.add(Component.m_237113_("§7Choose wisely - this lamp is consumed on use!"));
    }
    
    public int getXpAmount() {
        return xpAmount;
    }
}
