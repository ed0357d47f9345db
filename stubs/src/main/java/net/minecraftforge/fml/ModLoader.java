package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.api.BusImpl;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.LoadingModList;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Stand-in for Forge's mod loader (host API): reads META-INF/mods.toml, scans the classes of the
 * classpath entry holding it for annotations, builds the @Mod class with its mod bus, registers the
 * @Mod.EventBusSubscriber classes and fires the mod-bus loading events in Forge's order.
 * Part of the host stand-in, not a game.
 */
public final class ModLoader {
    private static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();

    private ModLoader() {}

    /** Loads the mod found on the classpath; returns the @Mod instance. runDir holds config/ etc. */
    public static Object load(Path runDir) {
        FMLPaths.setRunDir(runDir);
        ClassLoader loader = ModLoader.class.getClassLoader();
        URL toml = loader.getResource("META-INF/mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the classpath");
        String modId = readModId(toml);
        Path root = classpathRoot(toml);

        Map<String, List<String>> annotated = scan(root, loader);
        LoadingModList.ScanResult scan = new LoadingModList.ScanResult(annotated);
        LoadingModList.set(new LoadingModList(Map.of(modId,
                new LoadingModList.ModFileInfo(new LoadingModList.ModFile(scan)))));

        Class<?> modClass = null;
        for (String name : scan.classesWith(Mod.class)) {
            Class<?> c = classFor(name, loader);
            if (c != null && c.getAnnotation(Mod.class).value().equals(modId)) modClass = c;
        }
        if (modClass == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class in " + root);

        IEventBus modBus = new BusImpl(modId);
        FMLJavaModLoadingContext.get().setModEventBus(modBus);
        ModLoadingContext.get().setActiveModId(modId);
        Object mod;
        try {
            mod = modClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to build mod " + modId, e.getCause() != null ? e.getCause() : e);
        }

        // Like Forge's AutomaticEventSubscriber: after construction, each subscriber of this mod on its bus.
        for (String name : scan.classesWith(Mod.EventBusSubscriber.class)) {
            Class<?> c = classFor(name, loader);
            if (c == null) continue;
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) continue;
            List<Dist> dists = Arrays.asList(sub.value());
            // Forge registers a subscriber only when its value includes the running dist
            // (FMLEnvironment.dist); this stub registers any subscriber listing CLIENT or
            // DEDICATED_SERVER, whatever the dist.
            if (!dists.contains(Dist.CLIENT) && !dists.contains(Dist.DEDICATED_SERVER)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }

        for (ForgeRegistry<?> registry : ForgeRegistry.all()) {
            modBus.post(new RegisterEvent(registry));
        }
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new FMLCommonSetupEvent());
        // Forge posts FMLClientSetupEvent only on the client and FMLDedicatedServerSetupEvent on a
        // dedicated server; this stub always posts the client one, and the client-only key-mapping
        // and model events below as well.
        modBus.post(new FMLClientSetupEvent());
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        modBus.post(keys);
        KEY_MAPPINGS.addAll(keys.registered());
        modBus.post(new ModelEvent.BakingCompleted());
        // Forge goes on to post InterModEnqueueEvent, InterModProcessEvent and
        // FMLLoadCompleteEvent; this stub stops after model baking.
        return mod;
    }

    /** The key mappings the mod registered during loading. */
    public static List<KeyMapping> getKeyMappings() { return List.copyOf(KEY_MAPPINGS); }

    private static String readModId(URL toml) {
        try (Reader r = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
            List<Config> mods = new TomlParser().parse(r).get("mods");
            if (mods == null || mods.isEmpty()) throw new IllegalStateException("mods.toml has no [[mods]] entry");
            // Only the first [[mods]] entry is read, so only that mod is loaded, whereas Forge
            // loads every mod a mods.toml lists.
            return mods.get(0).get("modId");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The folder or jar that holds META-INF/mods.toml. */
    private static Path classpathRoot(URL toml) {
        try {
            if ("jar".equals(toml.getProtocol())) {
                return Paths.get(((JarURLConnection) toml.openConnection()).getJarFileURL().toURI());
            }
            return Paths.get(toml.toURI()).getParent().getParent();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Class names of the root, loaded without initialising, by the annotations they carry. */
    private static Map<String, List<String>> scan(Path root, ClassLoader loader) {
        List<String> names = new ArrayList<>();
        try {
            if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(p -> p.toString().endsWith(".class"))
                            .forEach(p -> names.add(className(root.relativize(p).toString())));
                }
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    jar.stream().filter(e -> e.getName().endsWith(".class"))
                            .forEach(e -> names.add(className(e.getName())));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, List<String>> annotated = new HashMap<>();
        for (String name : names) {
            if (name.endsWith("module-info") || name.endsWith("package-info")) continue;
            Class<?> c = classFor(name, loader);
            if (c == null) continue;
            for (var a : c.getDeclaredAnnotations()) {
                annotated.computeIfAbsent(a.annotationType().getName(), k -> new ArrayList<>()).add(name);
            }
        }
        return annotated;
    }

    private static String className(String file) {
        return file.substring(0, file.length() - ".class".length()).replace('\\', '/').replace('/', '.');
    }

    private static Class<?> classFor(String name, ClassLoader loader) {
        try {
            return Class.forName(name, false, loader);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }
}
