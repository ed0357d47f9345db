package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Stand-in for BlockState: the one state of a block (no properties). Part of the host stand-in, not a game. */
public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    /** getBlock */
    public Block m_60734_() {
        return block;
    }

    /** isAir */
    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }

    /** requiresCorrectToolForDrops */
    public boolean m_60834_() {
        return block.toolKind() != null;
    }

    /** getDestroySpeed (hardness; below 0 cannot be broken) */
    public float m_60800_(Level level, BlockPos pos) {
        return block.hardness();
    }

    /** is(TagKey): whether the data pack tag holds this block. */
    public boolean m_204336_(TagKey<Block> tag) {
        return block.m_204297_().m_203656_(tag);
    }

    @Override
    public String toString() {
        return "BlockState{" + block + "}";
    }
}
