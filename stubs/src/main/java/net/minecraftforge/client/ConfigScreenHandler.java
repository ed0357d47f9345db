package net.minecraftforge.client;

import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.fml.ModLoadingContext;

/** Stand-in for ConfigScreenHandler: the mod's config screen factory, as the mod list's Config button uses it. Part of the host stand-in, not a game. */
public class ConfigScreenHandler {
    /** The extension point a mod registers: (minecraft, parent screen) -> config screen. */
    public record ConfigScreenFactory(BiFunction<Minecraft, Screen, Screen> screenFunction) {}

    /**
     * Stand-in for getScreenFactoryFor(mod): the factory the loaded mod registered through
     * ModLoadingContext.registerExtensionPoint, if any (one mod is loaded).
     */
    public static Optional<BiFunction<Minecraft, Screen, Screen>> getScreenFactory() {
        return ModLoadingContext.get().getExtensionPoint(ConfigScreenFactory.class).map(ConfigScreenFactory::screenFunction);
    }
}
