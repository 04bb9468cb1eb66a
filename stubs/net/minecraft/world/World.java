package net.minecraft.world;

/**
 * Stand-in for Minecraft's world: entities are made in one, and nothing here reads it.
 */
public class World {
}
