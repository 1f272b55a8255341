// Stand-in for the mod loader's EntityRenderersEvent class: only what the mod calls, with plain real state.
package net.minecraftforge.client.event;

public class EntityRenderersEvent extends net.minecraftforge.eventbus.api.Event {
    public static class RegisterRenderers extends net.minecraftforge.client.event.EntityRenderersEvent {
    }
    public static class RegisterLayerDefinitions extends net.minecraftforge.client.event.EntityRenderersEvent {
    }
}
