package net.minecraftforge.registries;

import java.util.Collection;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Forge's IForgeRegistry: ids to entries and back (implemented by ForgeRegistry). Part of the host stand-in, not a game. */
public interface IForgeRegistry<V> {
    /** The id of a registered entry, null if it is not registered. */
    ResourceLocation getKey(V value);

    /** The entry of an id; an unknown id gets a plain new entry when the registry has a factory, else null. */
    V getValue(ResourceLocation key);

    boolean containsKey(ResourceLocation key);

    Collection<V> getValues();

    /** Adds an entry (holder classes and DeferredRegister call this) and returns it. */
    <T extends V> T register(ResourceLocation key, T value);

    /** Same with "namespace:path" (or "path" for minecraft). */
    <T extends V> T register(String key, T value);
}
