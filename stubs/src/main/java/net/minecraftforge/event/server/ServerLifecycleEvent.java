package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Forge's ServerLifecycleEvent. Part of the host stand-in, not a game. */
public class ServerLifecycleEvent extends net.minecraftforge.eventbus.api.Event {
    private final MinecraftServer server;

    public ServerLifecycleEvent(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }
}
