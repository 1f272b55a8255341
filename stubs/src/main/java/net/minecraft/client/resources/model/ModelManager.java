// Stand-in for the game's ModelManager class: the baked block/item model store (holds no models in the stand-in).
package net.minecraft.client.resources.model;

/**
 * Empty; the game's class holds baked models.
 */
public class ModelManager {
}
