package net.minecraftforge.eventbus.api;

/** Stand-in for Forge's GenericEvent: an event carrying a type argument listeners are matched on. Part of the host stand-in, not a game. */
public class GenericEvent<T> extends Event {
    private final Class<T> type;

    public GenericEvent(Class<T> type) { this.type = type; }

    public java.lang.reflect.Type getGenericType() { return type; }
}
