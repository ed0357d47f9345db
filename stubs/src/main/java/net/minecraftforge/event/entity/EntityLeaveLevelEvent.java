package net.minecraftforge.event.entity;

/** Stand-in for Forge's EntityLeaveLevelEvent: an entity is removed from a level. Part of the host stand-in, not a game. */
public class EntityLeaveLevelEvent extends EntityEvent {
    private final net.minecraft.world.level.Level level;

    public EntityLeaveLevelEvent(net.minecraft.world.entity.Entity entity, net.minecraft.world.level.Level level) {
        super(entity);
        this.level = level;
    }

    public net.minecraft.world.level.Level getLevel() { return level; }
}
