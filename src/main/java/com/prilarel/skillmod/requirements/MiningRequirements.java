/*
 * Maps blocks to a minimum mining skill level using one static HashMap that is filled once when
 * the class loads. So every lookup sees the full table, and there is no setup call to make first.
 * getRequiredLevel returns the stored level, or 1 for unlisted blocks. hasRequirement tells listed
 * blocks apart from those that only get that default. getAllRequirements hands out a separate
 * copy, so callers cannot change the table.
 */
package com.prilarel.skillmod.requirements;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Centralized registry for all block mining skill requirements.
 * This provides a single place to manage block-skill-level mappings.
 */
public class MiningRequirements {
    
    // Block to mining level requirement mappings
    private static final Map<Block, Integer> MINING_LEVELS = new HashMap<>();
    
    static {
        // Levels in this table run from 1 up to 60, which is the highest, at f_50722_. Each put
        // replaces any earlier value for the same key, so if a block were listed twice, the later
        // level would win.
        MINING_LEVELS.put(Blocks.f_50069_, 1);
        MINING_LEVELS.put(Blocks.f_50652_, 1);
        MINING_LEVELS.put(Blocks.f_152550_, 3);
        MINING_LEVELS.put(Blocks.f_152551_, 3);
        MINING_LEVELS.put(Blocks.f_50122_, 2);
        MINING_LEVELS.put(Blocks.f_50228_, 2);
        MINING_LEVELS.put(Blocks.f_50334_, 2);
        MINING_LEVELS.put(Blocks.f_152496_, 10);
        MINING_LEVELS.put(Blocks.f_152497_, 12);
        MINING_LEVELS.put(Blocks.f_152537_, 15);
        MINING_LEVELS.put(Blocks.f_49997_, 1);
        MINING_LEVELS.put(Blocks.f_152469_, 8);
        MINING_LEVELS.put(Blocks.f_152505_, 5);
        MINING_LEVELS.put(Blocks.f_152506_, 12);
        MINING_LEVELS.put(Blocks.f_49996_, 15);
        MINING_LEVELS.put(Blocks.f_152468_, 22);
        MINING_LEVELS.put(Blocks.f_50059_, 20);
        MINING_LEVELS.put(Blocks.f_152472_, 27);
        MINING_LEVELS.put(Blocks.f_50173_, 25);
        MINING_LEVELS.put(Blocks.f_152473_, 32);
        MINING_LEVELS.put(Blocks.f_49995_, 30);
        MINING_LEVELS.put(Blocks.f_152467_, 37);
        MINING_LEVELS.put(Blocks.f_49998_, 35);
        MINING_LEVELS.put(Blocks.f_50089_, 40);
        MINING_LEVELS.put(Blocks.f_152474_, 47);
        MINING_LEVELS.put(Blocks.f_50264_, 45);
        MINING_LEVELS.put(Blocks.f_152479_, 52);
        MINING_LEVELS.put(Blocks.f_50134_, 1);
        MINING_LEVELS.put(Blocks.f_50730_, 15);
        MINING_LEVELS.put(Blocks.f_50137_, 20);
        MINING_LEVELS.put(Blocks.f_152597_, 25);
        MINING_LEVELS.put(Blocks.f_50331_, 30);
        MINING_LEVELS.put(Blocks.f_50722_, 60);
        MINING_LEVELS.put(Blocks.f_50259_, 35);
        MINING_LEVELS.put(Blocks.f_50443_, 40);
        MINING_LEVELS.put(Blocks.f_50492_, 45);
        MINING_LEVELS.put(Blocks.f_50441_, 45);
        MINING_LEVELS.put(Blocks.f_50377_, 25);
        MINING_LEVELS.put(Blocks.f_50378_, 30);
        MINING_LEVELS.put(Blocks.f_50379_, 35);
        MINING_LEVELS.put(Blocks.f_152490_, 20);
        MINING_LEVELS.put(Blocks.f_152492_, 25);
        // This entry and the sixteen consecutive entries after it, f_50287_ through f_50302_, all
        // share level 10, so changing that tier means editing every one of these lines.
        MINING_LEVELS.put(Blocks.f_50352_, 10);
        MINING_LEVELS.put(Blocks.f_50287_, 10);
        MINING_LEVELS.put(Blocks.f_50288_, 10);
        MINING_LEVELS.put(Blocks.f_50289_, 10);
        MINING_LEVELS.put(Blocks.f_50290_, 10);
        MINING_LEVELS.put(Blocks.f_50291_, 10);
        MINING_LEVELS.put(Blocks.f_50292_, 10);
        MINING_LEVELS.put(Blocks.f_50293_, 10);
        MINING_LEVELS.put(Blocks.f_50294_, 10);
        MINING_LEVELS.put(Blocks.f_50295_, 10);
        MINING_LEVELS.put(Blocks.f_50296_, 10);
        MINING_LEVELS.put(Blocks.f_50297_, 10);
        MINING_LEVELS.put(Blocks.f_50298_, 10);
        MINING_LEVELS.put(Blocks.f_50299_, 10);
        MINING_LEVELS.put(Blocks.f_50300_, 10);
        MINING_LEVELS.put(Blocks.f_50301_, 10);
        MINING_LEVELS.put(Blocks.f_50302_, 10);
        MINING_LEVELS.put(Blocks.f_50129_, 8);
        MINING_LEVELS.put(Blocks.f_50062_, 8);
        MINING_LEVELS.put(Blocks.f_50394_, 8);
        MINING_LEVELS.put(Blocks.f_50471_, 12);
        MINING_LEVELS.put(Blocks.f_50473_, 12);
        MINING_LEVELS.put(Blocks.f_50064_, 15);
        MINING_LEVELS.put(Blocks.f_50396_, 15);
        MINING_LEVELS.put(Blocks.f_50063_, 18);
        MINING_LEVELS.put(Blocks.f_50395_, 18);
    }
    
    /**
     * Get the minimum mining level required for a block
     * @param block The block to check
     * @return Mining level required (1 if not specified)
     */
    public static int getRequiredLevel(Block block) {
        // An unlisted block gets 1, the same level that listed blocks such as f_50069_ carry. The
        // result alone therefore cannot show whether a block is in the table. A null argument also
        // returns 1, because HashMap accepts a null key on lookup.
        return MINING_LEVELS.getOrDefault(block, 1);
    }
    
    /**
     * Check if a block has mining requirements
     */
    public static boolean hasRequirement(Block block) {
        // For example, f_50069_ returns true while an unlisted block returns false, even though
        // getRequiredLevel gives both of them 1.
        return MINING_LEVELS.containsKey(block);
    }
    
    /**
     * Get a copy of all block mining level requirements
     */
    public static java.util.Map<Block, Integer> getAllRequirements() {
        // Each call builds a new map, so adding to or removing from the result leaves
        // MINING_LEVELS unchanged. The Block keys are the same objects as in the table.
        return new java.util.HashMap<>(MINING_LEVELS);
    }
}
