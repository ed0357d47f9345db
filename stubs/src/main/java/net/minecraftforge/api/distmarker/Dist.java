package net.minecraftforge.api.distmarker;

/** Stand-in for Dist: only the members the mod calls. Part of the host stand-in, not a game. */
public enum Dist {
    CLIENT, DEDICATED_SERVER;
}
