package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** Stand-in for AgeableMob: only the members the mod calls. Part of the host stand-in, not a game. */
public abstract class AgeableMob extends PathfinderMob {
    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }
}
