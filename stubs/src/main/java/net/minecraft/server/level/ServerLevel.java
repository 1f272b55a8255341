// Stand-in for the game's ServerLevel class: a server-side level of one dimension; its tick runs time, scheduled/random block ticks, entities and block entities.
package net.minecraft.server.level;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

public class ServerLevel extends net.minecraft.world.level.Level implements net.minecraft.world.level.WorldGenLevel {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    private final LevelLightEngine lightEngine;
    private BlockPos sharedSpawnPos = new BlockPos(0, 64, 0);
    private float sharedSpawnAngle;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, @Nullable File dataFolder) {
        super(dimension, false, seed);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this);
        this.dataStorage = new DimensionDataStorage(dataFolder);
        this.lightEngine = new LevelLightEngine(this);
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        this(server, dimension, seed, null);
    }

    // getServer
    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    // getLevel
    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    // getSeed
    @Override
    public long m_7328_() {
        return seed();
    }

    // getChunkSource
    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    // getDataStorage
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    // getStructureManager
    public StructureTemplateManager m_215082_() {
        return server.m_236738_();
    }

    // getLightEngine
    public LevelLightEngine m_5518_() {
        return lightEngine;
    }

    // getSharedSpawnPos
    public BlockPos m_220360_() {
        return sharedSpawnPos;
    }

    // getSharedSpawnAngle
    public float m_220361_() {
        return sharedSpawnAngle;
    }

    // setDefaultSpawnPos
    public void m_8733_(BlockPos pos, float angle) {
        this.sharedSpawnPos = pos.m_7949_();
        this.sharedSpawnAngle = angle;
    }

    // setWeatherParameters(clearTime, weatherTime, raining, thundering)
    public void m_8606_(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        // clearTime and weatherTime are ignored in this stub, and the rain and thunder levels jump
        // straight to 1 or 0, while the game stores those durations in the level data and lets the
        // levels fade over ticks.
        m_46734_(raining ? 1.0F : 0.0F);
        m_46707_(thundering ? 1.0F : 0.0F);
    }

    // ------------------------------------------------------------------ tick

    /** One level tick with TickEvent.LevelTickEvent START/END posted around it (as the server does). */
    public void tickWithEvents(BooleanSupplier haveTime) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, this, haveTime));
        m_8793_(haveTime);
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, this, haveTime));
    }

    // tick: time, chunk tickets, scheduled block ticks, random ticks, entities, block entities
    public void m_8793_(BooleanSupplier haveTime) {
        tickTime();
        chunkSource.tick();
        runScheduledTicks();
        runRandomTicks();
        tickEntities();
        tickBlockEntities();
    }

    // ------------------------------------------------------------------ entities and players

    // getEntity(uuid)
    @Nullable
    public Entity m_8791_(UUID id) {
        return entityByUuid(id);
    }

    // players
    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : allEntities()) {
            if (e instanceof ServerPlayer p) {
                out.add(p);
            }
        }
        return out;
    }

    // getPlayers(predicate)
    public List<ServerPlayer> m_8795_(Predicate<? super ServerPlayer> predicate) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : m_6907_()) {
            if (predicate.test(p)) {
                out.add(p);
            }
        }
        return out;
    }

    // getRandomPlayer
    @Nullable
    public ServerPlayer m_8890_() {
        List<ServerPlayer> list = m_8795_(Entity::m_6084_);
        return list.isEmpty() ? null : list.get(f_46441_.m_188503_(list.size()));
    }

    // addNewPlayer
    public void m_8834_(ServerPlayer player) {
        addEntity(player);
    }

    // addDuringCommandTeleport
    public void m_8845_(ServerPlayer player) {
        addEntity(player);
    }

    // addDuringPortalTeleport
    public void m_8622_(ServerPlayer player) {
        addEntity(player);
    }

    // addDuringTeleport
    public void m_8817_(Entity entity) {
        addEntity(entity);
    }

    // addFreshEntityWithPassengers
    public void m_47205_(Entity entity) {
        if (addEntity(entity)) {
            for (Entity passenger : entity.m_20197_()) {
                m_47205_(passenger);
            }
        }
    }

    // tryAddFreshEntityWithPassengers
    public boolean m_8860_(Entity entity) {
        // Only this entity's UUID is checked here, while the game refuses the add when the entity
        // or any of its passengers is already loaded.
        if (entityByUuid(entity.m_20148_()) != null) {
            return false;
        }
        m_47205_(entity);
        return true;
    }

    // removePlayerImmediately
    public void m_143261_(ServerPlayer player, Entity.RemovalReason reason) {
        player.m_142687_(reason);
        removeEntityNow(player);
    }

    // getAllEntities
    public Iterable<Entity> m_8583_() {
        return allEntities();
    }

    // ------------------------------------------------------------------ particles (not drawn; the counts are real)

    // sendParticles(type, x, y, z, count, dx, dy, dz, speed): the number of players near enough to see them
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        int seen = 0;
        for (ServerPlayer p : m_6907_()) {
            if (p.m_20275_(x, y, z) < 32.0 * 32.0) {
                seen++;
            }
        }
        return seen;
    }

    // sendParticles(player, type, longDistance, x, y, z, count, dx, dy, dz, speed)
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T type, boolean longDistance, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        double range = longDistance ? 512.0 : 32.0;
        return player.m_9236_() == this && player.m_20275_(x, y, z) < range * range;
    }
}
