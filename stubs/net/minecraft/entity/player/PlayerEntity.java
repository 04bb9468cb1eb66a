package net.minecraft.entity.player;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

/**
 * Stand-in for Minecraft's player: a melee attack hands its damage to the target, and a hit that
 * lands spawns damage particles, counted here.
 */
public class PlayerEntity extends LivingEntity {
    public float attackDamage;
    /** Damage particles of the last attack that landed. */
    public int damageParticles;

    public PlayerEntity(EntityType<? extends PlayerEntity> type, World world) {
        super(type, world);
    }

    public void attackTargetEntityWithCurrentItem(Entity targetEntity) {
        float f1 = 1.0F; // attack strength: always fully charged here
        float f = attackDamage * f1;
        if (targetEntity.attackEntityFrom(DamageSource.causePlayerDamage(this), f)) {
            // Here counted from the attack damage with no floor; Minecraft counts from health
            // lost, and only above 2.
            damageParticles = (int) ((double) f * 0.5D);
        }
    }
}
