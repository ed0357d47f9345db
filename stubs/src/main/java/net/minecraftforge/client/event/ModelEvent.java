package net.minecraftforge.client.event;

/** Stand-in for ModelEvent: models are not modelled; BakingCompleted is posted after each resource (re)load. Part of the host stand-in, not a game. */
public class ModelEvent extends net.minecraftforge.eventbus.api.Event {
    public static class BakingCompleted extends ModelEvent {}
}
