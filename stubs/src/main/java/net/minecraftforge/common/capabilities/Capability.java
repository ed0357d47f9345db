package net.minecraftforge.common.capabilities;

/** Stand-in for Forge's Capability: one named handle per capability type. Part of the host stand-in, not a game. */
public class Capability<T> {
    private final String name;
    boolean registered;

    Capability(String name) { this.name = name; }

    public boolean isRegistered() { return registered; }

    @Override
    public String toString() { return "Capability[" + name + "]"; }
}
