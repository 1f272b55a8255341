// Stand-in for the game's ServerChunkCache class: the level's chunk access and the chunk tickets held on it (with their expiry).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final ServerLevel level;
    private final List<Ticket<?>> tickets = new ArrayList<>();

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** One chunk ticket: type, position, distance, key and when it expires (0 = never). */
    public record Ticket<T>(TicketType<T> type, ChunkPos pos, int distance, T key, boolean forceTicks, long expiresAt) {
    }

    // getLevel
    public ServerLevel getLevel() {
        return level;
    }

    // getChunkNow
    @Nullable
    public LevelChunk m_7131_(int chunkX, int chunkZ) {
        return level.m_7232_(chunkX, chunkZ) ? level.m_6325_(chunkX, chunkZ) : null;
    }

    // getChunk(x, z, load)
    @Nullable
    public LevelChunk m_62227_(int chunkX, int chunkZ, boolean load) {
        // The load flag is ignored: only chunks the level already holds are returned, and none is
        // loaded or generated, unlike the game.
        return m_7131_(chunkX, chunkZ);
    }

    // hasChunk
    public boolean m_5563_(int chunkX, int chunkZ) {
        return level.m_7232_(chunkX, chunkZ);
    }

    // addRegionTicket(type, pos, distance, key)
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T key) {
        addRegionTicket(type, pos, distance, key, false);
    }

    // Forge: addRegionTicket(type, pos, distance, key, forceTicks)
    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T key, boolean forceTicks) {
        long expires = type.m_9470_() > 0 ? level.m_46467_() + type.m_9470_() : 0L;
        tickets.removeIf(t -> t.type() == type && t.pos().equals(pos) && t.distance() == distance && java.util.Objects.equals(t.key(), key));
        tickets.add(new Ticket<>(type, pos, distance, key, forceTicks, expires));
    }

    // removeRegionTicket(type, pos, distance, key)
    public <T> void m_8438_(TicketType<T> type, ChunkPos pos, int distance, T key) {
        removeRegionTicket(type, pos, distance, key, false);
    }

    // Forge: removeRegionTicket(type, pos, distance, key, forceTicks)
    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T key, boolean forceTicks) {
        tickets.removeIf(t -> t.type() == type && t.pos().equals(pos) && t.distance() == distance && java.util.Objects.equals(t.key(), key));
    }

    /** The tickets currently held (snapshot). */
    public List<Ticket<?>> tickets() {
        return new ArrayList<>(tickets);
    }

    /** Drops expired tickets; called from the level tick. */
    void tick() {
        long now = level.m_46467_();
        tickets.removeIf(t -> t.expiresAt() > 0 && t.expiresAt() <= now);
    }
}
