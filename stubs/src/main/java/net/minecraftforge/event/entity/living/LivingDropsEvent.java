package net.minecraftforge.event.entity.living;

import java.util.Collection;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;

/** Stand-in for Forge's LivingDropsEvent: the drops of a dying entity, editable (cancel drops none). Part of the host stand-in, not a game. */
@net.minecraftforge.eventbus.api.Cancelable
public class LivingDropsEvent extends LivingEvent {
    private final DamageSource source;
    private final Collection<ItemEntity> drops;

    public LivingDropsEvent(LivingEntity entity, DamageSource source, Collection<ItemEntity> drops) {
        super(entity);
        this.source = source;
        this.drops = drops;
    }

    public DamageSource getSource() { return source; }

    public Collection<ItemEntity> getDrops() { return drops; }
}
