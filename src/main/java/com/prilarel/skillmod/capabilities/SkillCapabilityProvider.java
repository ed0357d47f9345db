/*
 * Wraps one PlayerSkillCapability, built for the given player, so Forge can attach it to that
 * player and save or load it as a CompoundTag. Every lookup, serialization and invalidation is
 * passed straight to that single instance, so the provider keeps no state of its own.
 */
package com.prilarel.skillmod.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provider wrapper for the player skill capability.
 * Allows Minecraft to access skills through the capability system.
 */
public class SkillCapabilityProvider implements ICapabilitySerializable<CompoundTag> {
    
    private final PlayerSkillCapability skillCapability;
    
    public SkillCapabilityProvider(Player player) {
        this.skillCapability = new PlayerSkillCapability(player);
    }
    
    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // PlayerSkillCapability alone decides which capabilities and sides return a value; the
        // provider adds no filtering.
        return skillCapability.getCapability(cap, side);
    }
    
    @Override
    public CompoundTag serializeNBT() {
        return skillCapability.serializeNBT();
    }
    
    @Override
    public void deserializeNBT(CompoundTag nbt) {
        skillCapability.deserializeNBT(nbt);
    }
    
    /**
     * Invalidates the capability.
     */
    public void invalidate() {
        skillCapability.invalidate();
    }
}
