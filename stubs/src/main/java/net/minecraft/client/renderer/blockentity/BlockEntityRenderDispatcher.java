// Stand-in for the game's BlockEntityRenderDispatcher class: holds what block-entity renderers are built from.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;

public class BlockEntityRenderDispatcher {
    public final Font f_112249_;            // font
    private final EntityModelSet entityModelSet;

    public BlockEntityRenderDispatcher(Font font, EntityModelSet entityModelSet) {
        this.f_112249_ = font;
        this.entityModelSet = entityModelSet;
    }

    public EntityModelSet entityModelSet() {
        return entityModelSet;
    }
}
