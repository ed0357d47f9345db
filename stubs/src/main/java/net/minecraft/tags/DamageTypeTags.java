package net.minecraft.tags;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/**
 * Stand-in for DamageTypeTags: the damage type tags the mod checks. Their vanilla contents
 * (the game's own data pack, which the host does not have) seed the tag store. Part of the
 * host stand-in, not a game.
 */
public final class DamageTypeTags {
    private DamageTypeTags() {}

    /** IS_FIRE */
    public static final TagKey<DamageType> f_268745_ = create("is_fire");
    /** IS_FALL */
    public static final TagKey<DamageType> f_268549_ = create("is_fall");
    /** IS_DROWNING */
    public static final TagKey<DamageType> f_268581_ = create("is_drowning");
    /** IS_FREEZING */
    public static final TagKey<DamageType> f_268419_ = create("is_freezing");
    /** IS_LIGHTNING */
    public static final TagKey<DamageType> f_268731_ = create("is_lightning");

    private static TagKey<DamageType> create(String name) {
        return TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", name));
    }

    /** Vanilla contents of these tags, for the damage type registry; empty for other registries. */
    static Map<ResourceLocation, List<String>> vanilla(ResourceLocation registry) {
        if (!registry.equals(Registries.f_268580_.m_135782_())) return Map.of();
        return Map.of(
                f_268745_.location(), List.of("in_fire", "on_fire", "lava", "hot_floor", "unattributed_fireball", "fireball"),
                f_268549_.location(), List.of("fall", "stalagmite"),
                f_268581_.location(), List.of("drown"),
                f_268419_.location(), List.of("freeze"),
                f_268731_.location(), List.of("lightning_bolt"));
    }
}
