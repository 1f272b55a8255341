// Stand-in for the mod loader's RenderLevelStageEvent class: only what the mod calls, with plain real state.
package net.minecraftforge.client.event;

public class RenderLevelStageEvent extends net.minecraftforge.eventbus.api.Event {
    public static class Stage {
    }
}
