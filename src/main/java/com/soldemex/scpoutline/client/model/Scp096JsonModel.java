/*
 * Drives an entity model whose part tree and pose come from a shared rig and pose data rather than
 * from boxes built here. Three layer locations are declared, but all three load the same geometry
 * file through the same loader. The constructor rebuilds a name-to-part map by walking the rig's
 * bones. Each animation call computes a pose from the entity and a sub-tick fraction and applies
 * it to the parts. Rendering first records the head transform for the most recently animated
 * entity, then draws the root.
 */
package com.soldemex.scpoutline.client.model;

import com.soldemex.scpoutline.client.ScrambleRenderedFaces;
import com.soldemex.scpoutline.entity.Scp096Entity;
import com.soldemex.scpoutline.util.Scp096FaceGeometry;
import com.soldemex.scpoutline.util.Scp096Pose;
import com.soldemex.scpoutline.util.Scp096Rig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;

public class Scp096JsonModel extends EntityModel<Scp096Entity> {
    public static final ModelLayerLocation IDLE_LAYER_LOCATION = layer("scp096_idle_json");
    public static final ModelLayerLocation WAIT_LAYER_LOCATION = layer("scp096_wait_json");
    public static final ModelLayerLocation RAGE_LAYER_LOCATION = layer("scp096_rage_json");

    private static final ResourceLocation GEOMETRY = new ResourceLocation("scpoutline", "geo/scp096_anatomical.geo.json");

    private final ModelPart root;
    private final Map<String, ModelPart> parts = new LinkedHashMap<>();
    /**
     * Set during animation and read during rendering, so the animation method must run for an
     * entity before its render call, or the capture is tagged with the previous entity's id.
     */
    private int renderedEntityId;

    private static ModelLayerLocation layer(String name) {
        return new ModelLayerLocation(new ResourceLocation("scpoutline", name), "main");
    }

    public Scp096JsonModel(ModelPart root) {
        this.root = root;
        // A bone's parent is looked up in the map being filled, so the rig must list every parent
        // before its children. A bone with no parent is attached to the root.
        for (Scp096Rig.Bone bone : Scp096Rig.BONES.values()) {
            // Rebuild the part hierarchy from the rig's bone list.
            ModelPart parent = bone.parent() == null ? root : parts.get(bone.parent());
            parts.put(bone.name(), parent.m_171324_(bone.name()));
        }
    }

    public static LayerDefinition createIdleLayer() {
        return BedrockJsonLayerLoader.loadLayer(GEOMETRY, 256, 256);
    }

    public static LayerDefinition createWaitLayer() {
        // The wait and rage layers return exactly the idle layer, so all three locations bake the
        // same geometry at 256×256.
        return createIdleLayer();
    }

    public static LayerDefinition createRageLayer() {
        return createIdleLayer();
    }

    @Override
    public void m_6973_(Scp096Entity entity, float limbSwing, float limbSwingAmount, float age, float yaw, float pitch) {
        renderedEntityId = entity.m_19879_();
        // Fraction of the current tick, derived from the continuous age.
        float partial = Math.max(0F, Math.min(1F, age - entity.f_19797_));
        applyPose(Scp096FaceGeometry.pose(entity, partial));
    }

    public void applyPose(Map<String, Scp096Pose.Part> pose) {
        // Before any pose values are applied, each part the root yields is reset and given unit
        // scale on all three axes.
        root.m_171331_().forEach(child -> {
            child.m_233569_();
            child.f_233555_ = 1F;
            child.f_233554_ = 1F;
            child.f_233553_ = 1F;
        });
        // Pose entries whose name has no matching part are skipped. Parts missing from the pose
        // keep the state set by the loop above.
        for (Map.Entry<String, Scp096Pose.Part> entry : pose.entrySet()) {
            ModelPart part = parts.get(entry.getKey());
            if (part == null) {
                continue;
            }
            Scp096Pose.Part value = entry.getValue();
            // Position and rotation values from the pose are added to the part's current values,
            // while scale values replace them outright.
            part.f_104200_ += value.x();
            part.f_104201_ += value.y();
            part.f_104202_ += value.z();
            part.f_104203_ += value.rx();
            part.f_104204_ += value.ry();
            part.f_104205_ += value.rz();
            part.f_233553_ = value.sx();
            part.f_233554_ = value.sy();
            part.f_233555_ = value.sz();
        }
    }

    /**
     * The capture uses the id stored by the last animation call and the part registered under
     * "head", so this must run after the animation call for the same entity.
     */
    @Override
    public void m_7695_(PoseStack stack, VertexConsumer vertices, int light, int overlay, float r, float g, float b, float alpha) {
        // Record the head transform for face scrambling before the model is drawn.
        ScrambleRenderedFaces.capture(renderedEntityId, root, parts.get("head"), stack);
        root.m_104306_(stack, vertices, light, overlay, r, g, b, alpha);
    }
}
