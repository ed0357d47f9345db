package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for Forge's registry: a plain id/entry map. Before the first lookup it loads its vanilla
 * holder class (Items, Blocks, ...), whose static fields register themselves; an unknown id asked
 * for is created by the factory (if any) and registered under that id.
 * Part of the host stand-in, not a game.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private static final Map<String, ForgeRegistry<?>> BY_NAME = new LinkedHashMap<>();

    private final String name;
    private final String holderClass;
    private final Function<ResourceLocation, ? extends V> factory;
    private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();
    private volatile boolean holderLoaded;

    /** name: the registry id ("minecraft:item"); holderClass and factory may be null. */
    public ForgeRegistry(String name, String holderClass, Function<ResourceLocation, ? extends V> factory) {
        this.name = name;
        this.holderClass = holderClass;
        this.factory = factory;
        synchronized (BY_NAME) {
            BY_NAME.put(name, this);
        }
    }

    /** The registry of a registry key (Registries.*); a registry not known yet is made empty. */
    public static <T> ForgeRegistry<T> byKey(ResourceKey<?> registryKey) {
        return byName(registryKey.m_135782_().toString());
    }

    /** The registry with this id ("minecraft:item", "minecraft:creative_mode_tab", ...). */
    @SuppressWarnings("unchecked")
    public static <T> ForgeRegistry<T> byName(String name) {
        ForgeRegistries.init(); // the standard registries exist first
        synchronized (BY_NAME) {
            ForgeRegistry<?> r = BY_NAME.get(name);
            return r != null ? (ForgeRegistry<T>) r : new ForgeRegistry<>(name, null, null);
        }
    }

    /** Every registry, standard ones first (blocks, items, ...), in creation order. */
    public static java.util.List<ForgeRegistry<?>> all() {
        ForgeRegistries.init();
        synchronized (BY_NAME) {
            return java.util.List.copyOf(BY_NAME.values());
        }
    }

    /** Not under the registry lock: the holder's static init registers into this registry. */
    private void loadHolder() {
        if (holderLoaded || holderClass == null) return;
        holderLoaded = true;
        try {
            Class.forName(holderClass, true, ForgeRegistry.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            // no vanilla holder in the stand-in: entries come from registration and the factory only
        }
    }

    @Override
    public ResourceLocation getKey(V value) {
        loadHolder();
        synchronized (this) {
            return keys.get(value);
        }
    }

    @Override
    public V getValue(ResourceLocation key) {
        if (key == null) return null;
        loadHolder();
        synchronized (this) {
            V v = entries.get(key);
            if (v != null || factory == null) return v;
        }
        V made = factory.apply(key); // outside the lock: the factory may lock its own class
        synchronized (this) {
            V v = entries.get(key);
            return v != null ? v : register(key, made);
        }
    }

    /** The registered entry only (no factory); for RegistryObject. */
    V getRegistered(ResourceLocation key) {
        loadHolder();
        synchronized (this) {
            return entries.get(key);
        }
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        loadHolder();
        synchronized (this) {
            return entries.containsKey(key);
        }
    }

    @Override
    public Collection<V> getValues() {
        loadHolder();
        synchronized (this) {
            return Collections.unmodifiableCollection(new java.util.ArrayList<>(entries.values()));
        }
    }

    @Override
    public synchronized <T extends V> T register(ResourceLocation key, T value) {
        entries.put(key, value); // a later registration of an id replaces the entry it had
        keys.put(value, key);
        return value;
    }

    @Override
    public <T extends V> T register(String key, T value) {
        ResourceLocation id = ResourceLocation.m_135820_(key);
        if (id == null) throw new IllegalArgumentException("Bad id " + key + " for " + name);
        return register(id, value);
    }

    @Override
    public String toString() { return "Registry[" + name + "]"; }
}
