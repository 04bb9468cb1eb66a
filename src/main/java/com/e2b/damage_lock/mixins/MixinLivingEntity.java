/*
 * Lets a damage lock replace the amount an entity takes in attackEntityFrom, then keeps
 * damageEntity from taking off more health than that locked amount. At the head of
 * attackEntityFrom, hurt stores the damage source, and originalDamageAmount uses that source to
 * work out both the normally reduced damage and the locked damage, keeping each in an instance
 * field. damageEntity is skipped when the locked amount is zero or less. Otherwise its f2 local is
 * clamped before setAbsorptionAmount and before trackDamage, so the health loss follows the lock.
 * The fields are overwritten on every hit, so they only describe the most recent call.
 */
package com.e2b.damage_lock.mixins;

import com.e2b.damage_lock.DLModUtil;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class MixinLivingEntity extends Entity {

    @Shadow(remap = true) protected abstract float func_70655_b(DamageSource damageSrc, float damageAmount); // applyArmorCalculations

    @Shadow(remap = true) protected abstract float func_70672_c(DamageSource damageSrc, float damageAmount); // applyPotionDamageCalculations

    @Shadow(remap = true) public abstract float func_110139_bj(); // getAbsorptionAmount

    /**
     * Value returned by DLModUtil.entityHurtDamageLock for the current hit; both f2 clamps read
     * it.
     */
    @Unique private float damageLockMod_Forge_1_16_5$lockedDamageAmount;

    @Unique private DamageSource damageLockMod_Forge_1_16_5$initialHurtDamageSource;

    /**
     * Raw amount after func_70655_b, func_70672_c and the absorption subtraction, floored at 0; it
     * is compared with the lock when f2 is below the lock.
     */
    @Unique private float damageLockMod_Forge_1_16_5$calculatedInitialHurtDamageAmount;

    public MixinLivingEntity(EntityType<?> entityTypeIn, World worldIn) {
        super(entityTypeIn, worldIn); // 这里我们不需要实际参数
    }

    @Inject(method = "attackEntityFrom", at = @At("HEAD"), remap = true)
    private void hurt(DamageSource dmgSrc, float amount, CallbackInfoReturnable<Boolean> callback) {
        damageLockMod_Forge_1_16_5$initialHurtDamageSource = dmgSrc; // 记下伤害来源，供下面计算伤害时使用
    }

    @ModifyVariable(method = "attackEntityFrom", at = @At("HEAD"), index = 2, argsOnly = true, name = "arg1")
    private float originalDamageAmount(float value) {
        float reducedDamage = value;
        DamageSource damageSrc = damageLockMod_Forge_1_16_5$initialHurtDamageSource;
        // The reductions run in this order, on the source stored by hurt; their result only feeds
        // the comparison in setAbsorptionAmount$f2.
        reducedDamage = func_70655_b(damageSrc, reducedDamage);
        reducedDamage = func_70672_c(damageSrc, reducedDamage);
        float hurtDamage = Math.max(reducedDamage - func_110139_bj(), 0.0F);
        damageLockMod_Forge_1_16_5$calculatedInitialHurtDamageAmount = hurtDamage;
        // The lock is computed from the unreduced value, not from hurtDamage, and it becomes the
        // amount the rest of attackEntityFrom sees.
        damageLockMod_Forge_1_16_5$lockedDamageAmount = DLModUtil.entityHurtDamageLock(this, damageSrc, value);
        return damageLockMod_Forge_1_16_5$lockedDamageAmount;
    }

    @Inject(method = "damageEntity", at = @At("HEAD"), cancellable = true)
    private void actuallyHurt(DamageSource damageSrc, float damageAmount, CallbackInfo ci) {
        if (damageAmount <= 0.0F) { // 如果伤害被锁为了0（或更低），那么它应该不需要扣血了
            ci.cancel();
        }
    }

    @ModifyVariable(method = "damageEntity", at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/LivingEntity;setAbsorptionAmount(F)V", ordinal = 0), name = "f2")
    private float setAbsorptionAmount$f2(float amount) {
        float lockedDamage = damageLockMod_Forge_1_16_5$lockedDamageAmount; // 伤害锁后的伤害
        float calculatedDamage = damageLockMod_Forge_1_16_5$calculatedInitialHurtDamageAmount; // 正常的（未被伤害锁过的）伤害
        // Examples with a lock of 5: f2 of 7 gives 5; f2 of 3 with normal damage 8 gives 5; f2 of
        // 2 with normal damage 4 gives 4; f2 equal to 5, or normal damage equal to 5, falls
        // through and keeps f2.
        if (amount > lockedDamage) { // 显然这时候f2会大于伤害锁后的伤害
            return lockedDamage; // 我们需要其总是保持为锁后的伤害
        }

        if (amount < lockedDamage) { // f2可能是伤害锁后的伤害，也可能是正常伤害（正常伤害会变成f2——如果它被防具完全挡住的话）
            if (calculatedDamage > lockedDamage) { // 正常伤害被降低，我们需要一直保持伤害锁定后的伤害
                return lockedDamage;
            } else if (calculatedDamage < lockedDamage) { // 被防具挡住了一部分伤害
                if (calculatedDamage > amount) { // 对应上面那条，(正常伤害 - 防具挡住的部分) > f2时
                    return calculatedDamage;
                }
            }
        }

        return amount; // 默认情况返回计算得出的
    }

    /**
     * Caps the health loss at the locked amount; a smaller f2 is kept, so armor, potions and
     * absorption still reduce a hit below the lock.
     */
    @ModifyVariable(method = "damageEntity", at = @At(value = "INVOKE", target = "Lnet/minecraft/util/CombatTracker;trackDamage(Lnet/minecraft/util/DamageSource;FF)V"), name = "f2", ordinal = 2)
    private float trackDamage$f2(float amount) {
        float lockedDamage = damageLockMod_Forge_1_16_5$lockedDamageAmount; // 伤害锁后的伤害
        // Example: an f2 of 9 with a lock of 6 is passed on as 6.
        if (amount > lockedDamage) { // 这时候f2会大于伤害锁后的伤害
            return lockedDamage;
        }
        return amount; // 默认情况返回计算得出的
    }

}
