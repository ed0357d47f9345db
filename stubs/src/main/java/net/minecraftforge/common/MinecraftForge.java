package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.BusImpl;
import net.minecraftforge.eventbus.api.IEventBus;

/** Stand-in for MinecraftForge: holds the game event bus. Part of the host stand-in, not a game. */
public class MinecraftForge {
    public static final IEventBus EVENT_BUS = new BusImpl("forge");
}
