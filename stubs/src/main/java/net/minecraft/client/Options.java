package net.minecraft.client;

/** Stand-in for Options: the two flags the mod reads, set by the host. Part of the host stand-in, not a game. */
public class Options {
    /** hideGui (F1) */
    public boolean f_92062_;
    /** renderDebug (F3) */
    public boolean f_92063_;
}
