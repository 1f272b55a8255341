// Stand-in for the mod loader's PacketDistributor class: picks the players a server message goes to.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PacketDistributor<T> {
    /** Exactly that player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>((d, s) -> {
        List<ServerPlayer> l = new ArrayList<>();
        l.add(s.get());
        return l;
    }, NetworkDirection.PLAY_TO_CLIENT);
    /** Every player in that dimension. */
    public static final PacketDistributor<ResourceKey<Level>> DIMENSION = new PacketDistributor<>((d, s) -> {
        ResourceKey<Level> dim = s.get();
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : players()) {
            if (p.m_9236_().m_46472_().equals(dim)) {
                out.add(p);
            }
        }
        return out;
    }, NetworkDirection.PLAY_TO_CLIENT);
    /** Every player within r of a point in a dimension, except the excluded one. */
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>((d, s) -> {
        TargetPoint tp = s.get();
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : players()) {
            if (p == tp.excluded || !p.m_9236_().m_46472_().equals(tp.dim)) {
                continue;
            }
            double dx = tp.x - p.m_20185_();
            double dy = tp.y - p.m_20186_();
            double dz = tp.z - p.m_20189_();
            if (dx * dx + dy * dy + dz * dz < tp.r2) {
                out.add(p);
            }
        }
        return out;
    }, NetworkDirection.PLAY_TO_CLIENT);
    /** Every player on the server. */
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>((d, s) -> players(), NetworkDirection.PLAY_TO_CLIENT);
    /** The server (client to server messages). */
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>((d, s) -> new ArrayList<>(), NetworkDirection.PLAY_TO_SERVER);
    /** Players in the entity's level (the stand-in tracks every entity of a level for all its players). */
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>((d, s) -> {
        Entity e = s.get();
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : players()) {
            if (p != e && p.m_9236_() == e.m_9236_()) {
                out.add(p);
            }
        }
        return out;
    }, NetworkDirection.PLAY_TO_CLIENT);
    /**
     * As with TRACKING_ENTITY, every player in the entity's level counts, not only those tracking
     * it; the entity itself is added only when it is a ServerPlayer.
     */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>((d, s) -> {
        Entity e = s.get();
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : players()) {
            if (p.m_9236_() == e.m_9236_()) {
                out.add(p);
            }
        }
        if (e instanceof ServerPlayer sp && !out.contains(sp)) {
            out.add(sp);
        }
        return out;
    }, NetworkDirection.PLAY_TO_CLIENT);

    private final BiFunction<PacketDistributor<T>, Supplier<T>, List<ServerPlayer>> targets;
    private final NetworkDirection direction;

    public PacketDistributor(BiFunction<PacketDistributor<T>, Supplier<T>, List<ServerPlayer>> targets, NetworkDirection direction) {
        this.targets = targets;
        this.direction = direction;
    }

    private static List<ServerPlayer> players() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // With no running server the list is empty, so sends reach nobody without error, where the
        // library fails on the missing server.
        return server == null ? new ArrayList<>() : new ArrayList<>(server.m_6846_().m_11314_());
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> targets.apply(this, input), direction);
    }

    public PacketTarget noArg() {
        return new PacketTarget(() -> targets.apply(this, () -> null), direction);
    }

    /** The resolved receivers of one send. */
    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;
        private final NetworkDirection direction;

        PacketTarget(Supplier<List<ServerPlayer>> players, NetworkDirection direction) {
            this.players = players;
            this.direction = direction;
        }

        public List<ServerPlayer> getPlayers() {
            return players.get();
        }

        public NetworkDirection getDirection() {
            return direction;
        }
    }

    public static final class TargetPoint {
        private final ServerPlayer excluded;
        private final double x;
        private final double y;
        private final double z;
        private final double r2;
        private final ResourceKey<Level> dim;

        public TargetPoint(ServerPlayer excluded, double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this.excluded = excluded;
            this.x = x;
            this.y = y;
            this.z = z;
            this.r2 = r2;
            this.dim = dim;
        }

        public TargetPoint(double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this(null, x, y, z, r2, dim);
        }

        public static Supplier<TargetPoint> p(double x, double y, double z, double r2, ResourceKey<Level> dim) {
            TargetPoint tp = new TargetPoint(x, y, z, r2, dim);
            return () -> tp;
        }

        public static TargetPoint of(BlockPos pos, double r2, ResourceKey<Level> dim) {
            return new TargetPoint(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, r2, dim);
        }
    }
}
