/*
 * Tests the mod end to end. It is loaded once, then each test writes damage_lock-common.toml into
 * a temporary folder and reloads it, so the mod's static DLModConfig fields take the new values.
 * The tests then play hits on freshly spawned entities and compare the health lost, the combat
 * tracker's last damage and the melee damage particles with the configured caps and whitelists.
 * Every test rewrites the same file and depends on the shared static config, so each one sets all
 * the values it relies on.
 */
package com.e2b.damage_lock;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.Sets;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.Start;

/**
 * Runs under the stand-in host's class loader, so the entities here are the woven ones.
 */
class DamageLockTest {
    /**
     * One folder is shared by every nested test, and config() overwrites the same file in it each
     * time.
     */
    @TempDir
    static Path folder;

    @BeforeAll
    static void loadMod() throws ReflectiveOperationException {
        // Start.spawn would register these names on demand anyway, but here they are in the
        // registry before the mod is constructed.
        for (String name : new String[] {"zombie", "skeleton", "arrow", "player", "othermod:golem"}) {
            Start.register(name);
        }
        // loadMod takes the mod id from the @Mod annotation and calls the public no-argument
        // constructor, which is expected to register the config that config() reloads.
        Start.loadMod(DLMod.class);
    }

    static void config(String... lines) throws IOException {
        // The name must equal ModConfig.fileName, which is modId + "-common.toml". Each argument
        // becomes one TOML line, and config() with no arguments writes an empty file, so every
        // value falls back to its default.
        Files.write(folder.resolve("damage_lock-common.toml"), String.join("\n", lines).getBytes("UTF-8"));
        // Parses every registered config and posts ModConfigEvent on the mod bus; the assertions
        // pass only if the mod rebuilds its static fields from that event.
        Start.loadConfigs(folder);
    }

    /** Health that a fresh target loses to the hit. */
    static float lost(LivingEntity target, String type, Entity immediate, Entity trueSource, float amount) {
        // The LivingEntity used here never clamps health, so a loss can exceed the 20 starting
        // health: 500 against 20 leaves -480, and the loss is 500.
        float health = target.getHealth();
        target.attackEntityFrom(new DamageSource(type, immediate, trueSource), amount);
        return health - target.getHealth();
    }

    static float lost(String target, String type, String attacker, float amount) {
        // A null attacker gives a source with neither an immediate nor a true entity, which is the
        // non-entity case.
        Entity source = attacker == null ? null : Start.spawn(attacker);
        return lost(Start.spawn(target), type, source, source, amount);
    }

    /** A player's melee attack: the health the target loses, then the damage particles. */
    static float[] melee(String target, float amount) {
        LivingEntity entity = Start.spawn(target);
        float health = entity.getHealth();
        // The player's damage particles are (int)(damage * 0.5) of the damage it hands to the
        // target, so a cap that changes that damage also shows in the count: 20 gives 10, 8 gives
        // 4.
        int particles = Start.melee(entity, amount).damageParticles;
        // The particle count is stored as a float so that one array can carry both results.
        return new float[] {health - entity.getHealth(), particles};
    }

    @Nested
    class ModLoad {
        @Test
        void registersCommonConfigAndRebuildsOnConfigEvent() throws IOException {
            assertEquals(1, ModLoadingContext.get().configs.size());
            ModConfig config = ModLoadingContext.get().configs.get(0);
            assertEquals(ModConfig.Type.COMMON, config.type);
            assertSame(DLModConfig.SPEC, config.spec);
            // The flag is cleared first, so it can only come back true if the config event
            // rebuilds it from the empty file's default.
            DLModConfig.enableDamageLock = false;
            config();
            assertTrue(DLModConfig.enableDamageLock);
        }
    }

    @Nested
    class Config {
        @Test
        void fileValuesReachTheConfig() throws IOException {
            config("[global]", "enableGenericLock = true", "genericDamageAmount = 50",
                    "[player]", "playerDamageAmount = 7.5", "[non-entity]", "enableNonEntity = true");
            assertTrue(DLModConfig.enableGenericDamageLock);
            assertEquals(50.0, DLModConfig.globalMaximumAllowableDamage);
            assertEquals(7.5, DLModConfig.maximumDamageCausedByPlayers);
            assertTrue(DLModConfig.enableNonEntityDamageLock);
        }

        @Test
        void outOfRangeGivesTheDefault() throws IOException {
            config("[entity]", "entityDamageAmount = 70000");
            // 70000 is outside the value's allowed range, so the default of 128 is read instead.
            assertEquals(128.0, DLModConfig.maximumDamageCausedByEntities);
        }

        @Test
        void defaultDamageTypesMergeOnlyWhileEnabled() throws IOException {
            config("[whitelist]", "damageTypeWhitelist = [\"magic\"]");
            // enableDefault is on by default, so the five default damage types are merged into the
            // file's list.
            assertEquals(Sets.newHashSet("magic", "outOfWorld", "fall", "fallingBlock", "flyIntoWall", "anvil"),
                    DLModConfig.damageTypeWhitelist);
            config("[whitelist]", "enableDefault = false", "damageTypeWhitelist = [\"magic\"]");
            assertEquals(Sets.newHashSet("magic"), DLModConfig.damageTypeWhitelist);
        }

        @Test
        void whitelistEntriesKeepEntitiesRegisteredAfterTheConfigLoads() throws IOException {
            // "zombie" and "minecraft:skeleton" give the same minecraft namespace.
            // "othermod:beast" is kept even though it is never registered, while "x" and the
            // number 3 fail validation and are dropped.
            config("[whitelist]", "enableHurting = true",
                    "hurtingWhitelist = [\"zombie\", \"minecraft:skeleton\", \"othermod:golem\", \"othermod:beast\", \"x\", 3]");
            assertEquals(Sets.newHashSet(new ResourceLocation("zombie"), new ResourceLocation("skeleton"),
                    new ResourceLocation("othermod", "golem"), new ResourceLocation("othermod", "beast")),
                    DLModConfig.entityHurtingWhitelist);
        }

        @Test
        void namesDecomposeAndValidateAtTheirEdges() {
            // isNeedDecompose is false for ":x" and "a:x" and true for "ab:x"; decompose splits at
            // the first colon, and a name with no colon gives two nulls.
            assertFalse(DLModConfig.isNeedDecompose(":x"));
            assertFalse(DLModConfig.isNeedDecompose("a:x"));
            assertTrue(DLModConfig.isNeedDecompose("ab:x"));
            assertArrayEquals(new String[] {"a", "b:c"}, DLModConfig.decompose("a:b:c"));
            assertArrayEquals(new String[] {null, null}, DLModConfig.decompose("zombie"));
            assertTrue(DLModConfig.Config.validateResLoc(":zombie"));
            assertTrue(DLModConfig.Config.validateResLoc("othermod:golem"));
            assertFalse(DLModConfig.Config.validateResLoc("z"));
            assertFalse(DLModConfig.Config.validateResLoc(5));
            assertTrue(DLModConfig.Config.validateString("anything"));
        }
    }

    @Nested
    class HurtLock {
        @Test
        void hitAboveTheEntityCapTakesTheCap() throws IOException {
            config();
            LivingEntity target = Start.spawn("skeleton");
            Entity zombie = Start.spawn("zombie");
            // An empty file leaves the entity cap at its default of 128. No armor or absorption is
            // set, so the health loss and the tracked damage both equal that cap.
            assertEquals(128.0F, lost(target, "mob", zombie, zombie, 500));
            assertEquals(128.0F, target.getCombatTracker().lastDamage);
        }

        @Test
        void genericCapOverridesPerSourceCaps() throws IOException {
            config("[global]", "enableGenericLock = true", "genericDamageAmount = 50",
                    "[entity]", "entityDamageAmount = 10");
            // The generic cap of 50 wins even over the lower entity cap of 10.
            assertEquals(50.0F, lost("skeleton", "mob", "zombie", 500));
        }

        @Test
        void playerSourceUsesThePlayerCapOnlyWhenItIsOn() throws IOException {
            config("[entity]", "entityDamageAmount = 30", "[player]", "playerDamageAmount = 5");
            // The player lock is off by default, so a player source falls back to the entity cap
            // of 30.
            assertEquals(30.0F, lost("skeleton", "player", "player", 100));
            config("[entity]", "entityDamageAmount = 30", "[player]", "enablePlayerLock = true", "playerDamageAmount = 5");
            assertEquals(5.0F, lost("skeleton", "player", "player", 100));
        }

        @Test
        void nonEntityCap() throws IOException {
            config();
            // The non-entity lock is off by default, so the source without an entity passes all
            // 500.
            assertEquals(500.0F, lost("skeleton", "generic", null, 500));
            config("[non-entity]", "enableNonEntity = true", "nonEntityDamageAmount = 40");
            assertEquals(40.0F, lost("skeleton", "generic", null, 500));
        }

        @Test
        void whitelistsLetTheHitThrough() throws IOException {
            config("[whitelist]", "enableAttacking = true", "attackingWhitelist = [\"skeleton\"]",
                    "enableHurting = true", "hurtingWhitelist = [\"zombie\"]");
            // Passes because "fall" is one of the default whitelisted damage types.
            assertEquals(500.0F, lost("skeleton", "fall", "zombie", 500));
            // The target zombie is on the hurting list and the attacker skeleton is on the
            // attacking list.
            assertEquals(500.0F, lost("zombie", "mob", "skeleton", 500));
            // A mob hit from an attacker and on a target that are on neither list is cut to the
            // entity cap.
            assertEquals(128.0F, lost("skeleton", "mob", "zombie", 500));
            // An arrow shot by a skeleton: the true source decides.
            assertEquals(500.0F, lost(Start.spawn("othermod:golem"), "arrow", Start.spawn("arrow"), Start.spawn("skeleton"), 500));
            config("[whitelist]", "enableAttacking = true", "attackingWhitelist = [\"arrow\"]");
            // Putting only the arrow, the immediate source, on the list does not let the
            // skeleton's shot through.
            assertEquals(128.0F, lost(Start.spawn("othermod:golem"), "arrow", Start.spawn("arrow"), Start.spawn("skeleton"), 500));
        }

        @Test
        void masterSwitchOffLeavesEveryHit() throws IOException {
            config("[global]", "enableDamageLock = false");
            assertEquals(500.0F, lost("skeleton", "mob", "zombie", 500));
        }

        @Test
        void lockedAmountOfZeroOrLessDealsNoDamage() throws IOException {
            config("[entity]", "entityDamageAmount = 0");
            LivingEntity target = Start.spawn("skeleton");
            target.setAbsorptionAmount(4);
            // The true source is null but the immediate source is a zombie, and the entity cap of
            // 0 still applies: no health is lost and the 4 absorption is left untouched.
            assertEquals(0.0F, lost(target, "mob", Start.spawn("zombie"), null, 500));
            assertEquals(4.0F, target.func_110139_bj());
        }

        @Test
        void armorAndAbsorptionNeverLetHealthFallBeyondTheLock() throws IOException {
            config();
            LivingEntity target = Start.spawn("skeleton");
            target.armor = 4;
            target.setAbsorptionAmount(4);
            // Without the lock, 500 - 4 armor - 4 absorption would take 492 off health; the
            // expected 128 shows that the cap bounds the health that is actually lost.
            assertEquals(128.0F, lost(target, "mob", Start.spawn("zombie"), null, 500));
            assertEquals(128.0F, target.getCombatTracker().lastDamage);
            // Below the lock, armor and absorption still take their share.
            LivingEntity armored = Start.spawn("skeleton");
            armored.armor = 2;
            armored.setAbsorptionAmount(2);
            // Below the cap, 10 - 2 armor = 8, absorption takes 2, and health loses the remaining
            // 6.
            assertEquals(6.0F, lost(armored, "mob", Start.spawn("zombie"), null, 10));
        }
    }

    @Nested
    class PlayerMelee {
        @Test
        void meleeHitIsCutToThePlayerCap() throws IOException {
            config("[player]", "enablePlayerLock = true", "playerDamageAmount = 8");
            // The 20-damage attack is cut to 8, and the particles follow that cut damage: (int)(8
            // * 0.5) = 4.
            assertArrayEquals(new float[] {8, 4}, melee("skeleton", 20));
        }

        @Test
        void whitelistedAttackerOrTargetIsNotCut() throws IOException {
            config("[player]", "enablePlayerLock = true", "playerDamageAmount = 8",
                    "[whitelist]", "enableAttacking = true", "attackingWhitelist = [\"player\"]");
            // The player is on the attacking list, so the full 20 lands with (int)(20 * 0.5) = 10
            // particles.
            assertArrayEquals(new float[] {20, 10}, melee("skeleton", 20));
            config("[player]", "enablePlayerLock = true", "playerDamageAmount = 8",
                    "[whitelist]", "enableHurting = true", "hurtingWhitelist = [\"zombie\"]");
            // The zombie target is on the hurting list and is not cut; the skeleton on the next
            // line is not on it and is cut.
            assertArrayEquals(new float[] {20, 10}, melee("zombie", 20));
            assertArrayEquals(new float[] {8, 4}, melee("skeleton", 20));
        }
    }

    @Nested
    class Particles {
        @Test
        void noneAboveTheConfiguredAmount() throws IOException {
            config("[player]", "spawningDamageAmount = 10");
            // A 20-damage hit above the setting of 10 spawns no particles; a 6-damage hit spawns
            // (int)(6 * 0.5) = 3.
            assertEquals(0.0F, melee("skeleton", 20)[1]);
            assertEquals(3.0F, melee("skeleton", 6)[1]);
            config("[player]", "spawningDamageAmount = 0");
            // With the setting at 0, the 20-damage hit keeps its 10 particles.
            assertEquals(10.0F, melee("skeleton", 20)[1]);
        }
    }
}
