package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;

/** Stand-in for Forge's EntityMountEvent: an entity mounts or dismounts another. Part of the host stand-in, not a game. */
@net.minecraftforge.eventbus.api.Cancelable
public class EntityMountEvent extends EntityEvent {
    private final Entity entityMounting;
    private final Entity entityBeingMounted;
    private final boolean isMounting;

    public EntityMountEvent(Entity entityMounting, Entity entityBeingMounted, net.minecraft.world.level.Level level, boolean isMounting) {
        super(entityMounting);
        this.entityMounting = entityMounting;
        this.entityBeingMounted = entityBeingMounted;
        this.isMounting = isMounting;
    }

    public Entity getEntityMounting() { return entityMounting; }

    public Entity getEntityBeingMounted() { return entityBeingMounted; }

    public boolean isMounting() { return isMounting; }
}
