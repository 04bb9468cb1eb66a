package net.minecraftforge.registries;

import net.minecraft.entity.EntityType;

/**
 * Stand-in for Forge's registries: the entity types only.
 */
public class ForgeRegistries {
    public static final ForgeRegistry<EntityType<?>> ENTITIES = new ForgeRegistry<>();
}
