package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

/**
 * Stand-in for DamageSource: only the members the mod calls. Part of the host stand-in, not a game.
 * A damage type with the entity that dealt the hit directly (an arrow, a mob) and the one
 * responsible (the shooter).
 */
public class DamageSource {
    private final DamageType type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(DamageType type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageType type() { return type; }

    /** getMsgId, e.g. "fall", "inFire". */
    public String m_19385_() { return type.msgId(); }

    /** getEntity: who is responsible. */
    public Entity m_7639_() { return causingEntity; }

    /** getDirectEntity: what hit. */
    public Entity m_7640_() { return directEntity; }

    /** is(TagKey): whether the damage type tag of the data pack lists this type. */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return tag.contains(type.id());
    }

    @Override
    public String toString() { return "DamageSource (" + type.msgId() + ")"; }
}
