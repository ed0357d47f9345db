/*
 * Draws a mount level label and XP progress bar on the HUD after the game GUI renders. It reads
 * the level and XP keys from the persistent data of the entity returned by m_20202_ for the local
 * player, and returns early when any step finds nothing. The two XP values give a fill fraction
 * clamped to 0..1, which sets the green bar over a translucent black frame. The text above is
 * centred on the bar.
 */
package com.prilarel.skillmod.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Draw current mount level & XP progress bar at bottom-center while mounted.
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public class HudMountLevelRenderer {

    @SubscribeEvent
    public static void onRenderHud(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || !player.m_20159_()) return;
        Entity vehicle = player.m_20202_();
        if (vehicle == null) return;

        CompoundTag tag = vehicle.getPersistentData();
        if (!tag.m_128441_("prilarel_mount_level")) return;

        int level = tag.m_128451_("prilarel_mount_level");
        long xp    = tag.m_128454_("prilarel_mount_xp");
        long next  = tag.m_128454_("prilarel_mount_xp_next");
        // The stored "next" value is added to the current XP, so it acts as XP still needed. For
        // example, xp 30 and next 70 give max 100 and a 30% bar. When next is zero or negative,
        // max equals xp, so the bar fills and the text shows MAX.
        long max   = next <= 0 ? xp : xp + next; // total XP needed for the next level
        // Keeps the division below from dividing by zero when both XP values are zero or negative.
        if (max <= 0) max = 1;

        int width = 100;
        int x = (event.getWindow().m_85445_()/2) - (width/2);
        int y = event.getWindow().m_85446_() - 56;

        float pct = (float)xp / (float)max;
        // Keeps the fill width within the bar if the stored XP is negative or exceeds the derived
        // total.
        if (pct < 0) pct = 0; if (pct > 1) pct = 1;

        GuiGraphics g = event.getGuiGraphics();
        g.m_280509_(x-1, y-1, x+width+1, y+7, 0xAA000000);
        g.m_280509_(x, y, x+(int)(width*pct), y+5, 0xFF2E8B57);

        String text;
        if(next <= 0)
            text = "Level " + level + " (MAX)";
        else
            text = "Level " + level + " " + xp + "/" + max + " (" + (int)(pct*100) + "%)";
        
        g.m_280056_(mc.f_91062_, text, x + width/2 - mc.f_91062_.m_92895_(text)/2, y-9, 0xFFFFFF, false);
    }
}
