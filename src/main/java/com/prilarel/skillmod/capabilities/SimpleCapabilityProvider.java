/*
 * Wraps a single INBTSerializable data object so Forge can attach it. getCapability hands the
 * object out only for the one capability it was built with, and the NBT methods forward straight
 * to the object. The LazyOptional is created once in the constructor, and invalidate should run
 * when the owner goes away so holders of the optional see it as no longer present.
 */
package com.prilarel.skillmod.capabilities;

import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;

public class SimpleCapabilityProvider<T extends INBTSerializable<CompoundTag>> implements ICapabilityProvider, INBTSerializable<CompoundTag> {
    private final Capability<T> capabilityToken;
    private final T data;
    private final LazyOptional<T> holder;

    public SimpleCapabilityProvider(Capability<T> capabilityToken, T data) {
        this.capabilityToken = capabilityToken;
        this.data = data;
        this.holder = LazyOptional.of(() -> data);
    }

    public static <T extends INBTSerializable<CompoundTag>> SimpleCapabilityProvider<T> of(Capability<T> token, Supplier<T> factory) {
        // The factory is called once here, and the provider keeps that single instance for its
        // lifetime.
        return new SimpleCapabilityProvider<>(token, factory.get());
    }

    @Nonnull
    @Override
    public <X> LazyOptional<X> getCapability(@Nonnull Capability<X> cap, @Nullable Direction side) {
        // Capabilities are compared by identity and the side argument is ignored; any other
        // capability gets an empty optional.
        return cap == capabilityToken ? holder.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        return data.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        data.deserializeNBT(nbt);
    }

    public void invalidate() {
        holder.invalidate();
    }

    public T data() {
        return data;
    }
}
