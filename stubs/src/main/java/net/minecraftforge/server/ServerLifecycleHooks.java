// Stand-in for the mod loader's ServerLifecycleHooks: the running server (set by whoever starts it).
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    /**
     * Stays null until setCurrentServer is called. The real loader sets and clears it itself
     * around server start and stop.
     */
    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Launcher/server hook: the server now running, or null once it stopped. */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
