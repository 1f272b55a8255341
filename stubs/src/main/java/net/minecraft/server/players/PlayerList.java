// Stand-in for the game's PlayerList class: the server's logged-in players (join posts PlayerLoggedInEvent, leave PlayerLoggedOutEvent).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private int viewDistance = 10;
    private int maxPlayers = 20;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    // getServer
    public MinecraftServer m_7873_() {
        return server;
    }

    /** Logs a player in: adds it to the list and to its level, then posts PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player) {
        if (players.contains(player)) {
            return;
        }
        players.add(player);
        if (player.f_8906_ == null) {
            // the game gives every logged-in player its server-side connection listener
            new net.minecraft.server.network.ServerGamePacketListenerImpl(server, null, player);
        }
        ServerLevel level = player.m_284548_();
        if (level.m_8791_(player.m_20148_()) == null) {
            level.m_8834_(player);
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    // remove: posts PlayerLoggedOutEvent, takes the player out of its level and the list
    public void m_11286_(ServerPlayer player) {
        if (!players.contains(player)) {
            return;
        }
        // Player data is not saved here, unlike the game's remove, which writes the player's data
        // before taking it out.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.m_284548_().removeEntityNow(player);
        players.remove(player);
    }

    /** respawn: a new ServerPlayer replaces the old one at the overworld spawn; restoreFrom, then Clone and PlayerRespawnEvent posted as Forge does. */
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        players.remove(old);
        old.m_284548_().removeEntityNow(old);
        // Always the overworld spawn, whereas the game respawns the player at its set respawn
        // point and dimension when that point is still valid.
        ServerLevel level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, level, old.m_36316_());
        player.f_8906_ = old.f_8906_;
        if (player.f_8906_ != null) {
            player.f_8906_.f_9743_ = player;
        }
        player.m_9015_(old, keepEverything);
        player.m_20234_(old.m_19879_());
        if (net.minecraftforge.network.NetworkRegistry.getClientPlayer() == old) {
            net.minecraftforge.network.NetworkRegistry.setClientPlayer(player);
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, !keepEverything));
        level.m_8834_(player);
        players.add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, keepEverything));
        return player;
    }

    // removeAll
    public void m_11313_() {
        for (ServerPlayer p : new ArrayList<>(players)) {
            m_11286_(p);
        }
    }

    // getPlayers
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    // getPlayer(uuid)
    @Nullable
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) {
            if (p.m_20148_().equals(id)) {
                return p;
            }
        }
        return null;
    }

    // getPlayerByName
    @Nullable
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) {
            if (p.m_36316_().getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    // getPlayerCount
    public int m_11309_() {
        return players.size();
    }

    // getMaxPlayers
    public int m_11310_() {
        // Fixed at 20 in this stub; the game takes the limit from the server's settings.
        return maxPlayers;
    }

    // getViewDistance
    public int m_11312_() {
        return viewDistance;
    }

    // setViewDistance
    public void m_11217_(int distance) {
        this.viewDistance = distance;
    }

    // broadcastSystemMessage: each player receives it
    public void m_240416_(Component message, boolean overlay) {
        for (ServerPlayer p : players) {
            p.m_5661_(message, overlay);
        }
    }

    // tick: the game sends latency/player-info updates here; there is no network to send to
    public void tick() {
    }
}
