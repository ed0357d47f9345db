package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;

/** Stand-in for Forge's AddReloadListenerEvent: gathers the data pack reload listeners. Part of the host stand-in, not a game. */
public class AddReloadListenerEvent extends net.minecraftforge.eventbus.api.Event {
    private final List<SimpleJsonResourceReloadListener> listeners = new ArrayList<>();

    public void addListener(SimpleJsonResourceReloadListener listener) {
        listeners.add(listener);
    }

    /** For the host: the listeners in the order added (then run each with the data pack). */
    public List<SimpleJsonResourceReloadListener> getListeners() {
        return Collections.unmodifiableList(listeners);
    }
}
