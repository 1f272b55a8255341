// Stand-in for the game's EntityModelSet class: layer location -> layer definition (vanilla ones plus those registered on RegisterLayerDefinitions); bakeLayer builds the ModelPart tree.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.SilverfishModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYERS = new LinkedHashMap<>();

    static {
        LAYERS.put(ModelLayers.f_171162_, () -> LayerDefinition.m_171565_(PlayerModel.m_170825_(CubeDeformation.f_171458_, false), 64, 64));
        LAYERS.put(ModelLayers.f_171164_, () -> LayerDefinition.m_171565_(HumanoidModel.m_170681_(new CubeDeformation(0.5F), 0.0F), 64, 32));
        LAYERS.put(ModelLayers.f_171165_, () -> LayerDefinition.m_171565_(HumanoidModel.m_170681_(new CubeDeformation(1.0F), 0.0F), 64, 32));
        LAYERS.put(ModelLayers.f_171223_, () -> LayerDefinition.m_171565_(HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0F), 64, 64));
        LAYERS.put(ModelLayers.f_171224_, () -> LayerDefinition.m_171565_(HumanoidModel.m_170681_(new CubeDeformation(0.5F), 0.0F), 64, 32));
        LAYERS.put(ModelLayers.f_171225_, () -> LayerDefinition.m_171565_(HumanoidModel.m_170681_(new CubeDeformation(1.0F), 0.0F), 64, 32));
        LAYERS.put(ModelLayers.f_171235_, SilverfishModel::m_170926_);
    }

    private final Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();

    /** Registers a layer definition (what the loader does with RegisterLayerDefinitions). */
    public static void registerLayer(ModelLayerLocation location, Supplier<LayerDefinition> supplier) {
        LAYERS.put(location, supplier);
    }

    public static boolean hasLayer(ModelLayerLocation location) {
        return LAYERS.containsKey(location);
    }

    public static Set<ModelLayerLocation> layers() {
        return LAYERS.keySet();
    }

    // bakeLayer
    public ModelPart m_171103_(ModelLayerLocation location) {
        // This builds a definition from the static map on its first bake and caches it per
        // instance. The game instead fills roots from every layer definition on resource reload. A
        // location registered again after its first bake keeps the cached definition.
        LayerDefinition definition = roots.computeIfAbsent(location, key -> {
            Supplier<LayerDefinition> supplier = LAYERS.get(key);
            return supplier == null ? null : supplier.get();
        });
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + location);
        }
        return definition.m_171564_();
    }
}
