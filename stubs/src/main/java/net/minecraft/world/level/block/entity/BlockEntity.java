package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for BlockEntity: extra data kept at one block position. Part of the host stand-in, not a game. */
public class BlockEntity {
    private final BlockPos pos;
    private Level level;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.pos = pos;
    }

    /** getBlockPos */
    public BlockPos m_58899_() {
        return pos;
    }

    /** getLevel (null until placed in a level) */
    public Level m_58904_() {
        return level;
    }

    /** setLevel */
    public void m_142339_(Level level) {
        this.level = level;
    }
}
