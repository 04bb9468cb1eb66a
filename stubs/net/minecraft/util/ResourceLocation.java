package net.minecraft.util;

/**
 * Stand-in for Minecraft's resource location, the key of a registry entry: a namespace and a path.
 */
public class ResourceLocation {
    private final String namespace;
    private final String path;

    /**
     * Parses "namespace:path" at the first colon; with no namespace the namespace is minecraft.
     */
    public ResourceLocation(String name) {
        this(name.substring(0, Math.max(name.indexOf(':'), 0)), name.substring(name.indexOf(':') + 1));
    }

    /**
     * Any characters pass here; Minecraft's constructor throws on invalid ones.
     */
    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace.isEmpty() ? "minecraft" : namespace;
        this.path = path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation && namespace.equals(((ResourceLocation) other).namespace)
                && path.equals(((ResourceLocation) other).path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
