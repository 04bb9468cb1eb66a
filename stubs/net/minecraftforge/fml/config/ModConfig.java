package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Stand-in for Forge's mod config: a spec and the file it is read from, MODID-TYPE.toml.
 */
public class ModConfig {
    public enum Type {
        COMMON
    }

    public final Type type;
    public final ForgeConfigSpec spec;
    public final String fileName;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.fileName = modId + "-" + type.name().toLowerCase() + ".toml";
    }

    /** Posted on the mod bus when the config has been read. */
    public static class ModConfigEvent {
        public final ModConfig config;

        public ModConfigEvent(ModConfig config) {
            this.config = config;
        }
    }
}
