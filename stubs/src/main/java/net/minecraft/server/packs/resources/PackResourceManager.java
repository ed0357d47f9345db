package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in ResourceManager: reads data/&lt;ns&gt;/&lt;path&gt; from pack roots, in order: the
 * classpath roots that hold a data/ folder (the mod's resources), then the world's data packs
 * (each folder or zip in the datapacks folder, by name). Part of the host stand-in, not a game.
 */
public class PackResourceManager implements ResourceManager {
    /** Zip packs opened once, kept open for later reloads. */
    private static final Map<Path, Path> ZIP_ROOTS = new java.util.concurrent.ConcurrentHashMap<>();
    private final List<Path> roots;

    /** Pack roots: folders (or zip file system roots) that contain data/. */
    public PackResourceManager(List<Path> roots) { this.roots = List.copyOf(roots); }

    /** The classpath packs followed by the packs in the world's datapacks folder (may be null). */
    public static PackResourceManager forWorld(Path datapacksDir) {
        List<Path> roots = new ArrayList<>(classpathRoots());
        if (datapacksDir != null && Files.isDirectory(datapacksDir)) {
            try (Stream<Path> s = Files.list(datapacksDir)) {
                for (Path p : s.sorted().toList()) {
                    Path root = Files.isDirectory(p) || p.toString().endsWith(".zip") ? packRoot(p) : null;
                    if (root != null) roots.add(root);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return new PackResourceManager(roots);
    }

    /**
     * Roots on the class path (folders and jars) that contain data/, found through the class
     * loader (a folder "data", or the files "pack.mcmeta" and "META-INF/mods.toml" of a pack).
     */
    static List<Path> classpathRoots() {
        Map<String, Path> roots = new LinkedHashMap<>(); // by URI, so a root seen twice counts once
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = PackResourceManager.class.getClassLoader();
        for (String probe : new String[] {"data", "pack.mcmeta", "META-INF/mods.toml"}) {
            try {
                for (Enumeration<URL> e = cl.getResources(probe); e.hasMoreElements(); ) {
                    URI uri = e.nextElement().toURI();
                    Path root = "jar".equals(uri.getScheme()) ? zipPath(uri).getRoot() : Paths.get(uri);
                    for (int i = probe.split("/").length; i > 0 && root != null && !"jar".equals(uri.getScheme()); i--) {
                        root = root.getParent();
                    }
                    if (root != null && Files.isDirectory(root.resolve("data"))) roots.putIfAbsent(root.toUri().toString(), root);
                }
            } catch (Exception e) {
                // skip what cannot be read
            }
        }
        return new ArrayList<>(roots.values());
    }

    private static Path zipPath(URI uri) throws IOException {
        FileSystem fs;
        try {
            fs = FileSystems.newFileSystem(uri, Collections.emptyMap());
        } catch (FileSystemAlreadyExistsException e) {
            fs = FileSystems.getFileSystem(uri);
        }
        return fs.provider().getPath(uri);
    }

    /** The folder, or the root of the zip/jar, if it holds data/; else null. */
    private static Path packRoot(Path p) {
        if (Files.isDirectory(p)) return Files.isDirectory(p.resolve("data")) ? p : null;
        if (!Files.isRegularFile(p)) return null;
        Path known = ZIP_ROOTS.get(p.toAbsolutePath());
        if (known != null) return known;
        try {
            FileSystem fs = FileSystems.newFileSystem(p, (ClassLoader) null);
            Path root = fs.getRootDirectories().iterator().next();
            if (Files.isDirectory(root.resolve("data"))) {
                ZIP_ROOTS.put(p.toAbsolutePath(), root);
                return root;
            }
            fs.close();
        } catch (Exception e) {
            // not a zip
        }
        return null;
    }

    public Map<ResourceLocation, List<Path>> listResourceStacks(String directory, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, List<Path>> out = new TreeMap<>();
        for (Path root : roots) {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path nsDir : namespaces.toList()) {
                    String ns = name(nsDir);
                    Path dir = nsDir.resolve(directory);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path f : files.filter(Files::isRegularFile).sorted().toList()) {
                            StringBuilder rel = new StringBuilder(directory);
                            for (Path part : dir.relativize(f)) rel.append('/').append(name(part));
                            ResourceLocation id = ResourceLocation.m_135820_(ns + ":" + rel);
                            if (id != null && filter.test(id)) out.computeIfAbsent(id, k -> new ArrayList<>()).add(f);
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return out;
    }

    private static String name(Path p) {
        String s = p.getFileName().toString();
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }
}
