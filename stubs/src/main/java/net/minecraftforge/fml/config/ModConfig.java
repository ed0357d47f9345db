package net.minecraftforge.fml.config;

import java.nio.file.Path;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;

/** Stand-in for Forge's ModConfig: a spec bound to its file in the config folder (by default <modid>-<type>.toml). Part of the host stand-in, not a game. */
public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private final ForgeConfigSpec spec;
    private final Path file;

    public ModConfig(Type type, ForgeConfigSpec spec, String fileName) {
        this.spec = spec;
        this.file = FMLPaths.CONFIGDIR.get().resolve(fileName);
    }

    /** Reads the file into the spec (creating it with defaults), as Forge does when a config loads. */
    public void load() {
        spec.setConfig(CommentedFileConfig.builder(file).sync().build());
    }
}
