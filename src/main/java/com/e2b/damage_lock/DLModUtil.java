/*
 * Applies the configured damage caps to a single hit, and supplies helpers for entity
 * ResourceLocations, registry lookups and classifying a damage source. entityHurtDamageLock reads
 * only the static fields that DLModConfig.build() fills, so it acts on the values from the most
 * recent build.
 */
package com.e2b.damage_lock;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class DLModUtil {
    /**
     * Used only by split, which turns a dotted config key into a path list.
     */
    private static final Splitter DOT_SPLITTER = Splitter.on(".");

    /**
     * Order of decisions: master switch and a null source first, then three whitelists (damage
     * type, attacking entity type, hurt entity type), where any match returns the amount
     * unchanged. After that, either the generic cap or the source-specific caps apply.
     */
    public static float entityHurtDamageLock(Entity hurtEntity, DamageSource dmgSrc, float amount) {
        if (DLModConfig.enableDamageLock && dmgSrc != null) {
            Set<String> dmgTypes = DLModConfig.damageTypeWhitelist;
            Set<ResourceLocation> attacking = DLModConfig.attackingEntityWhitelist;
            Set<ResourceLocation> hurting = DLModConfig.entityHurtingWhitelist;
            // Takes func_76346_g when it is non-null, else func_76364_f. It is used only for the
            // attacking whitelist; the cap choice below queries the source again.
            Entity sourceEntity = null;
            if (dmgSrc.func_76346_g() != null) {
                sourceEntity = dmgSrc.func_76346_g();
            } else if (dmgSrc.func_76364_f() != null) {
                sourceEntity = dmgSrc.func_76364_f();
            }

            if (DLModConfig.enableDamageTypeWhitelist) {
                // field_76373_n is matched exactly against the strings in the set, including the
                // DLMod defaults when those were enabled.
                if (!dmgTypes.isEmpty() && dmgTypes.contains(dmgSrc.field_76373_n)) { // DamageType whitelist
                    return amount;
                }
            }

            if (sourceEntity != null) {
                if (DLModConfig.enableAttackingEntityWhitelist) {
                    if (!attacking.isEmpty()) {
                        // The key is that of the source entity's type, and it is null when the
                        // type is not in the registry, which is why it is null-checked.
                        ResourceLocation trueResLoc = res(sourceEntity.func_200600_R()); // attacking whitelist
                        if (trueResLoc != null && attacking.contains(trueResLoc)) {
                            return amount;
                        }
                    }
                }
            }

            if (hurtEntity != null) {
                if (DLModConfig.enableHurtingEntityWhitelist) {
                    if (!hurting.isEmpty()) {
                        ResourceLocation hurtResLoc = res(hurtEntity.func_200600_R());
                        if (hurtResLoc != null && DLModConfig.entityHurtingWhitelist.contains(hurtResLoc)) { // hurting whitelist
                            return amount;
                        }
                    }
                }
            }

            // The generic cap overrides every other cap: with a cap of 128, a 200-point hit
            // becomes 128, whatever the source.
            if (DLModConfig.enableGenericDamageLock) {
                return (float) Math.min(amount, DLModConfig.globalMaximumAllowableDamage);
            } else {

                // A player source with the player lock off falls through to the entity cap. If
                // neither lock applies, control drops to the non-entity check.
                if (isCauseByEntity(dmgSrc)) {
                        if (isCauseByPlayer(dmgSrc) && DLModConfig.enablePlayerDamageLock) {
                            return (float) Math.min(amount, DLModConfig.maximumDamageCausedByPlayers);
                        } else if (DLModConfig.enableEntityDamageLock) {
                            return (float) Math.min(amount, DLModConfig.maximumDamageCausedByEntities);
                        }
                }
                // isCauseByNonEntity is true when either of the two source entities is null, so a
                // source with only func_76346_g set can still reach this cap.
                if (isCauseByNonEntity(dmgSrc) && DLModConfig.enableNonEntityDamageLock) {
                    return (float) Math.min(amount, DLModConfig.maximumDamageCauseByNonEntity);
                }
            }
        }
        // Reached when the lock is off, the source is null, or no enabled cap matched.
        return amount;
    }

    /**
     * Get entity {@link ResourceLocation}
     *
     * @param type The entity type
     * @return the {@link ResourceLocation} of entity type
     */
    @Nullable
    public static ResourceLocation res(EntityType<? extends Entity> type) {
        // Returns null when the type has no registry key.
        return ForgeRegistries.ENTITIES.getKey(type);
    }

    /**
     * Uses parts[0] as the namespace and parts[1] as the path, which is the layout decompose
     * produces.
     */
    public static ResourceLocation res(String[] parts) {
        return new ResourceLocation(parts[0], parts[1]);
    }

    public static ResourceLocation res(String name) {
        return new ResourceLocation(name);
    }

    public static boolean isRegisteredEntity(EntityType<? extends Entity> type) {
        // True only when the type is a registry value and also has a key.
        return  ForgeRegistries.ENTITIES.containsValue(type) &&
                ForgeRegistries.ENTITIES.getKey(type) != null;
    }

    public static boolean isRegisteredEntity(ResourceLocation resLoc) {
        return ForgeRegistries.ENTITIES.containsKey(resLoc);
    }

    public static boolean isRegisteredEntity(String[] resLoc) {
        return isRegisteredEntity(res(resLoc));
    }

    public static boolean isRegisteredEntity(String resLoc) {
        return isRegisteredEntity(res(resLoc));
    }

    public static boolean isCauseByPlayer(DamageSource dmgSrc) {
        Entity e = dmgSrc.func_76346_g();
        return e != null ? e instanceof PlayerEntity : false;
    }

    public static boolean isCauseByEntity(DamageSource dmgSrc) {
        return dmgSrc.func_76346_g() != null || dmgSrc.func_76364_f() != null;
    }

    public static boolean isCauseByNonEntity(DamageSource dmgSrc) {
        // True when at least one of the two is null; a source with both null is counted as both
        // entity-free and not entity-caused.
        return dmgSrc.func_76346_g() == null || dmgSrc.func_76364_f() == null;
    }

    /**
     * "a.b.c" gives ["a", "b", "c"]; a key with no dot gives a single-element list.
     */
    public static List<String> split(String path) {
        return Lists.newArrayList(DOT_SPLITTER.split(path));
    }

    public static <E> Supplier<? extends List<E>> emptySupplierList() {
        return Lists::newArrayList;
    }
}
