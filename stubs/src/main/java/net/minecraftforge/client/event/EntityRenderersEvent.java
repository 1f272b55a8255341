// Stand-in for the mod loader's EntityRenderersEvent class: mod-bus events registering entity renderers and model layer definitions.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderersEvent extends net.minecraftforge.eventbus.api.Event {
    public static class RegisterRenderers extends net.minecraftforge.client.event.EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> registered = new LinkedHashMap<>();

        public RegisterRenderers() {
        }

        /** Registers the provider for the type (into EntityRenderers, as the loader does). */
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> entityType, EntityRendererProvider<T> provider) {
            registered.put(entityType, provider);
            EntityRenderers.m_174036_(entityType, provider);
        }

        /**
         * Kept only here; Forge's event has no such accessor and only forwards each registration.
         */
        public Map<EntityType<?>, EntityRendererProvider<?>> registered() {
            return registered;
        }
    }

    public static class RegisterLayerDefinitions extends net.minecraftforge.client.event.EntityRenderersEvent {
        private final Map<ModelLayerLocation, Supplier<LayerDefinition>> registered = new LinkedHashMap<>();

        public RegisterLayerDefinitions() {
        }

        /** Registers the layer definition (into the model set's layers, as the loader does). */
        public void registerLayerDefinition(ModelLayerLocation layerLocation, Supplier<LayerDefinition> supplier) {
            registered.put(layerLocation, supplier);
            EntityModelSet.registerLayer(layerLocation, supplier);
        }

        /**
         * Also absent from Forge's event, which only forwards the definition.
         */
        public Map<ModelLayerLocation, Supplier<LayerDefinition>> registered() {
            return registered;
        }
    }
}
