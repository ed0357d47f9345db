package com.prilarel.skillmod.network;

import com.prilarel.skillmod.gui.XPLampMenu;
import com.prilarel.skillmod.items.XPLampItem;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server packet that spends the XP lamp the sender's open lamp screen was opened with on
 * the skill chosen in the packet. The XP amount comes from the lamp item, not the packet, so the client only picks
 * the skill.
 */
public class XPLampUsePacket {

    private final Skill selectedSkill;

    public XPLampUsePacket(Skill selectedSkill) {
        this.selectedSkill = selectedSkill;
    }

    public XPLampUsePacket(FriendlyByteBuf buf) {
        // Must read exactly what toBytes writes, in the same form, or the skill arrives wrong.
        this.selectedSkill = buf.m_130066_(Skill.class);
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130068_(selectedSkill);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        // The work is queued onto the server thread, and true is returned before it runs, whether
        // or not a lamp was found.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // Packets without a sending player, or with no lamp screen open, do nothing.
            if (player != null && player.f_36096_ instanceof XPLampMenu menu) {
                // Use the lamp the screen was opened with (the stack in the inventory), so one
                // packet spends exactly that lamp. With no lamp, nothing is sent or changed.
                ItemStack stack = menu.getLampStack();
                if (stack.m_41720_() instanceof XPLampItem lamp) {
                    int xpAmount = lamp.getXpAmount();
                    
                    // Add the XP through the config-aware SkillManager method
                    SkillManager.addExperienceWithConfig(player, selectedSkill, xpAmount);
                    
                    // Remove one lamp from inventory
                    stack.m_41774_(1);
                    
                    // Send success message
                    player.m_213846_(Component.m_237113_("§aYou used the XP lamp and gained §6" + xpAmount + " §aXP in §6" + selectedSkill.getDisplayName() + "§a!"));
                    
                    // Close the open container
                    player.m_6915_();
                }
            }
        });
        return true;
    }
}
