package net.minecraftforge.common.capabilities;

/** Stand-in for Forge's RegisterCapabilitiesEvent (mod bus): marks capability types as registered. Part of the host stand-in, not a game. */
public class RegisterCapabilitiesEvent extends net.minecraftforge.eventbus.api.Event {
    public <T> void register(Class<T> type) {
        CapabilityManager.markRegistered(type);
    }
}
