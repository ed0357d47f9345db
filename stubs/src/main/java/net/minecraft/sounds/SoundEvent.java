package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for SoundEvent: a sound id (nothing is played). Part of the host stand-in, not a game. */
public class SoundEvent {
    private final ResourceLocation location;

    public SoundEvent(ResourceLocation location) { this.location = location; }

    @Override public String toString() { return location.toString(); }
}
