/*
 * Declares the mod's COMMON Forge config and copies its values into plain static fields that the
 * damage hook reads. The nested Config builds the spec once, through its static instance, with
 * keys grouped under the sections global, entity, player, non-entity and whitelist. build() takes
 * a snapshot of every value and rebuilds each of the three whitelist sets only while its enable
 * flag is on. Entity names become ResourceLocations through addToWhitelistFromConfig. Until
 * build() first runs, the static fields keep Java defaults (false, 0) and the sets stay empty.
 */
package com.e2b.damage_lock;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Damage lock config.
 */
public class DLModConfig {
    /**
     * Reading Config.instance triggers Config's static initialisation, which runs its constructor
     * and assigns every static ConfigValue before spec is read. DLMod registers this spec as
     * COMMON.
     */
    public static final ForgeConfigSpec SPEC = Config.instance.spec;

    /**
     * Master switch: when false, entityHurtDamageLock returns every amount unchanged, no matter
     * what the other flags say.
     */
    public static boolean enableDamageLock;
    public static boolean enableGenericDamageLock;
    /**
     * Each maximum comes from a key with default 128 and bounds DLMod.DEFAULT_MINIMUM_RANGE to
     * DEFAULT_MAXIMUM_RANGE, and is applied with Math.min. A cap of -5 therefore turns a 10-point
     * hit into -5.
     */
    public static double globalMaximumAllowableDamage;

    public static boolean enableEntityDamageLock;
    public static double maximumDamageCausedByEntities;
    public static boolean enablePlayerDamageLock;
    public static double maximumDamageCausedByPlayers;
    public static double maximumParticleSpawningDamage;
    public static boolean enableNonEntityDamageLock;
    public static double maximumDamageCauseByNonEntity;

    public static boolean enableDamageTypeWhitelist;
    public static boolean enableDefaultWhitelistDamageTypes;
    /**
     * The three sets are cleared and refilled in place by build(), and only while their flag is
     * true. With the flag false, a set keeps its old contents, and DLModUtil ignores it because it
     * checks the flag first.
     */
    public static Set<String> damageTypeWhitelist = Sets.newHashSet();
    public static boolean enableHurtingEntityWhitelist;
    public static Set<ResourceLocation> entityHurtingWhitelist = Sets.newHashSet();
    public static boolean enableAttackingEntityWhitelist;
    public static Set<ResourceLocation> attackingEntityWhitelist = Sets.newHashSet();

    /**
     * The ConfigValue fields are static but assigned in the constructor, so the single
     * construction through instance is what fills them. Any further Config would overwrite them.
     */
    public static class Config {
        public static final Config instance = new Config(new ForgeConfigSpec.Builder());
        private final ForgeConfigSpec spec;

        public static ForgeConfigSpec.BooleanValue ENABLE_DAMAGE_LOCK;
        public static ForgeConfigSpec.BooleanValue ENABLE_GENERIC_DAMAGE_LOCK;
        public static ForgeConfigSpec.DoubleValue GENERIC_MAXIMUM_ALLOWABLE_DAMAGE;

        public static ForgeConfigSpec.BooleanValue ENABLE_DAMAGE_TYPE_WHITELIST;
        public static ForgeConfigSpec.BooleanValue ENABLE_ENTITY_DAMAGE_LOCK;
        public static ForgeConfigSpec.DoubleValue MAXIMUM_DAMAGE_CAUSED_BY_ENTITIES;

        public static ForgeConfigSpec.BooleanValue ENABLE_PLAYER_DAMAGE_LOCK;
        public static ForgeConfigSpec.DoubleValue MAXIMUM_DAMAGE_CAUSED_BY_PLAYERS;

        public static ForgeConfigSpec.DoubleValue MAXIMUM_PARTICLE_SPAWNING_DAMAGE;

        public static ForgeConfigSpec.BooleanValue ENABLE_NON_ENTITY_DAMAGE_LOCK;
        public static ForgeConfigSpec.DoubleValue MAXIMUM_DAMAGE_CAUSED_BY_NON_ENTITY;

        public static ForgeConfigSpec.BooleanValue ENABLE_DEFAULT_WHITELIST_DAMAGE_TYPES;
        public static ForgeConfigSpec.ConfigValue<List<? extends String>> DAMAGE_TYPE_WHITELIST;

        public static ForgeConfigSpec.BooleanValue ENABLE_HURTING_ENTITY_WHITELIST;
        public static ForgeConfigSpec.ConfigValue<List<? extends String>> HURTING_ENTITY_WHITELIST;

        public static ForgeConfigSpec.BooleanValue ENABLE_ATTACKING_ENTITY_WHITELIST;
        public static ForgeConfigSpec.ConfigValue<List<? extends String>> ATTACKING_ENTITY_WHITELIST;

        /**
         * Each push is matched by a pop before builder.build(), so keys get paths such as
         * global.enableDamageLock or non-entity.nonEntityDamageAmount. Without the pops, later
         * sections would nest inside earlier ones.
         */
        public Config(ForgeConfigSpec.Builder builder) {
            builder.comment("Global settings").push("global");
            ENABLE_DAMAGE_LOCK = builder.comment("Enable/Unable all the damage lock")
                    .define("enableDamageLock", true);
            ENABLE_GENERIC_DAMAGE_LOCK = builder.comment("Enable/Unable limit on maximum damage amount caused by " +
                    "all the damage types.")
                    .define("enableGenericLock", false);
            GENERIC_MAXIMUM_ALLOWABLE_DAMAGE = builder.comment("Global maximum allowable damage amount.")
                    .defineInRange("genericDamageAmount", DLMod.DEFAULT_RANGE,
                            DLMod.DEFAULT_MINIMUM_RANGE, DLMod.DEFAULT_MAXIMUM_RANGE);
            builder.pop();

            builder.comment("Entity Local Settings").push("entity");
            ENABLE_ENTITY_DAMAGE_LOCK = builder.comment("Enable/Unable limit on maximum damage amount caused " +
                    "by entities.").define("enableEntityLock", true);
            MAXIMUM_DAMAGE_CAUSED_BY_ENTITIES = builder.comment("Maximum allowable damage amount cause" +
                    " by entities.").defineInRange("entityDamageAmount", DLMod.DEFAULT_RANGE,
                            DLMod.DEFAULT_MINIMUM_RANGE, DLMod.DEFAULT_MAXIMUM_RANGE);
            builder.pop();

            builder.comment("Player Local Settings").push("player");
            ENABLE_PLAYER_DAMAGE_LOCK = builder.comment("Enable/Unable limit on maximum damage amount cause" +
                    " by players.").define("enablePlayerLock", false);
            MAXIMUM_DAMAGE_CAUSED_BY_PLAYERS = builder.comment("Maximum allowable the damage amount cause by " +
                    "players.").defineInRange("playerDamageAmount", DLMod.DEFAULT_RANGE,
                            DLMod.DEFAULT_MINIMUM_RANGE, DLMod.DEFAULT_MAXIMUM_RANGE);
            MAXIMUM_PARTICLE_SPAWNING_DAMAGE = builder.comment("Maximum allowable damage amount for " +
                    "spawn damage particles.").defineInRange("spawningDamageAmount", DLMod.DEFAULT_RANGE,
                            DLMod.DEFAULT_MINIMUM_RANGE, DLMod.DEFAULT_MAXIMUM_RANGE);
            builder.pop();

            builder.comment("Non-Entity Local Settings").push("non-entity");
            ENABLE_NON_ENTITY_DAMAGE_LOCK = builder.comment("Enable/Unable limit on maximum damage amount " +
                    "cause by non-entity damage types.").define("enableNonEntity", false);
            MAXIMUM_DAMAGE_CAUSED_BY_NON_ENTITY = builder.comment("Maximum allowable the damage amount " +
                    "cause by non-entity damage types.").defineInRange("nonEntityDamageAmount", DLMod.DEFAULT_RANGE,
                    DLMod.DEFAULT_MINIMUM_RANGE, DLMod.DEFAULT_MAXIMUM_RANGE);
            builder.pop();

            builder.comment("Global Whitelist Settings").push("whitelist");
            ENABLE_DAMAGE_TYPE_WHITELIST = builder.comment("Enable/Unable damage type whitelist.")
                    .define("enableDamageType", true);
            // The comment text inlines DLMod.DEFAULT_DAMAGE_TYPE_WHITELIST through List.toString,
            // so the file shows the defaults that build() adds when this flag is true.
            ENABLE_DEFAULT_WHITELIST_DAMAGE_TYPES = builder.comment(
                    "Enable/Unable default whitelist damage types",
                    "Prevent certain damage types of damage amount from being unnecessarily limited," +
                            " such as the damage cause by the /Kill command.",
                    "DefaultWhitelistDamageTypes:" + DLMod.DEFAULT_DAMAGE_TYPE_WHITELIST)
                    .define("enableDefault", true);
            // DLModUtil.split turns the dotted key into a path list; these keys contain no dot, so
            // the path has one element. An empty list is allowed, and elements that are not
            // Strings fail validation.
            DAMAGE_TYPE_WHITELIST = builder.comment("The damage amount caused by damage types in this " +
                    "whitelist is not affected by damage lock")
                    .defineListAllowEmpty(DLModUtil.split("damageTypeWhitelist"),
                            Lists::newArrayList, Config::validateString);
            ENABLE_HURTING_ENTITY_WHITELIST = builder.comment("Enable/Unable hurting entity whitelist.")
                    .define("enableHurting", false);
            HURTING_ENTITY_WHITELIST = builder.comment("The damage amount of entities in this " +
                    "whitelist when they are hurting is not affected by the damage lock.",
                    "Format: <namespace>:<path>",
                    "Example: minecraft:zombie (This is just an example; entities not from mods " +
                            "do not need a namespace)")
                    .defineListAllowEmpty(DLModUtil.split("hurtingWhitelist"),
                            Lists::newArrayList, Config::validateResLoc);
            // The two entity lists below share validateResLoc, which checks only type and length.
            // Resolving names against the registry happens later, in addToWhitelistFromConfig.
            ENABLE_ATTACKING_ENTITY_WHITELIST = builder.comment("Enable/Unable attacking entity whitelist.")
                    .define("enableAttacking", false);
            ATTACKING_ENTITY_WHITELIST = builder.comment("The damage amount caused by entities in this " +
                    "whitelist is not affected by the damage lock.",
                    "Format: <namespace>:<path>",
                    "Example: minecraft:zombie (This is just an example; entities not from mods " +
                            "do not need a namespace)")
                    .defineListAllowEmpty(DLModUtil.split("attackingWhitelist"),
                            Lists::newArrayList, Config::validateResLoc);
            builder.pop();

            spec = builder.build();
        }
        /**
         * Accepts any String, including an empty one; rejects every other element type.
         */
        static boolean validateString(Object obj) {
            return obj instanceof String;
        }
        /**
         * Strings shorter than two characters, and non-strings, are rejected. The registry is not
         * read here: the common config loads before other mods register their entities.
         */
        static boolean validateResLoc(Object obj) {
            return obj instanceof String && ((String) obj).length() >= 2;
        }
    }

    /**
     * Build config when the mod loading.
     */
    public static void build() {
        // DLMod.onLoad calls this on every ModConfigEvent, so it can run again on a reload; that
        // is why the whitelist sets are cleared before they are refilled.
        enableDamageLock = Config.ENABLE_DAMAGE_LOCK.get();
        enableGenericDamageLock = Config.ENABLE_GENERIC_DAMAGE_LOCK.get();
        globalMaximumAllowableDamage = Config.GENERIC_MAXIMUM_ALLOWABLE_DAMAGE.get();
        enableDamageTypeWhitelist = Config.ENABLE_DAMAGE_TYPE_WHITELIST.get();
        enableDefaultWhitelistDamageTypes = Config.ENABLE_DEFAULT_WHITELIST_DAMAGE_TYPES.get();
        // The damage-type set is rebuilt only while its flag is on. When the flag is off,
        // entityHurtDamageLock skips the set entirely.
        if (enableDamageTypeWhitelist) {
            if (!damageTypeWhitelist.isEmpty()) {
                // Clearing drops entries removed from the config since the last build; without it,
                // a reload could only grow the set.
                damageTypeWhitelist.clear();
            }
            // Defaults go in first, then user entries. The set merges duplicates, so a user entry
            // of "fall" adds nothing while the defaults are enabled.
            if (enableDefaultWhitelistDamageTypes) {
                damageTypeWhitelist.addAll(DLMod.DEFAULT_DAMAGE_TYPE_WHITELIST);
            }
            if (!Config.DAMAGE_TYPE_WHITELIST.get().isEmpty()) {
                damageTypeWhitelist.addAll(Config.DAMAGE_TYPE_WHITELIST.get());
            }
        }

        enableHurtingEntityWhitelist = Config.ENABLE_HURTING_ENTITY_WHITELIST.get();
        if (enableHurtingEntityWhitelist) {
            if (!entityHurtingWhitelist.isEmpty()) {
                entityHurtingWhitelist.clear();
            }
            // Entity names are resolved to ResourceLocations, not stored as raw strings, so they
            // can be matched against registry keys of entity types.
            addToWhitelistFromConfig(Config.HURTING_ENTITY_WHITELIST.get(), entityHurtingWhitelist);
        }

        enableAttackingEntityWhitelist = Config.ENABLE_ATTACKING_ENTITY_WHITELIST.get();
        if (enableAttackingEntityWhitelist) {
            if (!attackingEntityWhitelist.isEmpty()) {
                attackingEntityWhitelist.clear();
            }
            addToWhitelistFromConfig(Config.ATTACKING_ENTITY_WHITELIST.get(), attackingEntityWhitelist);
        }

        // These scalar values are copied unconditionally, whatever the master switch or whitelist
        // flags say.
        enableEntityDamageLock = Config.ENABLE_ENTITY_DAMAGE_LOCK.get();
        maximumDamageCausedByEntities = Config.MAXIMUM_DAMAGE_CAUSED_BY_ENTITIES.get();
        enablePlayerDamageLock = Config.ENABLE_PLAYER_DAMAGE_LOCK.get();
        maximumDamageCausedByPlayers = Config.MAXIMUM_DAMAGE_CAUSED_BY_PLAYERS.get();
        maximumParticleSpawningDamage = Config.MAXIMUM_PARTICLE_SPAWNING_DAMAGE.get();
        enableNonEntityDamageLock = Config.ENABLE_NON_ENTITY_DAMAGE_LOCK.get();
        maximumDamageCauseByNonEntity = Config.MAXIMUM_DAMAGE_CAUSED_BY_NON_ENTITY.get();
    }

    /**
     * Resolves each name to a ResourceLocation; a name with no entity registered yet is kept and
     * matches once one is. An empty list adds nothing.
     */
    public static void addToWhitelistFromConfig(List<? extends String> config, Set<ResourceLocation> whitelist) {
        if (!config.isEmpty()) {
            for (String resName : config) {
                // Only names with a colon at index 2 or later take the two-part route, and they
                // are added from it only if that entity is registered. Every other name falls
                // through to the single-string parse below.
                if (isNeedDecompose(resName)) {
                    ResourceLocation resLoc =
                            DLModUtil.res(decompose(resName));
                    if (DLModUtil.isRegisteredEntity(resLoc)) {
                        whitelist.add(resLoc);
                        continue; // 如果成功添加进去则跳过res(string)
                    }
                }

                // Parses the whole name. A name without a colon, such as "zombie", gets the
                // default minecraft namespace from the ResourceLocation string constructor. An
                // unregistered "mymod:thing" ends up as the same location the two-part form would
                // give.
                ResourceLocation resLoc = DLModUtil.res(resName);
                whitelist.add(resLoc);

            }
        }
    }
    /**
     * The colon must sit at index 2 or later. "ab:c" gives 2, so true; "a:b" gives 1, so false; a
     * name with no colon gives -1, so false.
     */
    public static boolean isNeedDecompose(String text) {
        return text.indexOf(':') > 1;
    }

    /**
     * Splits at the first colon only: "mymod:a:b" becomes ["mymod", "a:b"]. With no colon, or a
     * colon at index 0, both slots stay null. addToWhitelistFromConfig calls this only after
     * isNeedDecompose has passed.
     */
    public static String[] decompose(String text) {
        String[] parts = new String[2];
        int colon = text.indexOf(':');
        if (colon > 0) {
            parts[0] = text.substring(0, colon);
            parts[1] = text.substring(colon + 1);
        }
        return parts;
    }
}
