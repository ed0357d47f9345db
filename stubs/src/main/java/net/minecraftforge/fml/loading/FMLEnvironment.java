package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

/** Stand-in for Forge's FMLEnvironment: the stand-in runs as a client with its integrated server. Part of the host stand-in, not a game. */
public class FMLEnvironment {
    public static final Dist dist = Dist.CLIENT;
    public static final boolean production = true;
}
