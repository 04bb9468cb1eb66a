/*
 * Caps the damage a player deals in attackTargetEntityWithCurrentItem and can stop the damage
 * particles for large hits. attack stores the target at the head of the method.
 * attack$attackEntityFrom later checks that target and this player against the configured
 * whitelists, then caps the local f passed to attackEntityFrom and records the amount used.
 * attack$spawnDamageParticle reads that recorded amount to decide whether the first 0.5 constant
 * is replaced with 0.
 */
package com.e2b.damage_lock.mixins;

import com.e2b.damage_lock.DLModConfig;
import com.e2b.damage_lock.DLModUtil;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerEntity.class)
public abstract class MixinPlayerEntity extends LivingEntity {

    @Unique private Entity damageLockMod_Forge_1_16_5$hitResultEntity;

    @Unique private float damageLockMod_Forge_1_16_5$attackDamageAmount;

    protected MixinPlayerEntity(EntityType<? extends LivingEntity> type, World worldIn) {
        super(type, worldIn); // 这里我们不需要实际参数
    }

    @Inject(method = "attackTargetEntityWithCurrentItem", at = @At("HEAD"))
    private void attack(Entity targetEntity, CallbackInfo ci) {
        damageLockMod_Forge_1_16_5$hitResultEntity = targetEntity; // 记下被攻击的实体，供下面的白名单检查使用
    }

    @ModifyVariable(method = "attackTargetEntityWithCurrentItem", at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/Entity;attackEntityFrom(Lnet/minecraft/util/DamageSource;F)Z"), name = "f", ordinal = 1)
    private float attack$attackEntityFrom(float amount) {
        // Recorded before any check, so a whitelisted hit, or one with the lock turned off, leaves
        // the uncapped amount here for the particle check.
        damageLockMod_Forge_1_16_5$attackDamageAmount = amount;

        if (DLModConfig.enableDamageLock) {
            Entity hit = damageLockMod_Forge_1_16_5$hitResultEntity;
            // The attacked entity stored at HEAD is checked against the hurting whitelist.
            if (hit != null && DLModConfig.enableHurtingEntityWhitelist) {
                ResourceLocation targetRes = DLModUtil.res(hit.func_200600_R());
                if (targetRes != null && DLModConfig.entityHurtingWhitelist.contains(targetRes)) {
                    return amount; // 受体在白名单里，不锁伤害
                }
            }

            if (DLModConfig.enableAttackingEntityWhitelist) {
                ResourceLocation attackerRes = DLModUtil.res(func_200600_R());
                if (attackerRes != null && DLModConfig.attackingEntityWhitelist.contains(attackerRes)) {
                    return amount; // 攻击体在白名单里，不锁伤害
                }
            }

            if (DLModConfig.enablePlayerDamageLock) {
                // Stores and returns the smaller value; for example, an amount of 30 with a
                // maximum of 20 yields 20.0.
                return (damageLockMod_Forge_1_16_5$attackDamageAmount = (float) Math.min(amount, DLModConfig.maximumDamageCausedByPlayers));
            }
        }

        return amount;
    }

    @ModifyConstant(method = "attackTargetEntityWithCurrentItem", constant = @Constant(doubleValue = 0.5D, ordinal = 0))
    private double attack$spawnDamageParticle(double constant) { // 如果限制了产生粒子的最高伤害就返回0
        double maximumDamage = DLModConfig.maximumParticleSpawningDamage;
        // A maximum of 0 or below turns this check off. With a maximum of 10, a recorded 12 gives
        // 0 and a recorded 8 keeps 0.5. Because a capped hit records the capped value, it never
        // goes past a particle maximum that is at or above the player damage cap.
        if (maximumDamage > 0.0D && damageLockMod_Forge_1_16_5$attackDamageAmount > maximumDamage) {
            return 0.0D;
        }
        return constant;
    }
}
