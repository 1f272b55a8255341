// Stand-in for the mod loader's ServerStoppedEvent class: posted after the server has stopped.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

/**
 * Extends Event directly in this stub, unlike Forge, where it extends ServerLifecycleEvent.
 */
public class ServerStoppedEvent extends net.minecraftforge.eventbus.api.Event {
    private final MinecraftServer server;

    public ServerStoppedEvent(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }
}
