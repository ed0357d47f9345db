/*
 * Attaches mount progression to one entity and acts as both its capability provider and its NBT
 * store. Progress lives in a map keyed by entity UUID. getOrCreate fetches the entry for the
 * host's UUID, creating a level-1 MountLevelData tagged with the host's entity type key when none
 * exists, and every convenience accessor goes through it. serializeNBT writes one entry under
 * "data", and deserializeNBT puts it back keyed by its stored entity id.
 */
package com.prilarel.skillmod.capabilities.mount;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MountLevelCapability implements ICapabilityProvider, INBTSerializable<CompoundTag> {

    public static final Capability<MountLevelCapability> MOUNT_LEVELS =
            CapabilityManager.get(new CapabilityToken<>() {});

    private final Entity host;                         // horse / boat entity
    private final Map<UUID, MountLevelData> dataMap = new HashMap<>();
    /**
     * The optional points at this object itself, so getCapability hands out the instance that
     * stores the data.
     */
    private final LazyOptional<MountLevelCapability> holder = LazyOptional.of(() -> this);

    public MountLevelCapability(Entity host) {
        this.host = host;
    }

    // ---------- public API ----------
    public MountLevelData getOrCreate() {
        UUID id = host.m_20148_();
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(host.m_6095_());
        // A type with no registry key is tagged minecraft:unknown rather than null, so serialize
        // can call toString on it.
        ResourceLocation typeId = key != null ? key : new ResourceLocation("minecraft:unknown");

        return dataMap.computeIfAbsent(id, u ->
                new MountLevelData(u, typeId)
        );
    }

    /**
     * Each accessor calls getOrCreate, so even reading the level creates an entry and makes
     * hasData return true.
     */
    public void addXP(long amount)                { getOrCreate().addXP(amount); }
    public int   getLevel()                       { return getOrCreate().getLevel(); }
    public float getSpeedMultiplier()             { return getOrCreate().getSpeedMultiplier(); }
    public float getBoatSpeedMultiplier()         { return getOrCreate().getBoatSpeedMultiplier(); }
    public float getHealthBonus()                 { return getOrCreate().getHealthBonus(); }

    /** Replace current entity data and level with the provided data blob. */
    public void setFromData(MountLevelData data) {
        if (data == null) return;
        dataMap.clear();
        // The blob is keyed by its own entity id. getOrCreate returns it only when that id equals
        // the host's UUID; otherwise getOrCreate creates a fresh entry beside it.
        dataMap.put(data.getEntityId(), data);
    }

    // ---------- ICapabilityProvider ----------
    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        if (cap == MOUNT_LEVELS)
            return holder.cast();
        return LazyOptional.empty();
    }

    // ---------- NBT ----------
    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        if (!dataMap.isEmpty()) {
            // store just the first entry (entity is single-instance).
            MountLevelData d = dataMap.values().iterator().next();
            tag.m_128365_("data", d.serialize());
        }
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        if (nbt.m_128441_("data")) {
            MountLevelData d = MountLevelData.deserialize(nbt.m_128469_("data"));
            // Existing entries are not cleared first; an entry with the same entity id is
            // replaced.
            dataMap.put(d.getEntityId(), d);
        }
    }

    // ---------- helpers ----------
    public void invalidate() { holder.invalidate(); }

    public boolean hasData() { return !dataMap.isEmpty(); }

    /** true if this capability can run on given mount entity */
    public static boolean supports(Entity e) {
        // Covers every AbstractHorse subclass and boats; the constructor does not check this, so
        // callers decide when to attach.
        return e instanceof AbstractHorse || e instanceof Boat;
    }
}
