package net.minecraftforge.eventbus.api;

/** Stand-in for EventPriority: only the members the mod calls. Part of the host stand-in, not a game. */
public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST;
}
