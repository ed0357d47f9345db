package net.minecraftforge.network;

import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.util.thread.SidedThreadGroups;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stand-in for NetworkDirection: only the members the mod calls. Part of the host stand-in, not a game. */
public enum NetworkDirection {
    PLAY_TO_SERVER, PLAY_TO_CLIENT;

    private static final Logger LOGGER = LoggerFactory.getLogger("Network");
    /** Threads that play the in-process client when a packet comes from the server thread. */
    private static final ThreadGroup CLIENT_GROUP = new ThreadGroup("Client");

    public LogicalSide getReceptionSide() {
        return this == PLAY_TO_SERVER ? LogicalSide.SERVER : LogicalSide.CLIENT;
    }

    /**
     * Stand-in: runs the work on the receiving side and waits for it. The server side is any thread
     * of SidedThreadGroups.SERVER, the client side any other thread; when the caller is on the other
     * side, a fresh thread of the receiving side's group runs it (so sided code such as
     * ClanChatStorage.get() sees the right side). Errors are logged, as a game would.
     */
    public void runOnReceptionSide(Runnable work) {
        Runnable guarded = () -> {
            try {
                work.run();
            } catch (Throwable t) {
                LOGGER.error("Error handling packet ({})", this, t);
            }
        };
        boolean onServer = Thread.currentThread().getThreadGroup() == SidedThreadGroups.SERVER;
        if (onServer == (this == PLAY_TO_SERVER)) {
            guarded.run();
            return;
        }
        ThreadGroup group = this == PLAY_TO_SERVER ? SidedThreadGroups.SERVER : CLIENT_GROUP;
        Thread thread = new Thread(group, guarded, this == PLAY_TO_SERVER ? "Server packet" : "Client packet");
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
