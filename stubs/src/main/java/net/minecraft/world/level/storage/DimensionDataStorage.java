package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for DimensionDataStorage: the saved data of a level, each kept in
 * {@code <data folder>/<name>.dat} as {"data": ...} written with NbtIo. Part of the host stand-in.
 */
public class DimensionDataStorage {
    private static final Logger LOGGER = LoggerFactory.getLogger(DimensionDataStorage.class);
    private final Path dataFolder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    /** computeIfAbsent: the cached data, else read from its file with load, else made new. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> factory, String name) {
        SavedData known = cache.get(name);
        if (known != null) return (T) known;
        T data = null;
        Path file = file(name);
        if (Files.exists(file)) {
            try {
                data = load.apply(NbtIo.read(file).m_128469_("data"));
            } catch (Exception e) {
                // As the game does: a damaged file is reported and the data starts new.
                LOGGER.error("Error loading saved data: {}", name, e);
            }
        }
        if (data == null) data = factory.get();
        cache.put(name, data);
        return data;
    }

    /** save: writes every dirty data to its file. */
    public void m_78151_() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            SavedData data = e.getValue();
            if (!data.m_77764_()) continue;
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", data.m_7176_(new CompoundTag()));
            try {
                Files.createDirectories(dataFolder);
                NbtIo.write(root, file(e.getKey()));
            } catch (IOException ex) {
                throw new java.io.UncheckedIOException("Could not save data " + e.getKey(), ex);
            }
            data.m_77760_(false);
        }
    }

    private Path file(String name) {
        return dataFolder.resolve(name + ".dat");
    }
}
