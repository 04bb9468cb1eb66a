package net.minecraft.entity;

import net.minecraft.world.World;

/**
 * Stand-in for Minecraft's entity type: the host registers one under its name and makes entities of it.
 */
public class EntityType<T extends Entity> {
    public interface IFactory<T extends Entity> {
        T create(EntityType<T> type, World world);
    }

    private final IFactory<T> factory;

    public EntityType(IFactory<T> factory) {
        this.factory = factory;
    }

    public T create(World world) {
        return factory.create(this, world);
    }
}
