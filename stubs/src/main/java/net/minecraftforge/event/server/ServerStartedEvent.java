package net.minecraftforge.event.server;

/** Stand-in for Forge's ServerStartedEvent. Part of the host stand-in, not a game. */
public class ServerStartedEvent extends ServerLifecycleEvent {
    public ServerStartedEvent(net.minecraft.server.MinecraftServer server) {
        super(server);
    }
}
