package net.minecraft.server.packs.resources;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for ResourceManager: lists the data files of the loaded packs. Part of the host stand-in, not a game. */
public interface ResourceManager {
    /**
     * Every file data/&lt;ns&gt;/&lt;directory&gt;/... whose location (ns:directory/...file.ext)
     * passes the filter, with the file of each pack that has it, in pack order (last wins).
     */
    Map<ResourceLocation, List<Path>> listResourceStacks(String directory, Predicate<ResourceLocation> filter);
}
