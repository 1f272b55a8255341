// Stand-in for the mod loader's NetworkEvent class: holds the Context a message handler receives.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent extends net.minecraftforge.eventbus.api.Event {
    /** Direction, sender (the client's player for server-bound messages, null toward the client) and handled flag. */
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        public ServerPlayer getSender() {
            return sender;
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }

        /** Runs the work on the (single) main thread right away. */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            // Runs at once on any thread; the library queues the work for the main thread when
            // called from another thread.
            runnable.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
