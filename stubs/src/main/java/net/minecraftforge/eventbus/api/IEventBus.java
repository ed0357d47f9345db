package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/** Stand-in for Forge's IEventBus (implemented by BusImpl). Part of the host stand-in, not a game. */
public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods; an instance its instance methods. */
    void register(Object target);

    /** A listener at NORMAL priority; its event type is found from the consumer (typetools), as Forge does. */
    <T extends Event> void addListener(Consumer<T> consumer);

    /** Returns true when the event ended up cancelled. */
    boolean post(Event event);
}
