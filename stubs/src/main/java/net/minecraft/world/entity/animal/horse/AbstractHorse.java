package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

/**
 * Stand-in for AbstractHorse: only the members the mod calls. Part of the host stand-in, not a game.
 * A rideable animal with a jump strength and a horse's base speed.
 */
public abstract class AbstractHorse extends Animal {
    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
        defineAttribute(Attributes.f_22279_, 0.225);
        defineAttribute(Attributes.f_22288_, 0.7);
    }
}
