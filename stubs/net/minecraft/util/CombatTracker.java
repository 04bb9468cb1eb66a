package net.minecraft.util;

/**
 * Stand-in for Minecraft's combat tracker: it keeps the damage of the last hit it was told of.
 */
public class CombatTracker {
    public float lastDamage;

    public void trackDamage(DamageSource damageSrc, float health, float damageAmount) {
        lastDamage = damageAmount;
    }
}
