package net.minecraft.server.packs.resources;

/** Stand-in for PreparableReloadListener: a listener the host reloads from the data packs. Part of the host stand-in, not a game. */
public interface PreparableReloadListener {
    /** Stand-in: loads this listener's data from the resource manager, synchronously. */
    void reloadFrom(ResourceManager manager);
}
