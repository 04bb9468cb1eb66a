package net.minecraft.entity;

import net.minecraft.util.CombatTracker;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

/**
 * Stand-in for Minecraft's living entity: a hit goes through armor, then potions, then absorption,
 * and what is left comes off its health. This stand-in neither clamps health nor kills.
 */
public class LivingEntity extends Entity {
    /** Damage that armor takes off each hit. */
    public float armor;
    private float health = 20.0F;
    private float absorptionAmount;
    private final CombatTracker combatTracker = new CombatTracker();

    public LivingEntity(EntityType<? extends LivingEntity> type, World world) {
        super(type, world);
    }

    @Override
    public boolean attackEntityFrom(DamageSource source, float amount) {
        damageEntity(source, amount);
        return true;
    }

    protected void damageEntity(DamageSource damageSrc, float damageAmount) {
        damageAmount = func_70655_b(damageSrc, damageAmount);
        damageAmount = func_70672_c(damageSrc, damageAmount);
        float f = func_110139_bj();
        float f2 = Math.max(damageAmount - f, 0.0F);
        setAbsorptionAmount(f - (damageAmount - f2));
        float f1 = health;
        // Tracks zero damage too; Minecraft skips it.
        combatTracker.trackDamage(damageSrc, f1, f2);
        health = f1 - f2;
    }

    /** Armor calculations. */
    protected float func_70655_b(DamageSource damageSrc, float damageAmount) {
        // Flat subtraction; Minecraft scales by armor points and toughness.
        return Math.max(damageAmount - armor, 0.0F);
    }

    /** Potion calculations: this stand-in has no potion effects. */
    protected float func_70672_c(DamageSource damageSrc, float damageAmount) {
        return damageAmount;
    }

    /** The absorption amount. */
    public float func_110139_bj() {
        return absorptionAmount;
    }

    public void setAbsorptionAmount(float amount) {
        absorptionAmount = Math.max(amount, 0.0F);
    }

    public float getHealth() {
        return health;
    }

    public CombatTracker getCombatTracker() {
        return combatTracker;
    }
}
