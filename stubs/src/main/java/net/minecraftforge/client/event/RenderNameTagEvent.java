package net.minecraftforge.client.event;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

/** Stand-in for RenderNameTagEvent: an entity's nameplate about to be drawn; listeners may change its text. Part of the host stand-in, not a game. */
public class RenderNameTagEvent extends net.minecraftforge.eventbus.api.Event {
    private final Entity entity;
    private Component content;

    public RenderNameTagEvent(Entity entity, Component content) {
        this.entity = entity;
        this.content = content;
    }

    public Entity getEntity() {
        return entity;
    }

    public Component getContent() {
        return content;
    }

    public void setContent(Component content) {
        this.content = content;
    }
}
