package com.prilarel.skillmod.util;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thread-safe tracker for player-placed blocks.
 * Uses per-dimension tracking with cleanup.
 */
public class PlayerPlacedBlockTracker {
    private static final Logger LOGGER = LoggerFactory.getLogger(PlayerPlacedBlockTracker.class);

    // Thread-safe storage: dimension -> set of placed block positions
    private static final ConcurrentHashMap<String, Set<BlockPos>> PLAYER_PLACED_BLOCKS = new ConcurrentHashMap<>();

    /**
     * Mark a block as player-placed in the specified level
     */
    public static void markAsPlayerPlaced(Level level, BlockPos pos) {
        if (level.f_46443_) return; // Client-side safety

        String dimensionKey = getDimensionKey(level);
        // Each dimension's set is created on first mark. It is a concurrent key set, so adds from
        // several threads need no lock.
        PLAYER_PLACED_BLOCKS.computeIfAbsent(dimensionKey, k -> ConcurrentHashMap.newKeySet())
                           .add(pos.m_7949_());
    }

    /**
     * Check if a block was placed by a player in the specified level
     */
    public static boolean isPlayerPlaced(Level level, BlockPos pos) {
        if (level.f_46443_) return false; // Client-side safety

        String dimensionKey = getDimensionKey(level);
        Set<BlockPos> placedBlocks = PLAYER_PLACED_BLOCKS.get(dimensionKey);
        // A dimension with no entry reads as not placed.
        return placedBlocks != null && placedBlocks.contains(pos);
    }

    /**
     * Remove tracking for a specific block (when destroyed)
     */
    public static void removeTracking(Level level, BlockPos pos) {
        if (level.f_46443_) return; // Client-side safety

        String dimensionKey = getDimensionKey(level);
        Set<BlockPos> placedBlocks = PLAYER_PLACED_BLOCKS.get(dimensionKey);
        if (placedBlocks != null) {
            placedBlocks.remove(pos);

            // Clean up empty dimension sets
            if (placedBlocks.isEmpty()) {
                // Dropping the empty set is harmless, because markAsPlayerPlaced recreates it on
                // the next mark.
                PLAYER_PLACED_BLOCKS.remove(dimensionKey);
            }
        }
    }

    /**
     * Clear all tracked blocks for a specific dimension
     */
    public static void clearDimension(Level level) {
        if (level.f_46443_) return; // Client-side safety

        String dimensionKey = getDimensionKey(level);
        PLAYER_PLACED_BLOCKS.remove(dimensionKey);
    }

    /**
     * Get total number of tracked blocks across all dimensions
     */
    public static int getTotalTrackedBlocks() {
        return PLAYER_PLACED_BLOCKS.values().stream()
                                  .mapToInt(Set::size)
                                  .sum();
    }

    /**
     * Force cleanup of empty entries
     */
    public static void performCleanup() {
        // Remove empty dimension entries
        PLAYER_PLACED_BLOCKS.entrySet().removeIf(entry -> entry.getValue().isEmpty());

        // If we're tracking too many blocks, drop one dimension's tracking (safety valve)
        int totalBlocks = getTotalTrackedBlocks();
        // The threshold counts blocks across all dimensions. Only one dimension is dropped per
        // call, so the total can stay above 100000 until later calls.
        if (totalBlocks > 100000 && !PLAYER_PLACED_BLOCKS.isEmpty()) {
            // This takes the first key in iteration order. ConcurrentHashMap keeps no insertion
            // order, so it is not necessarily the earliest tracked dimension.
            String oldestDimension = PLAYER_PLACED_BLOCKS.keySet().iterator().next();
            PLAYER_PLACED_BLOCKS.remove(oldestDimension);
            LOGGER.debug("SkillMod: Cleaned up tracking for dimension {} due to memory pressure", oldestDimension);
        }
    }

    /**
     * Generate a key for the level's dimension
     */
    private static String getDimensionKey(Level level) {
        // Every Level that is not a ServerLevel maps to "unknown", so all such levels share one
        // set.
        if (level instanceof ServerLevel serverLevel) {
            return serverLevel.m_46472_().m_135782_().toString();
        }
        return "unknown";
    }
}
