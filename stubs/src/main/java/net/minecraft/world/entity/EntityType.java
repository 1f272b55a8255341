// Stand-in for the game's EntityType class: factory, category, size and flags of an entity type; vanilla types the mod uses are registered under minecraft: ids.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class EntityType<T extends net.minecraft.world.entity.Entity> {
    public static class Builder<T extends net.minecraft.world.entity.Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private boolean serialize = true;
        private boolean summon = true;
        private boolean fireImmune;
        private boolean canSpawnFarFromPlayer;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
            this.canSpawnFarFromPlayer = category == MobCategory.CREATURE || category == MobCategory.MISC;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { // of
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) { // createNothing
            return new Builder<>((type, level) -> null, category);
        }

        public Builder<T> m_20699_(float width, float height) { // sized
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        public Builder<T> m_20698_() { // noSave
            this.serialize = false;
            return this;
        }

        public Builder<T> m_20716_() { // noSummon
            this.summon = false;
            return this;
        }

        public Builder<T> m_20719_() { // fireImmune
            this.fireImmune = true;
            return this;
        }

        public Builder<T> m_20720_() { // canSpawnFarFromPlayer
            this.canSpawnFarFromPlayer = true;
            return this;
        }

        public Builder<T> m_20702_(int range) { // clientTrackingRange
            this.clientTrackingRange = range;
            return this;
        }

        public Builder<T> m_20717_(int interval) { // updateInterval
            this.updateInterval = interval;
            return this;
        }

        /**
         * The id is ignored in this stub; the game uses it, when the type saves, to look up its
         * data-fixer type.
         */
        public EntityType<T> m_20712_(String id) { // build
            return new EntityType<>(factory, category, serialize, summon, fireImmune, canSpawnFarFromPlayer, dimensions, clientTrackingRange, updateInterval);
        }
    }

    /**
     * The game declares the parameter as EntityType<T>; it is raw here so that Builder.m_20704_(X::new, ...) infers T from
     * an entity class with more than one constructor, as the mod writes it.
     */
    @SuppressWarnings("rawtypes")
    public interface EntityFactory<T extends net.minecraft.world.entity.Entity> {
        T m_20721_(EntityType type, Level level); // create
    }

    // Vanilla types the mod and its tests refer to.
    public static final EntityType<net.minecraft.world.entity.player.Player> f_20532_ = register("player", // PLAYER
            Builder.<net.minecraft.world.entity.player.Player>m_20710_(MobCategory.MISC).m_20698_().m_20716_().m_20699_(0.6F, 1.8F).m_20702_(32).m_20717_(2));
    public static final EntityType<net.minecraft.world.entity.monster.Zombie> f_20501_ = register("zombie", // ZOMBIE
            Builder.m_20704_(net.minecraft.world.entity.monster.Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20702_(8));
    public static final EntityType<net.minecraft.world.entity.monster.Creeper> f_20558_ = register("creeper", // CREEPER
            Builder.m_20704_(net.minecraft.world.entity.monster.Creeper::new, MobCategory.MONSTER).m_20699_(0.6F, 1.7F).m_20702_(8));
    public static final EntityType<net.minecraft.world.entity.animal.Pig> f_20510_ = register("pig", // PIG
            Builder.m_20704_(net.minecraft.world.entity.animal.Pig::new, MobCategory.CREATURE).m_20699_(0.9F, 0.9F).m_20702_(10));
    public static final EntityType<net.minecraft.world.entity.npc.Villager> f_20492_ = register("villager", // VILLAGER
            Builder.m_20704_(net.minecraft.world.entity.npc.Villager::new, MobCategory.MISC).m_20699_(0.6F, 1.95F).m_20702_(10));
    public static final EntityType<net.minecraft.world.entity.decoration.ArmorStand> f_20529_ = register("armor_stand", // ARMOR_STAND
            Builder.m_20704_(net.minecraft.world.entity.decoration.ArmorStand::new, MobCategory.MISC).m_20699_(0.5F, 1.975F).m_20702_(10));
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> f_20461_ = register("item", // ITEM
            Builder.m_20704_(net.minecraft.world.entity.item.ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20702_(6).m_20717_(20));
    public static final EntityType<net.minecraft.world.entity.item.FallingBlockEntity> f_20450_ = register("falling_block", // FALLING_BLOCK
            Builder.m_20704_(net.minecraft.world.entity.item.FallingBlockEntity::new, MobCategory.MISC).m_20699_(0.98F, 0.98F).m_20702_(10).m_20717_(20));

    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) {
        return Registry.m_122961_(BuiltInRegistries.f_256780_, id, builder.m_20712_(id));
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final boolean serialize;
    private final boolean summon;
    private final boolean fireImmune;
    private final boolean canSpawnFarFromPlayer;
    private final EntityDimensions dimensions;
    private final int clientTrackingRange;
    private final int updateInterval;
    private String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, boolean serialize, boolean summon, boolean fireImmune,
                      boolean canSpawnFarFromPlayer, EntityDimensions dimensions, int clientTrackingRange, int updateInterval) {
        this.factory = factory;
        this.category = category;
        this.serialize = serialize;
        this.summon = summon;
        this.fireImmune = fireImmune;
        this.canSpawnFarFromPlayer = canSpawnFarFromPlayer;
        this.dimensions = dimensions;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
    }

    public static ResourceLocation m_20613_(EntityType<?> type) { // getKey
        return BuiltInRegistries.f_256780_.m_7981_(type);
    }

    public static Optional<EntityType<?>> m_20632_(String id) { // byString
        ResourceLocation key = ResourceLocation.m_135820_(id);
        if (key == null || !BuiltInRegistries.f_256780_.m_7804_(key)) {
            return Optional.empty();
        }
        return Optional.of(BuiltInRegistries.f_256780_.m_7745_(key));
    }

    public static Optional<EntityType<?>> m_20637_(CompoundTag tag) { // by
        return m_20632_(tag.m_128461_("id"));
    }

    public T m_20615_(Level level) { // create
        return factory.m_20721_(this, level);
    }

    /** Creates the entity, places it at the block's centre and adds it to the level. */
    public T m_262496_(ServerLevel level, BlockPos pos, MobSpawnType spawnType) { // spawn
        T entity = m_20615_(level);
        if (entity == null) {
            return null;
        }
        entity.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, net.minecraft.util.Mth.m_14177_(level.f_46441_.m_188501_() * 360.0F), 0.0F);
        if (entity instanceof Mob mob) {
            mob.f_20885_ = mob.m_146908_();
            mob.f_20883_ = mob.m_146908_();
            mob.m_6518_(level, level.m_6436_(pos), spawnType, null, null);
        }
        // Unlike the game, no ambient sound is played for a mob, and m_7967_ adds only this
        // entity, where the game adds its passengers with it.
        level.m_7967_(entity);
        return entity;
    }

    public static Optional<Entity> m_20642_(CompoundTag tag, Level level) { // create(tag, level)
        // An unknown id gives empty here without the warning the game logs.
        Optional<EntityType<?>> type = m_20637_(tag);
        if (type.isEmpty()) {
            return Optional.empty();
        }
        Entity entity = type.get().m_20615_(level);
        if (entity == null) {
            return Optional.empty();
        }
        entity.m_20258_(tag);
        return Optional.of(entity);
    }

    /** Creates the entity saved in the tag (and its saved passengers), passing each through the function. */
    public static Entity m_20645_(CompoundTag tag, Level level, Function<Entity, Entity> function) { // loadEntityRecursive
        // A load that throws goes up to the caller here; the game catches the RuntimeException,
        // logs it and treats the entity as missing.
        Optional<Entity> created = m_20642_(tag, level);
        if (created.isEmpty()) {
            return null;
        }
        Entity entity = function.apply(created.get());
        if (entity == null) {
            return null;
        }
        if (tag.m_128425_("Passengers", 9)) {
            ListTag passengers = tag.m_128437_("Passengers", 10);
            for (int i = 0; i < passengers.size(); i++) {
                Entity passenger = m_20645_(passengers.m_128728_(i), level, function);
                if (passenger != null) {
                    passenger.m_7998_(entity, true);
                }
            }
        }
        return entity;
    }

    public net.minecraft.core.Holder.Reference<EntityType<?>> m_204041_() { // builtInRegistryHolder
        // The holder is looked up on each call here, and an unregistered type throws; the game
        // makes the holder in the constructor, so it exists before registration.
        return BuiltInRegistries.f_256780_.m_7854_(this).flatMap(BuiltInRegistries.f_256780_::m_203636_)
                .orElseThrow(() -> new IllegalStateException("Entity type is not registered: " + this));
    }

    public MobCategory m_20674_() { // getCategory
        return category;
    }

    public boolean m_20654_() { // canSerialize
        return serialize;
    }

    public boolean m_20653_() { // canSummon
        return summon;
    }

    public boolean m_20672_() { // fireImmune
        return fireImmune;
    }

    public boolean m_20673_() { // canSpawnFarFromPlayer
        return canSpawnFarFromPlayer;
    }

    public EntityDimensions m_20680_() { // getDimensions
        return dimensions;
    }

    public float m_20678_() { // getWidth
        return dimensions.f_20377_;
    }

    public float m_20679_() { // getHeight
        return dimensions.f_20378_;
    }

    public int m_20681_() { // clientTrackingRange
        return clientTrackingRange;
    }

    public int m_20682_() { // updateInterval
        return updateInterval;
    }

    public String m_20675_() { // getDescriptionId
        if (descriptionId == null) {
            ResourceLocation key = m_20613_(this);
            descriptionId = key == null ? "entity.unregistered_sadface" : "entity." + key.m_135827_() + "." + key.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    public Component m_20676_() { // getDescription
        return Component.m_237115_(m_20675_());
    }

    @Override
    public String toString() {
        ResourceLocation key = m_20613_(this);
        return key == null ? "EntityType[unregistered]" : key.toString();
    }
}
