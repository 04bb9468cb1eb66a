package stubhost;

import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;

import java.nio.file.Path;
import java.nio.file.Paths;

import com.e2b.damage_lock.DLMod;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Stand-in for the host's start, an example: it registers the entity types that the hits name,
 * constructs the mod as Forge would, reads config/damage_lock-common.toml and plays each hit.
 * A hit is TYPE,ATTACKER,TARGET,AMOUNT with ATTACKER - for none; player,player,TARGET,AMOUNT is a
 * player's melee attack.
 */
public class Start {
    private static final ResourceLocation PLAYER = new ResourceLocation("player");
    private static final World WORLD = new World();

    public static void main(String[] args) throws ReflectiveOperationException {
        for (String hit : args) {
            String[] parts = hit.split(",");
            register(parts[1]);
            register(parts[2]);
        }
        loadMod(DLMod.class);
        loadConfigs(Paths.get("config"));
        for (String hit : args) {
            System.out.println(hit(hit));
        }
    }

    /** Registers an entity type under the name, unless it is there; player is the player's type. */
    public static void register(String name) {
        ResourceLocation key = new ResourceLocation(name);
        if (!name.equals("-") && !ForgeRegistries.ENTITIES.containsKey(key)) {
            ForgeRegistries.ENTITIES.register(key, key.equals(PLAYER)
                    ? new EntityType<PlayerEntity>(PlayerEntity::new) : new EntityType<LivingEntity>(LivingEntity::new));
        }
    }

    public static LivingEntity spawn(String name) {
        register(name);
        return (LivingEntity) ForgeRegistries.ENTITIES.getValue(new ResourceLocation(name)).create(WORLD);
    }

    public static Object loadMod(Class<?> modClass) throws ReflectiveOperationException {
        ModLoadingContext.get().activeModId = modClass.getAnnotation(Mod.class).value();
        return modClass.getConstructor().newInstance();
    }

    /** Reads each registered config from its file in the folder (no file: the defaults), then posts the config event. */
    public static void loadConfigs(Path folder) {
        for (ModConfig config : ModLoadingContext.get().configs) {
            config.spec.setConfig(new TomlParser().parse(folder.resolve(config.fileName), FileNotFoundAction.READ_NOTHING));
            FMLJavaModLoadingContext.get().getModEventBus().post(new ModConfig.ModConfigEvent(config));
        }
    }

    /** A fresh player's melee attack on the target with that attack damage; returns the player. */
    public static PlayerEntity melee(LivingEntity target, float amount) {
        PlayerEntity player = (PlayerEntity) spawn("player");
        player.attackDamage = amount;
        player.attackTargetEntityWithCurrentItem(target);
        return player;
    }

    /** Plays one hit on a fresh target and says what it did. */
    public static String hit(String hit) {
        String[] parts = hit.split(",");
        LivingEntity target = spawn(parts[2]);
        float health = target.getHealth();
        float amount = Float.parseFloat(parts[3]);
        String particles = "";
        if (parts[0].equals("player") && parts[1].equals("player")) {
            particles = ", damage particles " + melee(target, amount).damageParticles;
        } else {
            Entity attacker = parts[1].equals("-") ? null : spawn(parts[1]);
            target.attackEntityFrom(new DamageSource(parts[0], attacker, attacker), amount);
        }
        return hit + ": health lost " + (health - target.getHealth()) + ", combat tracker "
                + target.getCombatTracker().lastDamage + particles;
    }
}
