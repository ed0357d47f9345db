package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

/** Stand-in for Forge's FMLJavaModLoadingContext: gives the mod its mod event bus. Part of the host stand-in, not a game. */
public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();
    private IEventBus modEventBus;

    public static FMLJavaModLoadingContext get() { return INSTANCE; }

    public IEventBus getModEventBus() { return modEventBus; }

    /** Loader: the bus of the mod being constructed. */
    public void setModEventBus(IEventBus bus) { this.modEventBus = bus; }
}
