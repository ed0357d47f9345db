package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

/** Stand-in for NetworkRegistry: only the members the mod calls. Part of the host stand-in, not a game. */
public class NetworkRegistry {

    /** Client and server are one process, so both sides must accept the one protocol version. */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        String version = networkProtocolVersion.get();
        if (!clientAcceptedVersions.test(version) || !serverAcceptedVersions.test(version)) {
            throw new IllegalStateException("Channel " + name + " does not accept its own version " + version);
        }
        return new SimpleChannel(name);
    }
}
