package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Stand-in for Villager: only the members the mod calls. Part of the host stand-in, not a game. */
public class Villager extends AgeableMob {
    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }
}
