package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Forge's BlockEvent: something happens to a block at a position. Part of the host stand-in, not a game. */
public class BlockEvent extends net.minecraftforge.eventbus.api.Event {
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;

    public BlockEvent(Level level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public Level getLevel() { return level; }

    public BlockPos getPos() { return pos; }

    public BlockState getState() { return state; }

    /** A player is about to break a block (cancel keeps it). */
    @net.minecraftforge.eventbus.api.Cancelable
    public static class BreakEvent extends BlockEvent {
        private final Player player;
        private int exp;

        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player, int exp) {
            super(level, pos, state);
            this.player = player;
            this.exp = exp;
        }

        public Player getPlayer() { return player; }

        public int getExpToDrop() { return exp; }

        public void setExpToDrop(int exp) { this.exp = exp; }
    }

    /** An entity placed a block (cancel undoes it). */
    @net.minecraftforge.eventbus.api.Cancelable
    public static class EntityPlaceEvent extends BlockEvent {
        private final Entity entity;

        public EntityPlaceEvent(Level level, BlockPos pos, BlockState placed, Entity entity) {
            super(level, pos, placed);
            this.entity = entity;
        }

        public Entity getEntity() { return entity; }

        public BlockState getPlacedBlock() { return getState(); }
    }
}
