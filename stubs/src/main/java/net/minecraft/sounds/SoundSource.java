package net.minecraft.sounds;

/** Stand-in for SoundSource: only the members the mod calls. Part of the host stand-in, not a game. */
public enum SoundSource {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE;
}
