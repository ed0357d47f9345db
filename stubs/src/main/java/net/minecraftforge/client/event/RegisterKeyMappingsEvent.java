package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

/** Stand-in for RegisterKeyMappingsEvent: collects the mod's key mappings (mod bus). Part of the host stand-in, not a game. */
public class RegisterKeyMappingsEvent extends net.minecraftforge.eventbus.api.Event {
    private final List<KeyMapping> registered = new ArrayList<>();

    public void register(KeyMapping mapping) {
        registered.add(mapping);
    }

    /** Stand-in: the mappings registered, in order. */
    public List<KeyMapping> registered() {
        return List.copyOf(registered);
    }
}
