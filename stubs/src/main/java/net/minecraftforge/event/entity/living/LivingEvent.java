package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

/** Stand-in for Forge's LivingEvent. Part of the host stand-in, not a game. */
public class LivingEvent extends net.minecraftforge.event.entity.EntityEvent {
    private final LivingEntity livingEntity;

    public LivingEvent(LivingEntity entity) {
        super(entity);
        this.livingEntity = entity;
    }

    @Override
    public LivingEntity getEntity() { return livingEntity; }

    /** Posted each tick of a living entity. */
    @net.minecraftforge.eventbus.api.Cancelable
    public static class LivingTickEvent extends LivingEvent {
        public LivingTickEvent(LivingEntity entity) {
            super(entity);
        }
    }
}
