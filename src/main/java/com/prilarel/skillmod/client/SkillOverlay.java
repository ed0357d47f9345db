package com.prilarel.skillmod.client;

import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillData;
import com.prilarel.skillmod.skills.SkillManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Draws a skills summary at the top right of the HUD on each RenderGuiOverlayEvent.Post, but only
 * when a local player exists, the f_92062_ flag is clear and the f_92063_ flag is set. The event
 * handler does this gating and passes the graphics context and screen width to renderSkillInfo.
 * That method lays out lines from top to bottom, reading each value through SkillManager, and
 * getSkillColor picks each skill line's colour from its category.
 */
@Mod.EventBusSubscriber(modid = "vulireskillmod", value = Dist.CLIENT)
public class SkillOverlay {
    
    @SubscribeEvent
    public static void onRenderGameOverlay(RenderGuiOverlayEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        
        // Returning early here means nothing below dereferences a null player.
        if (player == null || mc.f_91066_.f_92062_) {
            return;
        }
        
        // Only render while the debug screen is shown
        if (mc.f_91066_.f_92063_) {
            GuiGraphics graphics = event.getGuiGraphics();
            int screenWidth = mc.m_91268_().m_85445_();
            int screenHeight = mc.m_91268_().m_85446_();
            
            // Render skill information on the right side of the screen
            renderSkillInfo(graphics, screenWidth, player);
        }
    }
    
    private static void renderSkillInfo(GuiGraphics graphics, int screenWidth, LocalPlayer player) {
        // Every line shares this left x, 200 pixels in from the right edge, so on a 427-pixel-wide
        // screen the text starts at x = 227.
        int x = screenWidth - 200;
        int y = 10;
        int lineHeight = 12;
        
        // Title
        Component title = Component.m_237113_("Skills Overview");
        graphics.m_280430_(Minecraft.m_91087_().f_91062_, title, x, y, 0xFFFFFF);
        // The title gets 5 extra pixels below it, so the first skill line sits at y = 27.
        y += lineHeight + 5;
        
        // Display a few key skills
        Skill[] displaySkills = {Skill.MINING, Skill.WOODCUTTING, Skill.FISHING, Skill.ATTACK, Skill.DEFENCE, Skill.PRAYER};
        
        // Each skill's data is looked up again through SkillManager. Six skills at 12 pixels each
        // put the lines at y = 27 through 87 and leave y at 99.
        for (Skill skill : displaySkills) {
            SkillData data = SkillManager.getPlayerSkills(player).getSkillData(skill);
            
            Component skillText = Component.m_237113_(skill.getDisplayName() + ": " + data.getLevel() + " (" + data.getExperience() + " XP)");
            
            // Color based on skill category
            int color = getSkillColor(skill);
            
            graphics.m_280430_(Minecraft.m_91087_().f_91062_, skillText, x, y, color);
            y += lineHeight;
        }
        
        // This 5-pixel gap separates the totals from the skill list, so the total line is drawn at
        // y = 104.
        y += 5;
        
        // Total and combat level
        int totalLevel = SkillManager.getTotalLevel(player);
        Component totalText = Component.m_237113_("Total Level: " + totalLevel);
        graphics.m_280430_(Minecraft.m_91087_().f_91062_, totalText, x, y, 0xFFD700);
        y += lineHeight;
        
        // With the default six skills, the combat level is drawn one line below the total, at y =
        // 116.
        int combatLevel = SkillManager.getCombatLevel(player);
        Component combatText = Component.m_237113_("Combat Level: " + combatLevel);
        graphics.m_280430_(Minecraft.m_91087_().f_91062_, combatText, x, y, 0xFF6B6B);
    }
    
    private static int getSkillColor(Skill skill) {
        // The switch expression has no default branch, so it compiles only while it covers every
        // category constant, and a new category needs a colour here.
        return switch (skill.getCategory()) {
            case COMBAT -> 0xFF6B6B;
            case GATHERING -> 0x32CD32;
            case ARTISAN -> 0xFFD700;
            case SUPPORT -> 0x4169E1;
        };
    }
}
