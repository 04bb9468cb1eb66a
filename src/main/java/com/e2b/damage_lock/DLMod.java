package com.e2b.damage_lock;

import com.google.common.collect.Lists;

import java.util.List;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Mod entry point; Forge builds one instance at load and the constructor wires the config and its
 * reload hook.
 */
@Mod(DLMod.MOD_ID)
public class DLMod {

    /**
     * The damage types in minecraft whitelist by default
     */
    public static final List<String> DEFAULT_DAMAGE_TYPE_WHITELIST = Lists.newArrayList(
            "outOfWorld", "fall", "fallingBlock", "flyIntoWall", "anvil"
    );
    /**
     * The default maximum allowable damage amount
     */
    public static final double DEFAULT_RANGE = 128d;
    /**
     * The minimum range of the damage amount
     */
    public static final double DEFAULT_MINIMUM_RANGE = -65535d;
    /**
     * The maximum range of the damage amount
     */
    public static final double DEFAULT_MAXIMUM_RANGE = 65536d;

    public static final String MOD_ID = "damage_lock";

    public DLMod() {
        IEventBus mcBus = MinecraftForge.EVENT_BUS;

        /*
         * Register Config
         */
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, DLModConfig.SPEC);
        // Config values can only be read after Forge loads the file, so the cached fields are
        // filled from the load event, not here.
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::onLoad);
        mcBus.register(this);
    }

    /**
     * Runs for every config event this listener receives, so the cached fields in DLModConfig are
     * re-read each time.
     */
    void onLoad(final ModConfig.ModConfigEvent event) {
        DLModConfig.build();
    }

}
