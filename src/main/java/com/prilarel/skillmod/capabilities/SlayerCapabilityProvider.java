/*
 * Attaches a PlayerSlayerData to a player through Forge capabilities and saves it as NBT. Each
 * provider creates one data object, hands it out through a LazyOptional for lookups, and reads or
 * writes it directly for serialization.
 */
package com.prilarel.skillmod.capabilities;

import com.prilarel.skillmod.slayer.PlayerSlayerData;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Provider for PlayerSlayerData to attach to player capabilities.
 */
public class SlayerCapabilityProvider implements ICapabilityProvider, INBTSerializable<CompoundTag> {
    
    private final PlayerSlayerData slayerData = new PlayerSlayerData();
    private final LazyOptional<PlayerSlayerData> slayerOptional = LazyOptional.of(() -> slayerData);
    
    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // Only PLAYER_SLAYER is answered, compared by reference; any other capability gets an
        // empty optional, whatever the side.
        if (cap == PlayerSlayerCapability.PLAYER_SLAYER) {
            return slayerOptional.cast();
        }
        return LazyOptional.empty();
    }
    
    @Override
    public CompoundTag serializeNBT() {
        return slayerData.serializeNBT();
    }
    
    @Override
    public void deserializeNBT(CompoundTag nbt) {
        slayerData.deserializeNBT(nbt);
    }
    
    public void invalidate() {
        // After this, the optional no longer yields the data, but serializeNBT and deserializeNBT
        // still use slayerData directly.
        slayerOptional.invalidate();
    }
}
