// Stand-in for the game's ClientGamePacketListener interface: the client's handlers for the game packets the mod sends (the client's listener overrides them).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
    /**
     * Handlers default to doing nothing here; the game's interface declares them abstract.
     */
    default void m_6771_(ClientboundAddEntityPacket packet) {}                  // handleAddEntity
    default void m_6829_(ClientboundTeleportEntityPacket packet) {}             // handleTeleportEntity
    default void m_6455_(ClientboundSetEntityDataPacket packet) {}              // handleSetEntityData
    default void m_7330_(ClientboundSetChunkCacheCenterPacket packet) {}        // handleSetChunkCacheCenter
    default void m_183388_(ClientboundLevelChunkWithLightPacket packet) {}      // handleLevelChunkWithLight
}
