/*
 * Shows the client a notice of XP gained in a skill. The skill is sent by its enum name and the
 * amount as an int. On the client, nothing is shown if XP notifications are off in the client
 * config, if there is no local player, or if the amount is not positive. Otherwise the action bar
 * shows the amount, then the skill's display name in the skill's colour, then "XP".
 */
package com.prilarel.skillmod.network.packets;

import com.prilarel.skillmod.config.ClientConfigManager;
import com.prilarel.skillmod.skills.Skill;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet sent from server to client to notify about XP gains
 */
public class SkillXPGainPacket {
    
    private final Skill skill;
    private final int xpGained;
    
    public SkillXPGainPacket(Skill skill, int xpGained) {
        this.skill = skill;
        this.xpGained = xpGained;
    }
    
    public SkillXPGainPacket(FriendlyByteBuf buf) {
        // Skill.valueOf throws IllegalArgumentException for a name it does not know, so both sides
        // need matching Skill constants.
        this.skill = Skill.valueOf(buf.m_130277_());
        this.xpGained = buf.readInt();
    }
    
    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130070_(skill.name());
        buf.writeInt(xpGained);
    }
    
    public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // Handle on client side
            if (context.getDirection().getReceptionSide().isClient()) {
                handleClientSide();
            }
        });
        return true;
    }
    
    @OnlyIn(Dist.CLIENT)
    private void handleClientSide() {
        // Check if XP notifications are enabled
        if (!ClientConfigManager.shouldShowXpNotifications()) {
            return;
        }
        
        Minecraft mc = Minecraft.m_91087_();
        // An amount of zero or below shows nothing. For 25 XP the text reads "+25 ", then the
        // coloured skill name, then " XP".
        if (mc.f_91074_ != null && xpGained > 0) {
            Component xpMessage = Component.m_237113_("§a+" + xpGained + " ")
                .m_7220_(Component.m_237113_(skill.getDisplayName()).m_130938_(style -> style.m_178520_(skill.getColor())))
                .m_7220_(Component.m_237113_(" XP"));

            // Display the message above the player's hotbar without prefix
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_5661_(xpMessage, true); // true = action bar
            }
        }
    }
    
    public Skill getSkill() {
        return skill;
    }
    
    public int getXpGained() {
        return xpGained;
    }
}
