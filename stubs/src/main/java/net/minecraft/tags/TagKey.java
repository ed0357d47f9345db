package net.minecraft.tags;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for TagKey: names a tag of a registry. The ids each tag holds live in a static store
 * per (registry, tag), filled by {@link #loadTags} from the data packs' tags/ JSON. Part of the
 * host stand-in, not a game.
 */
public final class TagKey<T> {
    private static final Logger LOGGER = LoggerFactory.getLogger(TagKey.class);
    /** registry id -> tag id -> entry ids */
    private static final Map<ResourceLocation, Map<ResourceLocation, Set<ResourceLocation>>> STORE = new ConcurrentHashMap<>();
    /** tags/ folder -> registry it tags */
    private static final Map<String, ResourceKey<? extends Registry<?>>> FOLDERS = Map.of(
            "blocks", Registries.f_256747_, "items", Registries.f_256913_,
            "entity_types", Registries.f_256939_, "damage_type", Registries.f_268580_);

    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    /** create */
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    public ResourceLocation location() { return location; }

    /** Stand-in: whether the loaded tag holds the entry with this id (false for null or an unknown tag). */
    public boolean contains(ResourceLocation id) {
        return id != null && values().contains(id);
    }

    /** The ids the loaded tag holds (empty if it was not loaded). */
    private Set<ResourceLocation> values() {
        return STORE.getOrDefault(registry.m_135782_(), Map.of()).getOrDefault(location, Set.of());
    }

    /**
     * Stand-in: replaces the store with the tags of the packs: data/&lt;ns&gt;/tags/&lt;blocks|items|
     * entity_types|damage_type&gt;/&lt;path&gt;.json. Files of the same tag merge in pack order
     * ("replace": true drops what earlier packs gave). Values are ids, "#tag" references, or
     * {"id": ..., "required": false} objects; a tag that needs a missing required tag is dropped.
     */
    public static void loadTags(ResourceManager manager) {
        Map<ResourceLocation, Map<ResourceLocation, Set<ResourceLocation>>> loaded = new HashMap<>();
        for (Map.Entry<String, ResourceKey<? extends Registry<?>>> folder : FOLDERS.entrySet()) {
            String dir = "tags/" + folder.getKey();
            ResourceLocation registryId = folder.getValue().m_135782_();
            // raw entries per tag: {id or #tag, required}
            Map<ResourceLocation, List<Object[]>> raw = new LinkedHashMap<>();
            DamageTypeTags.vanilla(registryId).forEach((tag, ids) -> {
                List<Object[]> list = raw.computeIfAbsent(tag, k -> new ArrayList<>());
                for (String id : ids) list.add(new Object[] {id, true});
            });
            manager.listResourceStacks(dir, id -> id.m_135815_().endsWith(".json")).forEach((file, stack) -> {
                String p = file.m_135815_();
                ResourceLocation tag = new ResourceLocation(file.getNamespace(), p.substring(dir.length() + 1, p.length() - 5));
                for (Path path : stack) readTagFile(path, tag, raw);
            });
            Map<ResourceLocation, Set<ResourceLocation>> resolved = new HashMap<>();
            for (ResourceLocation tag : raw.keySet()) {
                Set<ResourceLocation> ids = resolve(tag, raw, resolved, new HashSet<>());
                if (ids != null) resolved.put(tag, ids);
            }
            loaded.put(registryId, resolved);
        }
        STORE.clear();
        STORE.putAll(loaded);
        LOGGER.info("Loaded tags: {}", loaded.entrySet().stream()
                .map(e -> e.getValue().size() + " " + e.getKey().m_135815_()).toList());
    }

    private static void readTagFile(Path path, ResourceLocation tag, Map<ResourceLocation, List<Object[]>> raw) {
        try (Reader reader = Files.newBufferedReader(path)) {
            JsonObject obj = JsonParser.parseReader(reader).getAsJsonObject();
            List<Object[]> list = raw.computeIfAbsent(tag, k -> new ArrayList<>());
            if (obj.has("replace") && obj.get("replace").getAsBoolean()) list.clear();
            for (JsonElement v : obj.getAsJsonArray("values")) {
                if (v.isJsonObject()) {
                    JsonObject o = v.getAsJsonObject();
                    boolean required = !o.has("required") || o.get("required").getAsBoolean();
                    list.add(new Object[] {o.get("id").getAsString(), required});
                } else {
                    list.add(new Object[] {v.getAsString(), true});
                }
            }
        } catch (Exception e) {
            LOGGER.error("Couldn't read tag list {} from {}", tag, path, e);
        }
    }

    /** The ids of a tag with its references expanded; null if a required reference is missing or cyclic. */
    private static Set<ResourceLocation> resolve(ResourceLocation tag, Map<ResourceLocation, List<Object[]>> raw,
                                                 Map<ResourceLocation, Set<ResourceLocation>> done, Set<ResourceLocation> visiting) {
        if (done.containsKey(tag)) return done.get(tag);
        List<Object[]> entries = raw.get(tag);
        if (entries == null || !visiting.add(tag)) return null;
        Set<ResourceLocation> out = new LinkedHashSet<>();
        for (Object[] entry : entries) {
            String value = (String) entry[0];
            boolean required = (Boolean) entry[1];
            ResourceLocation id = ResourceLocation.m_135820_(value.startsWith("#") ? value.substring(1) : value);
            Set<ResourceLocation> add = id == null ? null : value.startsWith("#") ? resolve(id, raw, done, visiting) : Set.of(id);
            if (add != null) {
                out.addAll(add);
            } else if (required) {
                LOGGER.error("Couldn't load tag {} as it is missing the required reference {}", tag, value);
                visiting.remove(tag);
                return null;
            }
        }
        visiting.remove(tag);
        done.put(tag, out);
        return out;
    }

    @Override public boolean equals(Object o) {
        return o instanceof TagKey<?> t && t.registry.equals(registry) && t.location.equals(location);
    }

    @Override public int hashCode() { return 31 * registry.hashCode() + location.hashCode(); }

    @Override public String toString() { return "TagKey[" + registry.m_135782_() + " / " + location + "]"; }
}
