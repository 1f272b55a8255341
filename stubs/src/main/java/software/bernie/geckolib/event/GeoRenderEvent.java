// Stand-in for the animation library's GeoRenderEvent class: only what the mod calls, with plain real state.
package software.bernie.geckolib.event;

public class GeoRenderEvent extends net.minecraftforge.eventbus.api.Event {
    public static class Entity extends software.bernie.geckolib.event.GeoRenderEvent {
        public static class CompileRenderLayers extends software.bernie.geckolib.event.GeoRenderEvent.Entity {
        }
    }
}
