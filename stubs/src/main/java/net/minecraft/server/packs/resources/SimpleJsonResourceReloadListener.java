package net.minecraft.server.packs.resources;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for SimpleJsonResourceReloadListener: reads every data/&lt;ns&gt;/&lt;directory&gt;/**.json
 * of the top pack that has it into a map ns:relative/path -&gt; JSON, and hands it to apply
 * (m_5787_). Part of the host stand-in, not a game.
 */
public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleJsonResourceReloadListener.class);
    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    /** Stand-in: prepares the JSON map from the packs and calls apply. */
    public void reloadFrom(ResourceManager manager) {
        Map<ResourceLocation, JsonElement> map = new HashMap<>();
        Map<ResourceLocation, List<Path>> files = manager.listResourceStacks(directory, id -> id.m_135815_().endsWith(".json"));
        for (Map.Entry<ResourceLocation, List<Path>> e : files.entrySet()) {
            String path = e.getKey().m_135815_();
            ResourceLocation id = new ResourceLocation(e.getKey().getNamespace(),
                    path.substring(directory.length() + 1, path.length() - ".json".length()));
            Path file = e.getValue().get(e.getValue().size() - 1);
            try (Reader reader = Files.newBufferedReader(file)) {
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                if (json != null) {
                    if (map.put(id, json) != null) throw new IllegalStateException("Duplicate data file ignored with ID " + id);
                } else {
                    LOGGER.error("Couldn't load data file {} from {} as it's null or empty", id, e.getKey());
                }
            } catch (Exception ex) {
                LOGGER.error("Couldn't parse data file {} from {}", id, e.getKey(), ex);
            }
        }
        m_5787_((Object) map, manager, new ProfilerFiller() {});
    }

    /** apply, as overridden with the erased type: forwards to the typed form. */
    @SuppressWarnings("unchecked")
    protected void m_5787_(Object data, ResourceManager manager, ProfilerFiller profiler) {
        m_5787_((Map<ResourceLocation, JsonElement>) data, manager, profiler);
    }

    /** apply, typed form. */
    protected void m_5787_(Map<ResourceLocation, JsonElement> data, ResourceManager manager, ProfilerFiller profiler) {
    }
}
