package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** Stand-in for BlockHitResult: a look ray that hit (or missed) a block. Part of the host stand-in, not a game. */
public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos blockPos;
    private final boolean miss;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean inside) {
        this(false, location, direction, pos, inside);
    }

    private BlockHitResult(boolean miss, Vec3 location, Direction direction, BlockPos pos, boolean inside) {
        super(location);
        this.miss = miss;
        this.direction = direction;
        this.blockPos = pos;
    }

    /** miss */
    public static BlockHitResult m_82426_(Vec3 location, Direction direction, BlockPos pos) {
        return new BlockHitResult(true, location, direction, pos, false);
    }

    /** getBlockPos */
    public BlockPos m_82425_() { return blockPos; }

    @Override
    public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }
}
