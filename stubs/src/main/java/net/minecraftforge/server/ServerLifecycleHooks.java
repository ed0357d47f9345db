package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Forge's ServerLifecycleHooks: the running server, set by the host. Part of the host stand-in, not a game. */
public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() { return currentServer; }

    /** Host: set when the server starts, null when it has stopped. */
    public static void setCurrentServer(MinecraftServer server) { currentServer = server; }
}
