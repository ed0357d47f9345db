package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

/** Stand-in for Forge's ModLoadingContext: the mod being loaded, its configs and extension points. Part of the host stand-in, not a game. */
public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private String activeModId = "minecraft";
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Supplier<?>> extensions = new HashMap<>();

    public static ModLoadingContext get() { return INSTANCE; }

    /** Loader: the mod whose constructor and events run now. */
    public void setActiveModId(String modId) { this.activeModId = modId; }

    /** Registers the spec and loads its file at once (server configs too, from the config folder). */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        registerConfig(type, spec, activeModId + "-" + type.name().toLowerCase() + ".toml");
    }

    /** As above, with the file's name in the config folder given. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        ModConfig config = new ModConfig(type, spec, fileName);
        configs.add(config);
        config.load();
    }

    public <T> void registerExtensionPoint(Class<? extends T> point, Supplier<T> extension) {
        extensions.put(point, extension);
    }

    /** Host: the extension registered for a point (e.g. the config screen factory). */
    public <T> Optional<T> getExtensionPoint(Class<T> point) {
        Supplier<?> s = extensions.get(point);
        return s == null ? Optional.empty() : Optional.of(point.cast(s.get()));
    }
}
