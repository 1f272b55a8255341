// Stand-in for the game's ModelLayers class: the vanilla layer locations the mod bakes.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation f_171162_ = register("player");                 // PLAYER
    public static final ModelLayerLocation f_171164_ = register("player", "inner_armor");  // PLAYER_INNER_ARMOR
    public static final ModelLayerLocation f_171165_ = register("player", "outer_armor");  // PLAYER_OUTER_ARMOR
    public static final ModelLayerLocation f_171223_ = register("zombie");                 // ZOMBIE
    public static final ModelLayerLocation f_171224_ = register("zombie", "inner_armor");  // ZOMBIE_INNER_ARMOR
    public static final ModelLayerLocation f_171225_ = register("zombie", "outer_armor");  // ZOMBIE_OUTER_ARMOR
    public static final ModelLayerLocation f_171235_ = register("silverfish");             // SILVERFISH

    private static ModelLayerLocation register(String model) {
        return register(model, "main");
    }

    /**
     * Unlike the game's ModelLayers, no set of all layers is kept here, so a duplicate
     * registration does not throw.
     */
    private static ModelLayerLocation register(String model, String layer) {
        return new ModelLayerLocation(new ResourceLocation("minecraft", model), layer);
    }
}
