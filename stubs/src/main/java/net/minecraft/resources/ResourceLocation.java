// Stand-in for the game's ResourceLocation class: a namespace:path id, parsed and compared by value.
package net.minecraft.resources;

public class ResourceLocation implements java.lang.Comparable<net.minecraft.resources.ResourceLocation> {
    public static final String DEFAULT_NAMESPACE = "minecraft";
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        // A null or empty namespace becomes minecraft in this stub, while the game's two-argument
        // constructor keeps an empty namespace as given.
        if (namespace == null || namespace.isEmpty()) namespace = DEFAULT_NAMESPACE;
        // Bad characters throw IllegalArgumentException in this stub, unlike the game, which
        // throws ResourceLocationException.
        if (!isValidNamespace(namespace)) throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
        if (path == null || !isValidPath(path)) throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    public ResourceLocation(String id) {
        this(split(id)[0], split(id)[1]);
    }

    private static String[] split(String id) {
        int i = id.indexOf(':');
        if (i < 0) return new String[] {DEFAULT_NAMESPACE, id};
        return new String[] {i == 0 ? DEFAULT_NAMESPACE : id.substring(0, i), id.substring(i + 1)};
    }

    // tryParse: null when the text is not a valid id
    public static ResourceLocation m_135820_(String id) {
        if (id == null) return null;
        String[] p = split(id);
        if (!isValidNamespace(p[0]) || !isValidPath(p[1])) return null;
        return new ResourceLocation(p[0], p[1]);
    }

    // of(String, char separator)
    public static ResourceLocation m_135822_(String id, char separator) {
        int i = id.indexOf(separator);
        if (i < 0) return new ResourceLocation(DEFAULT_NAMESPACE, id);
        return new ResourceLocation(i == 0 ? DEFAULT_NAMESPACE : id.substring(0, i), id.substring(i + 1));
    }

    public static boolean isValidNamespace(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) return false;
        }
        return true;
    }

    public static boolean isValidPath(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || c == '/' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) return false;
        }
        return true;
    }

    // isValidResourceLocation
    public static boolean m_135830_(String id) {
        String[] p = split(id);
        return isValidNamespace(p[0]) && isValidPath(p[1]);
    }

    public String m_135815_() { return path; }        // getPath
    public String m_135827_() { return namespace; }   // getNamespace
    public String getPath() { return path; }
    public String getNamespace() { return namespace; }

    // withPath
    public ResourceLocation m_246208_(String newPath) { return new ResourceLocation(namespace, newPath); }
    // withPrefix
    public ResourceLocation m_266382_(String prefix) { return new ResourceLocation(namespace, prefix + path); }
    // withSuffix
    public ResourceLocation m_266528_(String suffix) { return new ResourceLocation(namespace, path + suffix); }
    // toLanguageKey(prefix) -> "prefix.ns.path"
    public String m_214298_(String prefix) { return prefix + "." + namespace + "." + path.replace('/', '.'); }
    // toLanguageKey() -> "ns.path"
    public String m_214296_() { return namespace + "." + path.replace('/', '.'); }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path));
    }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }
    @Override public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
