// Stand-in for the mod loader's RenderPlayerEvent class: only what the mod calls, with plain real state.
package net.minecraftforge.client.event;

public class RenderPlayerEvent extends net.minecraftforge.event.entity.player.PlayerEvent {
    public static class Pre extends net.minecraftforge.client.event.RenderPlayerEvent {
    }
}
