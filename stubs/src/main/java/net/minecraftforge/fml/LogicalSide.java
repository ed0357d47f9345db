package net.minecraftforge.fml;

/** Stand-in for Forge's LogicalSide: which logical side (client or server) code runs on. Part of the host stand-in, not a game. */
public enum LogicalSide {
    CLIENT, SERVER;

    public boolean isClient() { return this == CLIENT; }

    public boolean isServer() { return this == SERVER; }
}
