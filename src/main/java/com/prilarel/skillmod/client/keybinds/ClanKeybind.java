/*
 * Declares one client key mapping, G by default, and registers it on the mod bus. On each key
 * input event it sends the fixed command string "clan" through the local player's f_108617_, but
 * only while no screen is set.
 */
package com.prilarel.skillmod.client.keybinds;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "vulireskillmod", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClanKeybind {
    
    /**
     * The category string matches the book mappings, so all of the mod's keys share one heading.
     */
    public static final KeyMapping OPEN_CLAN_GUI = new KeyMapping(
            "key.vulireskillmod.open_clan_gui",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_G,
            "key.categories.vulireskillmod"
    );
    
    @SubscribeEvent
    public static void registerKeybinds(RegisterKeyMappingsEvent event) {
        event.register(OPEN_CLAN_GUI);
    }
    
    @Mod.EventBusSubscriber(modid = "vulireskillmod", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class KeyInputHandler {
        
        @SubscribeEvent
        public static void onKeyInput(InputEvent.Key event) {
            // Only this mapping is checked, and only on key input events, unlike the book keys,
            // which are also checked every client tick.
            if (OPEN_CLAN_GUI.m_90859_()) {
                Minecraft minecraft = Minecraft.m_91087_();
                
                // Only open when no other screen is shown
                if (minecraft.f_91074_ != null && minecraft.f_91080_ == null) {
                    minecraft.f_91074_.f_108617_.m_246623_("clan");
                }
            }
        }
    }
}
