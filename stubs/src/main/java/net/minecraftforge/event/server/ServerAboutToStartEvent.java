package net.minecraftforge.event.server;

/** Stand-in for Forge's ServerAboutToStartEvent. Part of the host stand-in, not a game. */
public class ServerAboutToStartEvent extends ServerLifecycleEvent {
    public ServerAboutToStartEvent(net.minecraft.server.MinecraftServer server) {
        super(server);
    }
}
