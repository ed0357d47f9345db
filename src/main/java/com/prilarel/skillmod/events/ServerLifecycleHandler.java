package com.prilarel.skillmod.events;

import com.prilarel.skillmod.util.PerformanceCache;
import com.prilarel.skillmod.util.SkillDataBackup;

import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles server lifecycle events for SkillMod.
 * Responsible for initializing caches on server start and cleaning up resources on server stop.
 */
@Mod.EventBusSubscriber(modid = "vulireskillmod")
public class ServerLifecycleHandler {
    
    /**
     * Start and stop progress goes to debug level only, so it is silent at default log levels.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ServerLifecycleHandler.class);

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        LOGGER.debug("SkillMod: Server starting - initializing systems...");
        
        // List existing backups
        SkillDataBackup.listBackups();
        
        // Preload performance cache
        PerformanceCache.preloadCache();
        
        LOGGER.debug("SkillMod: Server initialization complete");
    }
    
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        LOGGER.debug("SkillMod: Server stopping - saving all data and cleaning up...");
        
        // Save data of all online players
        SkillDataBackup.saveAllOnlinePlayersAsync();
        
        // Clear all caches
        SkillDataBackup.clearAllCache();
        PerformanceCache.shutdown();
        
        LOGGER.debug("SkillMod: All data saved and caches cleared!");
    }
}
