package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for NetworkEvent: only the members the mod calls. Part of the host stand-in, not a game. */
public class NetworkEvent extends net.minecraftforge.eventbus.api.Event {

    /** What a packet handler knows about the packet it handles. */
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;

        /** Stand-in: sender is the ServerPlayer for client to server packets, null otherwise. */
        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        public ServerPlayer getSender() {
            return sender;
        }

        /** The handler already runs on its side's thread, so the work runs now. */
        public void enqueueWork(Runnable work) {
            work.run();
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }
    }
}
