// Stand-in for the game's EntityRenderDispatcher class: the renderers per entity type (built from the registered providers) and the call into them.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    private final Minecraft minecraft;
    private final EntityModelSet entityModels;
    private final ModelManager modelManager;
    private final Font font;
    private Map<EntityType<?>, EntityRenderer<?>> renderers;
    private PlayerRenderer playerRenderer;

    public EntityRenderDispatcher(Minecraft minecraft, EntityModelSet entityModels, ModelManager modelManager, Font font) {
        this.minecraft = minecraft;
        this.entityModels = entityModels;
        this.modelManager = modelManager;
        this.font = font;
    }

    public EntityRendererProvider.Context context() {
        return new EntityRendererProvider.Context(this, entityModels, modelManager, font);
    }

    /** Builds every registered renderer now (what a resource reload does); returns them by type. */
    public Map<EntityType<?>, EntityRenderer<?>> bakeRenderers() {
        EntityRendererProvider.Context context = context();
        this.renderers = EntityRenderers.m_174049_(context);
        this.playerRenderer = new PlayerRenderer(context, false);
        return renderers;
    }

    public Map<EntityType<?>, EntityRenderer<?>> renderers() {
        if (renderers == null) bakeRenderers();
        return renderers;
    }

    // getRenderer
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        // Bakes on first use here; in the game the renderers exist only after a resource reload.
        if (renderers == null) bakeRenderers();
        if (entity instanceof net.minecraft.world.entity.player.Player) {
            // Every player gets the one wide-armed renderer; the game picks the slim or default
            // player renderer from the skin model.
            return (EntityRenderer<? super T>) (EntityRenderer<?>) playerRenderer;
        }
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    // shouldRender
    public <E extends Entity> boolean m_114397_(E entity, Frustum frustum, double camX, double camY, double camZ) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        return renderer != null && renderer.m_5523_(entity, frustum, camX, camY, camZ);
    }

    // render(entity, x, y, z, yaw, partialTick, poseStack, buffers, light)
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
                                             PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        if (renderer == null) return;
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        // Only the renderer is called; the game's dispatcher also applies the renderer's offset
        // and draws the shadow, fire and hitboxes.
        renderer.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
        poseStack.m_85849_();
    }

    public Minecraft minecraft() {
        return minecraft;
    }
}
