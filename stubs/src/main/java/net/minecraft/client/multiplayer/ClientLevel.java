// Stand-in for the game's ClientLevel class: the client's view of a level. It holds the entities the client put in by id and,
// when it mirrors a server level (one process, no chunk packets), reads that level's blocks, block entities, time and
// entities, a client entity shadowing the server one with the same UUID (the local player over its server twin).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends net.minecraft.world.level.Level {
    private final Level mirror;

    public ClientLevel(ResourceKey<Level> dimension, long seed) {
        super(dimension, true, seed);
        this.mirror = null;
    }

    /** A client level showing the given server level. */
    public ClientLevel(Level serverLevel) {
        super(serverLevel.m_46472_(), true, serverLevel.seed());
        this.mirror = serverLevel;
    }

    /** The server level this client level shows, or null for a stand-alone client level. */
    public Level mirror() {
        return mirror;
    }

    // putNonPlayerEntity(id, entity): replaces any client entity holding that id
    public void m_104627_(int id, Entity entity) {
        m_104739_(id, Entity.RemovalReason.DISCARDED);
        entity.m_20234_(id);
        addEntity(entity);
    }

    // addPlayer(id, player)
    public void m_104630_(int id, net.minecraft.client.player.AbstractClientPlayer player) {
        m_104627_(id, player);
    }

    // removeEntity(id, reason)
    public void m_104739_(int id, Entity.RemovalReason reason) {
        Entity entity = super.m_6815_(id);
        if (entity != null) {
            removeEntityNow(entity);
        }
    }

    private Set<UUID> ownIds() {
        Set<UUID> ids = new HashSet<>();
        for (Entity e : allEntities()) ids.add(e.m_20148_());
        return ids;
    }

    private Entity ownByUuid(UUID id) {
        for (Entity e : allEntities()) {
            if (e.m_20148_().equals(id)) return e;
        }
        return null;
    }

    private <T extends Entity> List<T> merge(List<T> own, List<T> mirrored, Entity except) {
        if (mirrored.isEmpty()) return own;
        Set<UUID> shadowed = ownIds();
        if (except != null) shadowed.add(except.m_20148_());
        List<T> out = new ArrayList<>(own);
        for (T e : mirrored) {
            if (!shadowed.contains(e.m_20148_())) out.add(e);
        }
        return out;
    }

    // entitiesForRendering: the client's entities, then the mirrored level's that no client entity shadows
    public Iterable<Entity> m_104735_() {
        // The game lists only the client's own entities here; this stub also adds the server
        // level's entities.
        return merge(allEntities(), mirror == null ? List.of() : mirror.allEntities(), null);
    }

    // getEntityCount
    public int m_104813_() {
        // This count also includes mirrored entities, while the game counts only the client's own.
        return ((List<Entity>) m_104735_()).size();
    }

    @Override
    public Entity m_6815_(int id) {
        Entity own = super.m_6815_(id);
        // The game's ClientLevel looks up only its own entities. Here an id it lacks falls through
        // to the server level, and that entity is then swapped for any client entity with the same
        // UUID.
        if (own != null || mirror == null) return own;
        Entity mirrored = mirror.m_6815_(id);
        if (mirrored == null) return null;
        Entity shadow = ownByUuid(mirrored.m_20148_());
        return shadow != null ? shadow : mirrored;
    }

    @Override
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> own = super.m_6249_(except, box, predicate);
        return mirror == null ? own : merge(own, mirror.m_6249_(except, box, predicate), except);
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> own = super.m_6443_(type, box, predicate);
        return mirror == null ? own : merge(own, mirror.m_6443_(type, box, predicate), null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<? extends Player> m_6907_() {
        List<Player> own = (List<Player>) super.m_6907_();
        return mirror == null ? own : merge(own, (List<Player>) mirror.m_6907_(), null);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return mirror != null ? mirror.m_8055_(pos) : super.m_8055_(pos);
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return mirror != null ? mirror.m_6425_(pos) : super.m_6425_(pos);
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return mirror != null ? mirror.m_7702_(pos) : super.m_7702_(pos);
    }

    @Override
    public long m_46467_() {
        return mirror != null ? mirror.m_46467_() : super.m_46467_();
    }

    @Override
    public long m_46468_() {
        return mirror != null ? mirror.m_46468_() : super.m_46468_();
    }
}
