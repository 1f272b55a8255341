// Stand-in for the game's RenderLayerParent interface: a renderer that gives its layers the model and texture.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;

public interface RenderLayerParent<T extends net.minecraft.world.entity.Entity, M extends net.minecraft.client.model.EntityModel<T>> {
    // getModel
    M m_7200_();

    // getTextureLocation
    ResourceLocation m_5478_(T entity);
}
