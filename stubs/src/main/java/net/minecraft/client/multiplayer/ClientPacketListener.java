// Stand-in for the game's ClientPacketListener class: the client's player list and the entity spawns it handles.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final Map<UUID, PlayerInfo> playerInfoMap = new LinkedHashMap<>();

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void addPlayerInfo(PlayerInfo info) {
        playerInfoMap.put(info.m_105312_().getId(), info);
    }

    public void removePlayerInfo(UUID id) {
        playerInfoMap.remove(id);
    }

    // getOnlinePlayers
    public Collection<PlayerInfo> m_105142_() {
        return playerInfoMap.values();
    }

    // getPlayerInfo(UUID)
    public PlayerInfo m_104949_(UUID id) {
        return playerInfoMap.get(id);
    }

    // getOnlinePlayerIds
    public Collection<UUID> m_105143_() {
        return playerInfoMap.keySet();
    }

    // handleAddEntity: creates the entity of the packet's type in the client level, with its id and position
    public void m_6771_(ClientboundAddEntityPacket packet) {
        // This stub does not switch threads first; the game's handler starts with
        // PacketUtils.ensureRunningOnSameThread.
        ClientLevel level = minecraft.f_91073_;
        if (level == null) return;
        EntityType<?> type = packet.m_131508_();
        Entity entity = type.m_20615_(level);
        if (entity == null) return;
        entity.m_217006_(packet);
        level.m_104627_(packet.m_131496_(), entity);
    }
}
