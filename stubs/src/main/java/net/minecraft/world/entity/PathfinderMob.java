package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** Stand-in for PathfinderMob: only the members the mod calls. Part of the host stand-in, not a game. */
public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
