// Stand-in for the game's DamageSources class: the factory of damage sources a level hands out; entity-free sources are cached so == works as in the game.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DamageSources {
    private final Registry<DamageType> damageTypes;
    private final DamageSource inFire, lightningBolt, onFire, lava, hotFloor, inWall, cramming, drown, starve, cactus, fall,
            flyIntoWall, fellOutOfWorld, generic, magic, wither, dragonBreath, dryOut, sweetBerryBush, freeze, stalagmite,
            outOfBorder, genericKill;

    public DamageSources() {
        // Uses the built-in registry, whereas in the game damage types live only in a per-world
        // data registry reached through a RegistryAccess.
        this(BuiltInRegistries.DAMAGE_TYPE);
    }

    public DamageSources(Registry<DamageType> damageTypes) {
        try {
            // Initializing DamageTypes runs its static block, which registers every type, and the
            // holder lookups below depend on that, unlike in the game.
            Class.forName(DamageTypes.class.getName());   // make sure the vanilla damage types are registered
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        this.damageTypes = damageTypes;
        inFire = source(DamageTypes.f_268631_);
        lightningBolt = source(DamageTypes.f_268450_);
        onFire = source(DamageTypes.f_268468_);
        lava = source(DamageTypes.f_268546_);
        hotFloor = source(DamageTypes.f_268482_);
        inWall = source(DamageTypes.f_268612_);
        cramming = source(DamageTypes.f_268469_);
        drown = source(DamageTypes.f_268722_);
        starve = source(DamageTypes.f_268576_);
        cactus = source(DamageTypes.f_268434_);
        fall = source(DamageTypes.f_268671_);
        flyIntoWall = source(DamageTypes.f_268679_);
        fellOutOfWorld = source(DamageTypes.f_268724_);
        generic = source(DamageTypes.f_268433_);
        magic = source(DamageTypes.f_268515_);
        wither = source(DamageTypes.f_268641_);
        dragonBreath = source(DamageTypes.f_268752_);
        dryOut = source(DamageTypes.f_268613_);
        sweetBerryBush = source(DamageTypes.f_268488_);
        freeze = source(DamageTypes.f_268444_);
        stalagmite = source(DamageTypes.f_268441_);
        outOfBorder = source(DamageTypes.f_268493_);
        genericKill = source(DamageTypes.f_286979_);
    }

    private Holder<DamageType> holder(ResourceKey<DamageType> key) { return damageTypes.m_246971_(key); }
    private DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(holder(key)); }

    // source(key, direct, causing)
    public DamageSource m_268998_(ResourceKey<DamageType> key, Entity direct, Entity causing) { return new DamageSource(holder(key), direct, causing); }
    // source(key, entity)
    public DamageSource m_269079_(ResourceKey<DamageType> key, Entity entity) { return new DamageSource(holder(key), entity); }

    public DamageSource m_269233_() { return inFire; }            // inFire
    public DamageSource m_269548_() { return lightningBolt; }     // lightningBolt
    public DamageSource m_269549_() { return onFire; }            // onFire
    public DamageSource m_269387_() { return lava; }              // lava
    public DamageSource m_269047_() { return hotFloor; }          // hotFloor
    public DamageSource m_269318_() { return inWall; }            // inWall
    public DamageSource m_269483_() { return cramming; }          // cramming
    public DamageSource m_269063_() { return drown; }             // drown
    public DamageSource m_269064_() { return starve; }            // starve
    public DamageSource m_269325_() { return cactus; }            // cactus
    public DamageSource m_268989_() { return fall; }              // fall
    public DamageSource m_269515_() { return flyIntoWall; }       // flyIntoWall
    public DamageSource m_269341_() { return fellOutOfWorld; }    // fellOutOfWorld
    public DamageSource m_269264_() { return generic; }           // generic
    public DamageSource m_269425_() { return magic; }             // magic
    public DamageSource m_269251_() { return wither; }            // wither
    public DamageSource m_269526_() { return dragonBreath; }      // dragonBreath
    public DamageSource m_269556_() { return dryOut; }            // dryOut
    public DamageSource m_269496_() { return sweetBerryBush; }    // sweetBerryBush
    public DamageSource m_269109_() { return freeze; }            // freeze
    public DamageSource m_269488_() { return stalagmite; }        // stalagmite
    public DamageSource m_269453_() { return outOfBorder; }       // outOfBorder
    public DamageSource m_287172_() { return genericKill; }       // genericKill

    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource(holder(DamageTypes.f_268464_), mob); }          // mobAttack
    public DamageSource m_269075_(Player player) { return new DamageSource(holder(DamageTypes.f_268566_), player); }          // playerAttack
    public DamageSource m_269104_(Entity direct, Entity causing) { return new DamageSource(holder(DamageTypes.f_268530_), direct, causing); }   // indirectMagic
    public DamageSource m_269418_(Entity direct, Entity causing) { return new DamageSource(holder(DamageTypes.f_268511_), direct, causing); }   // mobProjectile
    public DamageSource m_269374_(Entity thorns) { return new DamageSource(holder(DamageTypes.f_268556_), thorns); }          // thorns
    public DamageSource m_269390_(Entity direct, Entity causing) { return new DamageSource(holder(DamageTypes.f_268739_), direct, causing); }   // arrow
    public DamageSource m_269036_(Entity direct, Entity causing) {                                                           // explosion
        // Always uses the explosion type here, while the game picks its player-explosion type when
        // both entities are given.
        return new DamageSource(holder(DamageTypes.f_268565_), direct, causing);
    }
    /**
     * The game's position-only explosion source, for a bad respawn point, uses its own damage type
     * instead.
     */
    public DamageSource m_269293_(Vec3 position) { return new DamageSource(holder(DamageTypes.f_268565_), position); }         // explosion at a position
    public DamageSource m_269525_(Entity fallingBlock) { return new DamageSource(holder(DamageTypes.f_268526_), fallingBlock); }   // fallingBlock
    public DamageSource m_269082_(Entity warden) { return new DamageSource(holder(DamageTypes.f_268448_), warden); }           // sonicBoom
}
