package net.minecraft.resources;

/** Stand-in for ResourceLocation: a namespace and a path ("minecraft" when none is given). Part of the host stand-in, not a game. */
public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    /** Parses "namespace:path" or "path"; throws IllegalArgumentException on invalid characters. */
    public ResourceLocation(String text) {
        int colon = text.indexOf(':');
        this.namespace = colon >= 0 && colon > 0 ? text.substring(0, colon) : "minecraft";
        this.path = colon >= 0 ? text.substring(colon + 1) : text;
        check(text);
    }

    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
        check(namespace + ":" + path);
    }

    private void check(String text) {
        for (char c : namespace.toCharArray()) {
            if (!(c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) {
                // Bad characters throw IllegalArgumentException in this stub, unlike Minecraft,
                // which throws its own ResourceLocationException, so code catching only that
                // exception would let this one through here.
                throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of location: " + text);
            }
        }
        for (char c : path.toCharArray()) {
            if (!(c == '_' || c == '-' || c == '.' || c == '/' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) {
                throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + text);
            }
        }
    }

    /** tryParse: null when the text is not a valid location. */
    public static ResourceLocation m_135820_(String text) {
        if (text == null) return null;
        try {
            return new ResourceLocation(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** parse: throws IllegalArgumentException when invalid. */
    public static ResourceLocation parse(String text) { return new ResourceLocation(text); }

    /** getPath */
    public String m_135815_() { return path; }

    public String getNamespace() { return namespace; }

    @Override public String toString() { return namespace + ":" + path; }

    @Override public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
