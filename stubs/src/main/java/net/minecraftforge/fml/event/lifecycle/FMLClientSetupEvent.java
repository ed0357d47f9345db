package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

/** Stand-in for Forge's FMLClientSetupEvent (mod bus); enqueued work runs at once. Part of the host stand-in, not a game. */
public class FMLClientSetupEvent extends net.minecraftforge.eventbus.api.Event {
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
