/*
 * Registers the custom entity types of the scpoutline namespace through one Forge
 * DeferredRegister, exposing each as a static RegistryObject handle. Each handle pairs a registry
 * id with a supplier lambda that runs only when the register fires. The lambda chains builder
 * calls from an entity constructor reference and a MobCategory: MONSTER for most SCPs, CREATURE
 * for SCP-999, SCP-131, D class and SCP-001-JP-A, and MISC for the drone and the three
 * projectiles. The chain ends with a string equal to the registry id. Apart from class, category
 * and id, entries differ only in their numeric arguments, plus one extra no-argument call for
 * SCP-457.
 */
package com.soldemex.scpoutline.registry;

import com.soldemex.scpoutline.entity.DClassEntity;
import com.soldemex.scpoutline.entity.MobAttachCameraProjectileEntity;
import com.soldemex.scpoutline.entity.ReconDroneEntity;
import com.soldemex.scpoutline.entity.Scp001JpAEntity;
import com.soldemex.scpoutline.entity.Scp035PlayerHostEntity;
import com.soldemex.scpoutline.entity.Scp0492Entity;
import com.soldemex.scpoutline.entity.Scp049Entity;
import com.soldemex.scpoutline.entity.Scp096Entity;
import com.soldemex.scpoutline.entity.Scp106Entity;
import com.soldemex.scpoutline.entity.Scp131Entity;
import com.soldemex.scpoutline.entity.Scp173Entity;
import com.soldemex.scpoutline.entity.Scp457Entity;
import com.soldemex.scpoutline.entity.Scp505Entity;
import com.soldemex.scpoutline.entity.Scp771Entity;
import com.soldemex.scpoutline.entity.Scp771SwarmEntity;
import com.soldemex.scpoutline.entity.Scp966Entity;
import com.soldemex.scpoutline.entity.Scp999Entity;
import com.soldemex.scpoutline.entity.ScpCaptureBallProjectileEntity;
import com.soldemex.scpoutline.entity.ScpSealBallProjectileEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

// SCP entity type registration.
public class ModEntityTypes {
    /**
     * Private and empty so the class is never instantiated; it only holds static handles. Static
     * fields initialize in textual order, so ENTITY_TYPES must stay declared above every field
     * that calls its register method. Otherwise those initializers would run against a null
     * register and class loading would fail with a NullPointerException. The register adds nothing
     * to the game until it is attached to the mod event bus, and reading a handle's value before
     * that registration has run fails.
     */
    private ModEntityTypes() {
    }

    // DeferredRegister for entity types.
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "scpoutline");

    // SCP-096.
    public static final RegistryObject<EntityType<Scp096Entity>> SCP096 = ENTITY_TYPES.register("scp096",
            () -> EntityType.Builder.m_20704_(Scp096Entity::new, MobCategory.MONSTER)
                    .m_20699_(0.78F, 2.9F)
                    .m_20702_(32)
                    .m_20717_(1)
                    .m_20712_("scp096"));

    // SCP-049.
    public static final RegistryObject<EntityType<Scp049Entity>> SCP049 = ENTITY_TYPES.register("scp049",
            () -> EntityType.Builder.m_20704_(Scp049Entity::new, MobCategory.MONSTER)
                    .m_20699_(0.62F, 1.95F)
                    .m_20702_(12)
                    .m_20717_(1)
                    .m_20712_("scp049"));

    // SCP-049-2.
    public static final RegistryObject<EntityType<Scp0492Entity>> SCP049_2 = ENTITY_TYPES.register("scp049_2",
            () -> EntityType.Builder.m_20704_(Scp0492Entity::new, MobCategory.MONSTER)
                    .m_20699_(0.62F, 1.95F)
                    .m_20702_(12)
                    .m_20717_(1)
                    .m_20712_("scp049_2"));

    // SCP-035 player host form.
    public static final RegistryObject<EntityType<Scp035PlayerHostEntity>> SCP035_PLAYER_HOST = ENTITY_TYPES.register("scp035_player_host",
            () -> EntityType.Builder.m_20704_(Scp035PlayerHostEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.62F, 1.95F)
                    .m_20702_(12)
                    .m_20717_(1)
                    .m_20712_("scp035_player_host"));

    // SCP-106.
    public static final RegistryObject<EntityType<Scp106Entity>> SCP106 = ENTITY_TYPES.register("scp106",
            () -> EntityType.Builder.m_20704_(Scp106Entity::new, MobCategory.MONSTER)
                    .m_20699_(0.62F, 1.95F)
                    .m_20702_(12)
                    .m_20717_(1)
                    .m_20712_("scp106"));

    // SCP-173.
    public static final RegistryObject<EntityType<Scp173Entity>> SCP173 = ENTITY_TYPES.register("scp173",
            () -> EntityType.Builder.m_20704_(Scp173Entity::new, MobCategory.MONSTER)
                    .m_20699_(0.9F, 2.2F)
                    .m_20702_(12)
                    .m_20717_(1)
                    .m_20712_("scp173"));

    // SCP-999.
    public static final RegistryObject<EntityType<Scp999Entity>> SCP999 = ENTITY_TYPES.register("scp999",
            () -> EntityType.Builder.m_20704_(Scp999Entity::new, MobCategory.CREATURE)
                    .m_20699_(0.7F, 1.2F)
                    .m_20702_(10)
                    .m_20717_(2)
                    .m_20712_("scp999"));

    // SCP-457.
    public static final RegistryObject<EntityType<Scp457Entity>> SCP457 = ENTITY_TYPES.register("scp457",
            () -> EntityType.Builder.m_20704_(Scp457Entity::new, MobCategory.MONSTER)
                    .m_20699_(0.66F, 2.05F)
                    .m_20719_()
                    .m_20702_(10)
                    .m_20717_(2)
                    .m_20712_("scp457"));

    // SCP-966.
    public static final RegistryObject<EntityType<Scp966Entity>> SCP966 = ENTITY_TYPES.register("scp966",
            () -> EntityType.Builder.m_20704_(Scp966Entity::new, MobCategory.MONSTER)
                    .m_20699_(0.62F, 1.58F)
                    .m_20702_(11)
                    .m_20717_(2)
                    .m_20712_("scp966"));

    // SCP-131.
    public static final RegistryObject<EntityType<Scp131Entity>> SCP131 = ENTITY_TYPES.register("scp131",
            () -> EntityType.Builder.m_20704_(Scp131Entity::new, MobCategory.CREATURE)
                    .m_20699_(0.55F, 1.0F)
                    .m_20702_(10)
                    .m_20717_(2)
                    .m_20712_("scp131"));

    // D class.
    public static final RegistryObject<EntityType<DClassEntity>> D_CLASS = ENTITY_TYPES.register("d_class",
            () -> EntityType.Builder.m_20704_(DClassEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.62F, 1.95F)
                    .m_20702_(11)
                    .m_20717_(2)
                    .m_20712_("d_class"));

    // SCP-001-JP-A.
    public static final RegistryObject<EntityType<Scp001JpAEntity>> SCP001_JP_A = ENTITY_TYPES.register("scp001_jp_a",
            () -> EntityType.Builder.m_20704_(Scp001JpAEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.62F, 1.95F)
                    .m_20702_(11)
                    .m_20717_(2)
                    .m_20712_("scp001_jp_a"));

    // SCP-505.
    public static final RegistryObject<EntityType<Scp505Entity>> SCP505 = ENTITY_TYPES.register("scp505",
            () -> EntityType.Builder.m_20704_(Scp505Entity::new, MobCategory.MONSTER)
                    .m_20699_(0.74F, 2.25F)
                    .m_20702_(12)
                    .m_20717_(1)
                    .m_20712_("scp505"));

    // SCP-771.
    public static final RegistryObject<EntityType<Scp771Entity>> SCP771 = ENTITY_TYPES.register("scp771",
            () -> EntityType.Builder.m_20704_(Scp771Entity::new, MobCategory.MONSTER)
                    .m_20699_(0.86F, 2.2F)
                    .m_20702_(12)
                    .m_20717_(1)
                    .m_20712_("scp771"));

    // SCP-771 swarm.
    public static final RegistryObject<EntityType<Scp771SwarmEntity>> SCP771_SWARM = ENTITY_TYPES.register("scp771_swarm",
            () -> EntityType.Builder.m_20704_(Scp771SwarmEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.44F, 0.44F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20712_("scp771_swarm"));

    // Recon drone.
    public static final RegistryObject<EntityType<ReconDroneEntity>> RECON_DRONE = ENTITY_TYPES.register("recon_drone",
            () -> EntityType.Builder.m_20704_(ReconDroneEntity::new, MobCategory.MISC)
                    .m_20699_(1.25F, 0.52F)
                    .m_20702_(32)
                    .m_20717_(1)
                    .m_20712_("recon_drone"));

    // Projectile that attaches a camera to a mob.
    public static final RegistryObject<EntityType<MobAttachCameraProjectileEntity>> MOB_CAMERA_PROJECTILE = ENTITY_TYPES.register("mob_camera_projectile",
            () -> EntityType.Builder.m_20704_(MobAttachCameraProjectileEntity::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F)
                    .m_20702_(6)
                    .m_20717_(10)
                    .m_20712_("mob_camera_projectile"));

    // SCP capture ball projectile.
    public static final RegistryObject<EntityType<ScpCaptureBallProjectileEntity>> SCP_CAPTURE_BALL_PROJECTILE = ENTITY_TYPES.register("scp_capture_ball_projectile",
            () -> EntityType.Builder.m_20704_(ScpCaptureBallProjectileEntity::new, MobCategory.MISC)
                    .m_20699_(0.3F, 0.3F)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20712_("scp_capture_ball_projectile"));

    // SCP seal ball projectile.
    public static final RegistryObject<EntityType<ScpSealBallProjectileEntity>> SCP_SEAL_BALL_PROJECTILE = ENTITY_TYPES.register("scp_seal_ball_projectile",
            () -> EntityType.Builder.m_20704_(ScpSealBallProjectileEntity::new, MobCategory.MISC)
                    .m_20699_(0.3F, 0.3F)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20712_("scp_seal_ball_projectile"));
}
