package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;

/** Stand-in for Forge's EntityEvent. Part of the host stand-in, not a game. */
public class EntityEvent extends net.minecraftforge.eventbus.api.Event {
    private final Entity entity;

    public EntityEvent(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }
}
