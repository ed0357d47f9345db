package net.minecraftforge.event.server;

/** Stand-in for Forge's ServerStartingEvent. Part of the host stand-in, not a game. */
public class ServerStartingEvent extends ServerLifecycleEvent {
    public ServerStartingEvent(net.minecraft.server.MinecraftServer server) {
        super(server);
    }
}
