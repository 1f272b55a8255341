// Stand-in for the game's DamageTypes class: vanilla damage type keys; their DamageType values are registered under the same ids.
package net.minecraft.world.damagesource;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DamageTypes {
    public static final ResourceKey<DamageType> f_268631_ = key("in_fire");   // IN_FIRE
    public static final ResourceKey<DamageType> f_268450_ = key("lightning_bolt");   // LIGHTNING_BOLT
    public static final ResourceKey<DamageType> f_268468_ = key("on_fire");   // ON_FIRE
    public static final ResourceKey<DamageType> f_268546_ = key("lava");   // LAVA
    public static final ResourceKey<DamageType> f_268482_ = key("hot_floor");   // HOT_FLOOR
    public static final ResourceKey<DamageType> f_268612_ = key("in_wall");   // IN_WALL
    public static final ResourceKey<DamageType> f_268469_ = key("cramming");   // CRAMMING
    public static final ResourceKey<DamageType> f_268722_ = key("drown");   // DROWN
    public static final ResourceKey<DamageType> f_268576_ = key("starve");   // STARVE
    public static final ResourceKey<DamageType> f_268434_ = key("cactus");   // CACTUS
    public static final ResourceKey<DamageType> f_268671_ = key("fall");   // FALL
    public static final ResourceKey<DamageType> f_268679_ = key("fly_into_wall");   // FLY_INTO_WALL
    public static final ResourceKey<DamageType> f_268724_ = key("out_of_world");   // FELL_OUT_OF_WORLD
    public static final ResourceKey<DamageType> f_268433_ = key("generic");   // GENERIC
    public static final ResourceKey<DamageType> f_268515_ = key("magic");   // MAGIC
    public static final ResourceKey<DamageType> f_268641_ = key("wither");   // WITHER
    public static final ResourceKey<DamageType> f_268752_ = key("dragon_breath");   // DRAGON_BREATH
    public static final ResourceKey<DamageType> f_268613_ = key("dry_out");   // DRY_OUT
    public static final ResourceKey<DamageType> f_268488_ = key("sweet_berry_bush");   // SWEET_BERRY_BUSH
    public static final ResourceKey<DamageType> f_268444_ = key("freeze");   // FREEZE
    public static final ResourceKey<DamageType> f_268441_ = key("stalagmite");   // STALAGMITE
    public static final ResourceKey<DamageType> f_268526_ = key("falling_block");   // FALLING_BLOCK
    public static final ResourceKey<DamageType> f_268464_ = key("mob_attack");   // MOB_ATTACK
    public static final ResourceKey<DamageType> f_268566_ = key("player_attack");   // PLAYER_ATTACK
    public static final ResourceKey<DamageType> f_268739_ = key("arrow");   // ARROW
    public static final ResourceKey<DamageType> f_268511_ = key("mob_projectile");   // MOB_PROJECTILE
    public static final ResourceKey<DamageType> f_268530_ = key("indirect_magic");   // INDIRECT_MAGIC
    public static final ResourceKey<DamageType> f_268556_ = key("thorns");   // THORNS
    public static final ResourceKey<DamageType> f_268565_ = key("explosion");   // EXPLOSION
    public static final ResourceKey<DamageType> f_268718_ = key("thrown");   // THROWN
    public static final ResourceKey<DamageType> f_268448_ = key("sonic_boom");   // SONIC_BOOM
    public static final ResourceKey<DamageType> f_268493_ = key("outside_border");   // OUTSIDE_BORDER
    public static final ResourceKey<DamageType> f_286979_ = key("generic_kill");   // GENERIC_KILL

    static {
        // Runs once on class initialization and writes into the built-in registry, while the game
        // registers these from data for each world. Keys such as player explosion and bad respawn
        // point are absent here.
        register(f_268631_, "inFire", 0.1F);
        register(f_268450_, "lightningBolt", 0.1F);
        register(f_268468_, "onFire", 0.0F);
        register(f_268546_, "lava", 0.1F);
        register(f_268482_, "hotFloor", 0.1F);
        register(f_268612_, "inWall", 0.0F);
        register(f_268469_, "cramming", 0.0F);
        register(f_268722_, "drown", 0.0F);
        register(f_268576_, "starve", 0.0F);
        register(f_268434_, "cactus", 0.1F);
        register(f_268671_, "fall", 0.0F);
        register(f_268679_, "flyIntoWall", 0.0F);
        register(f_268724_, "outOfWorld", 0.0F);
        register(f_268433_, "generic", 0.0F);
        register(f_268515_, "magic", 0.0F);
        register(f_268641_, "wither", 0.0F);
        register(f_268752_, "dragonBreath", 0.0F);
        register(f_268613_, "dryOut", 0.1F);
        register(f_268488_, "sweetBerryBush", 0.1F);
        register(f_268444_, "freeze", 0.0F);
        register(f_268441_, "stalagmite", 0.0F);
        register(f_268526_, "fallingBlock", 0.1F);
        register(f_268464_, "mob", 0.1F);
        register(f_268566_, "player", 0.1F);
        register(f_268739_, "arrow", 0.1F);
        register(f_268511_, "mob", 0.1F);
        register(f_268530_, "indirectMagic", 0.0F);
        register(f_268556_, "thorns", 0.1F);
        register(f_268565_, "explosion", 0.1F);
        register(f_268718_, "thrown", 0.1F);
        register(f_268448_, "sonic_boom", 0.0F);
        register(f_268493_, "outsideBorder", 0.0F);
        register(f_286979_, "genericKill", 0.0F);
    }

    private static ResourceKey<DamageType> key(String id) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", id));
    }

    private static void register(ResourceKey<DamageType> key, String msgId, float exhaustion) {
        // Only mob and player attacks scale with difficulty here. The game gives most types the
        // living-non-player scaling and gives explosions ALWAYS, so scalesWithDifficulty answers
        // differently for them.
        DamageScaling scaling = key == f_268566_ || key == f_268464_ ? DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER : DamageScaling.NEVER;
        ((MappedRegistry<DamageType>) BuiltInRegistries.DAMAGE_TYPE).register(key, new DamageType(msgId, scaling, exhaustion));
    }
}
