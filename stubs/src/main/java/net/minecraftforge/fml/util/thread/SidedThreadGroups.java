package net.minecraftforge.fml.util.thread;

/** Stand-in for Forge's SidedThreadGroups: the host runs server work in a thread of SERVER. Part of the host stand-in, not a game. */
public final class SidedThreadGroups {
    public static final ThreadGroup SERVER = new ThreadGroup("SERVER");

    private SidedThreadGroups() {}
}
