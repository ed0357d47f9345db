/*
 * Runs on the client mod event bus. During client setup it queues work that binds screen
 * constructors to the six mod menu types, registers the mod config screen factory, registers
 * textures and initializes ClientConfigManager, in that order. Textures are registered again every
 * time model baking completes.
 */
package com.prilarel.skillmod.client;

import com.prilarel.skillmod.client.gui.ClanBankScreen;
import com.prilarel.skillmod.client.gui.ClanManagementScreen;
import com.prilarel.skillmod.client.gui.LeaderboardScreen;
import com.prilarel.skillmod.client.gui.ModConfigScreen;
import com.prilarel.skillmod.client.gui.SkillBookScreen;
import com.prilarel.skillmod.client.gui.SlayerBookScreen;
import com.prilarel.skillmod.client.gui.XPLampScreen;
import com.prilarel.skillmod.config.ClientConfigManager;
import com.prilarel.skillmod.registry.ModMenuTypes;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "vulireskillmod", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ClientEventHandler {
    
    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // Setup events can run off the main thread, and enqueueWork defers these registrations to
        // the main thread.
        event.enqueueWork(() -> {
            // Register menu screens
            MenuScreens.m_96206_(ModMenuTypes.SKILL_BOOK_MENU.get(), SkillBookScreen::new);
            // Each registration maps a menu type to the screen class that opens when the server
            // sends that menu.
            MenuScreens.m_96206_(ModMenuTypes.SLAYER_BOOK_MENU.get(), SlayerBookScreen::new);
            MenuScreens.m_96206_(ModMenuTypes.LEADERBOARD_MENU.get(), LeaderboardScreen::new);
            MenuScreens.m_96206_(ModMenuTypes.XP_LAMP_MENU.get(), XPLampScreen::new);
            MenuScreens.m_96206_(ModMenuTypes.CLAN_MANAGEMENT_MENU.get(), ClanManagementScreen::new);
            MenuScreens.m_96206_(ModMenuTypes.CLAN_BANK_MENU.get(), ClanBankScreen::new);
            
            // Register config screen factory
            registerConfigScreenFactory();
            
            // Register textures
            TextureGenerator.registerTextures();
            
            // Initialize unified client config
            ClientConfigManager.initialize();
        });
    }
    
    /**
     * The factory builds a new ModConfigScreen and receives the parent screen, so the config
     * screen can return to the screen that opened it.
     */
    private static void registerConfigScreenFactory() {
        // Register mod config screen using Forge's ConfigScreenHandler
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class, 
            () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> new ModConfigScreen(parent)));
    }
    
    /**
     * Model baking completes again on each resource reload, and texture registration repeats every
     * time.
     */
    @SubscribeEvent
    public static void onModelBake(net.minecraftforge.client.event.ModelEvent.BakingCompleted event) {
        // Re-register textures after models are baked
        TextureGenerator.registerTextures();
    }
}
