package net.minecraftforge.event.entity;

/** Stand-in for Forge's EntityJoinLevelEvent: an entity is added to a level (cancel keeps it out). Part of the host stand-in, not a game. */
@net.minecraftforge.eventbus.api.Cancelable
public class EntityJoinLevelEvent extends EntityEvent {
    private final net.minecraft.world.level.Level level;

    public EntityJoinLevelEvent(net.minecraft.world.entity.Entity entity, net.minecraft.world.level.Level level) {
        super(entity);
        this.level = level;
    }

    public net.minecraft.world.level.Level getLevel() { return level; }
}
