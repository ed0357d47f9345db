package net.minecraft.world.damagesource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * Stand-in for DamageSources: only the members the mod calls. Part of the host stand-in, not a game.
 * Sources without an attacker are made once per type, so comparing them (as the mod does with
 * {@code fall()}) works by identity, as in Minecraft.
 */
public class DamageSources {
    public static final DamageSources INSTANCE = new DamageSources();

    private final Map<ResourceLocation, DamageSource> plain = new ConcurrentHashMap<>();

    private DamageSources() {}

    /**
     * Stand-in (for the host): a source of the damage type {@code id}; with an attacker it is new
     * each time (direct and causing entity = the attacker), without one the shared instance.
     */
    public DamageSource source(ResourceLocation id, Entity attacker) {
        if (attacker != null) return new DamageSource(DamageType.byId(id), attacker, attacker);
        return plain.computeIfAbsent(id, key -> new DamageSource(DamageType.byId(key), null, null));
    }

    private DamageSource of(String path) { return source(new ResourceLocation("minecraft", path), null); }

    /** fall */
    public DamageSource m_268989_() { return of("fall"); }
    /** generic */
    public DamageSource m_269264_() { return of("generic"); }
    /** magic */
    public DamageSource m_269425_() { return of("magic"); }
}
