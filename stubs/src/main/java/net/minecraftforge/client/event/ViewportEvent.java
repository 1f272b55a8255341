// Stand-in for the mod loader's ViewportEvent class: only what the mod calls, with plain real state.
package net.minecraftforge.client.event;

public class ViewportEvent extends net.minecraftforge.eventbus.api.Event {
    public static class ComputeCameraAngles extends net.minecraftforge.client.event.ViewportEvent {
    }
}
