// Stand-in for the game's EntityRenderer class: the base renderer with shadow size, culling test and texture; render draws nothing.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;

public abstract class EntityRenderer<T extends net.minecraft.world.entity.Entity> {
    protected final EntityRenderDispatcher f_114476_; // entityRenderDispatcher
    private final Font font;
    protected float f_114477_;        // shadowRadius
    protected float f_114478_ = 1.0F; // shadowStrength

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.m_174022_();
        this.font = context.m_174028_();
    }

    // shouldRender: the entity's box (grown by 0.5) inside the frustum
    public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) {
        // The camera coordinates are ignored here; the game also checks render distance and
        // noCulling before the frustum test.
        return frustum.m_113029_(entity.m_20191_().m_82400_(0.5D));
    }

    // render
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
    }

    // getTextureLocation
    public abstract ResourceLocation m_5478_(T entity);

    // getFont
    public Font m_114481_() {
        return font;
    }

    public float shadowRadius() {
        return f_114477_;
    }
}
