package net.minecraft.util;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;

/**
 * Stand-in for Minecraft's damage source: a damage type name, the entity that dealt the damage
 * directly (an arrow, say) and the one behind it (the archer).
 */
public class DamageSource {
    /** The damage type name. */
    public final String field_76373_n;
    @Nullable private final Entity immediateSource;
    @Nullable private final Entity trueSource;

    public DamageSource(String damageType, @Nullable Entity immediateSource, @Nullable Entity trueSource) {
        this.field_76373_n = damageType;
        this.immediateSource = immediateSource;
        this.trueSource = trueSource;
    }

    public static DamageSource causePlayerDamage(PlayerEntity player) {
        return new DamageSource("player", player, player);
    }

    /** The true source. */
    @Nullable
    public Entity func_76346_g() {
        return trueSource;
    }

    /** The immediate source. */
    @Nullable
    public Entity func_76364_f() {
        return immediateSource;
    }
}
