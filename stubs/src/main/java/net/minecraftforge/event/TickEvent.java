package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.LogicalSide;

/** Stand-in for Forge's TickEvent: posted at the START and END of each tick. Part of the host stand-in, not a game. */
public class TickEvent extends net.minecraftforge.eventbus.api.Event {
    public enum Phase { START, END }

    /**
     * Forge's TickEvent also holds a public type field naming the kind of tick; this stub keeps
     * only phase and side.
     */
    public final Phase phase;
    public final LogicalSide side;

    public TickEvent(LogicalSide side, Phase phase) {
        this.side = side;
        this.phase = phase;
    }

    public static class PlayerTickEvent extends TickEvent {
        public final Player player;

        public PlayerTickEvent(Phase phase, Player player, LogicalSide side) {
            super(side, phase);
            this.player = player;
        }
    }

    public static class ServerTickEvent extends TickEvent {
        private final MinecraftServer server;

        public ServerTickEvent(Phase phase, MinecraftServer server) {
            super(LogicalSide.SERVER, phase);
            this.server = server;
        }

        public MinecraftServer getServer() { return server; }
    }

    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) {
            super(LogicalSide.CLIENT, phase);
        }
    }
}
