package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** Stand-in for Mob: only the members the mod calls. Part of the host stand-in, not a game. */
public abstract class Mob extends LivingEntity {
    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }
}
