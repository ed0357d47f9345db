package net.minecraftforge.event.server;

/** Stand-in for Forge's ServerStoppingEvent. Part of the host stand-in, not a game. */
public class ServerStoppingEvent extends ServerLifecycleEvent {
    public ServerStoppingEvent(net.minecraft.server.MinecraftServer server) {
        super(server);
    }
}
