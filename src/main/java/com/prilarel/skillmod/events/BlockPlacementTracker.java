package com.prilarel.skillmod.events;

import com.prilarel.skillmod.util.PlayerPlacedBlockTracker;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Tracks which blocks were placed by players.
 */
@Mod.EventBusSubscriber(modid = "vulireskillmod")
public class BlockPlacementTracker {

    /**
     * Mark block as player-placed when placed.
     */
    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Only track player-placed blocks
        if (!(event.getEntity() instanceof ServerPlayer)) {
            // Blocks placed by non-player entities are never marked.
            return;
        }

        // The level in the event is already a Level object
        Level level = (Level) (Object) event.getLevel();
        BlockPos pos = event.getPos();
        
        // Mark this block as player-placed
        PlayerPlacedBlockTracker.markAsPlayerPlaced(level, pos);
    }

    /**
     * Remove tracking when block is broken, after the other handlers (the skill XP check) read it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Breaks without a player do not clear the mark here, so that position stays tracked.
        if (event.getPlayer() == null) {
            return;
        }

        // The level in the event is already a Level object
        Level level = (Level) (Object) event.getLevel();
        BlockPos pos = event.getPos();
        
        // Remove tracking after it's broken
        PlayerPlacedBlockTracker.removeTracking(level, pos);
    }
}
