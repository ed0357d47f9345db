package net.minecraft.world.inventory;

import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** Stand-in for ContainerLevelAccess: the level and position a menu was opened at, if any. Part of the host stand-in, not a game. */
public interface ContainerLevelAccess {
    /** NULL: opened nowhere in particular. */
    ContainerLevelAccess f_39287_ = new ContainerLevelAccess() {
        @Override
        public <T> Optional<T> evaluate(BiFunction<Level, BlockPos, T> f) {
            return Optional.empty();
        }
    };

    /** create */
    static ContainerLevelAccess m_39289_(Level level, BlockPos pos) {
        return new ContainerLevelAccess() {
            @Override
            public <T> Optional<T> evaluate(BiFunction<Level, BlockPos, T> f) {
                return Optional.ofNullable(f.apply(level, pos));
            }
        };
    }

    /** Applies f to the level and position, if there are any. */
    <T> Optional<T> evaluate(BiFunction<Level, BlockPos, T> f);
}
