package net.minecraftforge.fml.loading;

import java.util.List;
import java.util.Map;

/** Stand-in for Forge's LoadingModList: the mod files found by the loader and their annotation scans. Part of the host stand-in, not a game. */
public class LoadingModList {
    private static LoadingModList instance = new LoadingModList(Map.of());

    private final Map<String, ModFileInfo> byModId;

    public LoadingModList(Map<String, ModFileInfo> byModId) { this.byModId = byModId; }

    public static LoadingModList get() { return instance; }

    /** Loader: the list of what it found. */
    public static void set(LoadingModList list) { instance = list; }

    public ModFileInfo getModFileById(String modId) { return byModId.get(modId); }

    /** The info entry of one mod file. */
    public static class ModFileInfo {
        private final ModFile file;

        public ModFileInfo(ModFile file) { this.file = file; }

        public ModFile getFile() { return file; }
    }

    /** One mod file (folder or jar) and the scan of its classes. */
    public static class ModFile {
        private final ScanResult scanResult;

        public ModFile(ScanResult scanResult) { this.scanResult = scanResult; }

        public ScanResult getScanResult() { return scanResult; }
    }

    /** Class names of the mod file per annotation class name found on them. */
    public static class ScanResult {
        private final Map<String, List<String>> annotated;

        public ScanResult(Map<String, List<String>> annotated) { this.annotated = annotated; }

        public List<String> classesWith(Class<?> annotation) {
            return annotated.getOrDefault(annotation.getName(), List.of());
        }
    }
}
