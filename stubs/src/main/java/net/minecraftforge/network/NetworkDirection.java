package net.minecraftforge.network;

import java.util.ArrayDeque;
import java.util.Deque;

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
    /** Client-bound work that arrived while the client was busy, oldest first. */
    private static final Deque<Runnable> CLIENT_QUEUE = new ArrayDeque<>();
    private static int clientDepth;

    public LogicalSide getReceptionSide() {
        return this == PLAY_TO_SERVER ? LogicalSide.SERVER : LogicalSide.CLIENT;
    }

    /**
     * Stand-in: runs packet work on the receiving side. Server-bound work runs now. Client-bound
     * work runs now unless the client is busy (handling a packet or waiting on a packet it sent);
     * then it waits until the client is done, as the game's client handles packets between its own
     * tasks (so a screen that sends requests while it opens gets the replies once it is open).
     */
    public void runOnReceptionSide(Runnable work) {
        if (this == PLAY_TO_SERVER) {
            runOnSide(work);
            return;
        }
        if (clientDepth > 0) {
            CLIENT_QUEUE.add(work);
            return;
        }
        clientWork(() -> runOnSide(work));
    }

    /** Stand-in: runs client work; client-bound packets arriving meanwhile are handled after it, in order. */
    public static void clientWork(Runnable work) {
        clientDepth++;
        try {
            work.run();
        } finally {
            clientDepth--;
        }
        while (clientDepth == 0 && !CLIENT_QUEUE.isEmpty()) {
            Runnable next = CLIENT_QUEUE.poll();
            clientDepth++;
            try {
                PLAY_TO_CLIENT.runOnSide(next);
            } finally {
                clientDepth--;
            }
        }
    }

    /**
     * Runs the work on this direction's receiving side and waits for it. The server side is any
     * thread of SidedThreadGroups.SERVER, the client side any other thread; when the caller is on
     * the other side, a fresh thread of the receiving side's group runs it (so sided code such as
     * ClanChatStorage.get() sees the right side). Errors are logged, as the game does.
     */
    private void runOnSide(Runnable work) {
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
