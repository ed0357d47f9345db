package net.minecraftforge.registries;

/** Stand-in for Forge's RegisterEvent (mod bus): fired once per registry so deferred entries get created. Part of the host stand-in, not a game. */
public class RegisterEvent extends net.minecraftforge.eventbus.api.Event {
    private final ForgeRegistry<?> registry;

    public RegisterEvent(ForgeRegistry<?> registry) { this.registry = registry; }

    public ForgeRegistry<?> getForgeRegistry() { return registry; }
}
