// Stand-in for the animation library's GeoRenderEvent class: render events; CompileRenderLayers lets handlers add layers to an entity renderer when it is built.
package software.bernie.geckolib.event;

import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class GeoRenderEvent extends net.minecraftforge.eventbus.api.Event {
    public static class Entity extends software.bernie.geckolib.event.GeoRenderEvent {
        private final GeoEntityRenderer<?> renderer;

        public Entity(GeoEntityRenderer<?> renderer) {
            this.renderer = renderer;
        }

        @SuppressWarnings("rawtypes")
        public GeoEntityRenderer getRenderer() {
            return renderer;
        }

        public static class CompileRenderLayers extends software.bernie.geckolib.event.GeoRenderEvent.Entity {
            public CompileRenderLayers(GeoEntityRenderer<?> renderer) {
                super(renderer);
            }

            @SuppressWarnings({"rawtypes", "unchecked"})
            public void addLayer(GeoRenderLayer renderLayer) {
                getRenderer().addRenderLayer(renderLayer);
            }
        }
    }
}
