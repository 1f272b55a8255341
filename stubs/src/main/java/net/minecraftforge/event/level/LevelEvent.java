// Stand-in for the mod loader's LevelEvent class: only what the mod calls, with plain real state.
package net.minecraftforge.event.level;

public class LevelEvent extends net.minecraftforge.eventbus.api.Event {
    public static class Unload extends net.minecraftforge.event.level.LevelEvent {
    }
}
