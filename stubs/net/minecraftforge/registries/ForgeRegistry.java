package net.minecraftforge.registries;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;

/**
 * Stand-in for a Forge registry: values under their ResourceLocation, filled by the host.
 */
public class ForgeRegistry<V> {
    private final BiMap<ResourceLocation, V> entries = HashBiMap.create();

    public void register(ResourceLocation key, V value) {
        entries.put(key, value);
    }

    @Nullable
    public V getValue(ResourceLocation key) {
        // An unknown key gives null here, whereas Forge's entity registry returns its default
        // entry.
        return entries.get(key);
    }

    @Nullable
    public ResourceLocation getKey(V value) {
        return entries.inverse().get(value);
    }

    public boolean containsKey(ResourceLocation key) {
        return entries.containsKey(key);
    }

    public boolean containsValue(V value) {
        return entries.containsValue(value);
    }
}
