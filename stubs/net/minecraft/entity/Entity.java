package net.minecraft.entity;

import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

/**
 * Stand-in for Minecraft's entity: it knows its type, and a plain entity takes no damage.
 */
public class Entity {
    private final EntityType<?> type;

    /**
     * The world is dropped here, while Minecraft's entity keeps it.
     */
    public Entity(EntityType<?> type, World world) {
        this.type = type;
    }

    /** The entity's type. */
    public EntityType<?> func_200600_R() {
        return type;
    }

    /** Returns whether the hit was taken. */
    public boolean attackEntityFrom(DamageSource source, float amount) {
        return false;
    }
}
