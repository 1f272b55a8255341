// Stand-in for the mod loader's RenderGuiOverlayEvent class: only what the mod calls, with plain real state.
package net.minecraftforge.client.event;

public class RenderGuiOverlayEvent extends net.minecraftforge.eventbus.api.Event {
    public static class Post extends net.minecraftforge.client.event.RenderGuiOverlayEvent {
    }
}
