package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Forge's RegistryObject: a handle to an entry registered later by a DeferredRegister. Part of the host stand-in, not a game. */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final ForgeRegistry<? super T> registry;

    RegistryObject(ResourceLocation id, ForgeRegistry<? super T> registry) {
        this.id = id;
        this.registry = registry;
    }

    /** The entry; throws before the registry's RegisterEvent has run, as in Forge. */
    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        Object v = registry.getRegistered(id);
        if (v == null) throw new NullPointerException("Registry Object not present: " + id);
        return (T) v;
    }

    public ResourceLocation getId() { return id; }
}
