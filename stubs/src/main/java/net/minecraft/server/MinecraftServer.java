// Stand-in for the game's MinecraftServer class: a plain server object (no networking) with one ServerLevel per dimension, the player list, the structure templates and the server tick.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final long seed;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final StructureTemplateManager structureManager;
    private int tickCount;
    private boolean running = true;

    public MinecraftServer(long seed) {
        this.seed = seed;
        this.playerList = new PlayerList(this);
        this.structureManager = new StructureTemplateManager(MinecraftServer.class.getClassLoader());
        // This stub sets itself as the current server and creates the overworld at construction,
        // posting LevelEvent.Load at once, while the game does both later, during server startup.
        ServerLifecycleHooks.setCurrentServer(this);
        createLevel(Level.f_46428_);
    }

    public MinecraftServer() {
        this(0L);
    }

    /** Adds (or returns the existing) level for a dimension and posts LevelEvent.Load for a new one. */
    public ServerLevel createLevel(ResourceKey<Level> dimension) {
        ServerLevel existing = levels.get(dimension);
        if (existing != null) {
            return existing;
        }
        ServerLevel level = new ServerLevel(this, dimension, seed);
        levels.put(dimension, level);
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
        return level;
    }

    /** Adds a level for a dimension (the launcher calls this for each dimension file). */
    public ServerLevel addLevel(ResourceKey<Level> dimension) {
        return createLevel(dimension);
    }

    /** Removes a level, posting LevelEvent.Unload. */
    public void removeLevel(ResourceKey<Level> dimension) {
        ServerLevel level = levels.remove(dimension);
        if (level != null) {
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        }
    }

    // getLevel
    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    // overworld
    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    // getAllLevels
    public Iterable<ServerLevel> m_129785_() {
        // Returns a copy, unlike the game, which returns the live values view of its level map.
        return new ArrayList<>(levels.values());
    }

    // levelKeys
    public Set<ResourceKey<Level>> m_129784_() {
        return levels.keySet();
    }

    // getPlayerList
    public PlayerList m_6846_() {
        return playerList;
    }

    // getStructureManager
    public StructureTemplateManager m_236738_() {
        return structureManager;
    }

    // getTickCount
    public int m_129921_() {
        return tickCount;
    }

    // isRunning
    public boolean m_130010_() {
        return running;
    }

    // getWorldData seed
    public long seed() {
        return seed;
    }

    /** One server tick: ServerTickEvent START, every level's tick (each with LevelTickEvent START/END), ServerTickEvent END. */
    public void tickServer() {
        m_5705_(() -> true);
    }

    // tickServer(haveTime)
    public void m_5705_(BooleanSupplier haveTime) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, haveTime, this));
        tickCount++;
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            level.tickWithEvents(haveTime);
        }
        playerList.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, haveTime, this));
    }

    /** Runs the given number of server ticks. */
    public void runTicks(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tickServer();
        }
    }

    // stopServer: players leave, levels unload (LevelEvent.Unload), then ServerStoppedEvent
    public void m_7041_() {
        if (!running) {
            return;
        }
        running = false;
        playerList.m_11313_();
        for (ResourceKey<Level> key : new ArrayList<>(levels.keySet())) {
            ServerLevel level = levels.get(key);
            level.m_8895_().m_78151_();
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        }
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        if (ServerLifecycleHooks.getCurrentServer() == this) {
            ServerLifecycleHooks.setCurrentServer(null);
        }
    }

    /** All levels by dimension (read-only view). */
    public Map<ResourceKey<Level>, ServerLevel> levelsByKey() {
        return java.util.Collections.unmodifiableMap(levels);
    }

    public List<ServerLevel> levelList() {
        return new ArrayList<>(levels.values());
    }
}
