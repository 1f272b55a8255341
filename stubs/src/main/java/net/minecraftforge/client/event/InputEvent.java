// Stand-in for the mod loader's InputEvent class: only what the mod calls, with plain real state.
package net.minecraftforge.client.event;

public class InputEvent extends net.minecraftforge.eventbus.api.Event {
    public static class Key extends net.minecraftforge.client.event.InputEvent {
    }
    public static class MouseButton extends net.minecraftforge.client.event.InputEvent {
    }
}
