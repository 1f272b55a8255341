// Stand-in for the mod loader's IClientItemExtensions interface: client-side item hooks; an item hands one over in Item.initializeClient.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };

    /** The extensions the item registered, or DEFAULT. */
    static IClientItemExtensions of(Item item) {
        return item.getRenderPropertiesInternal() instanceof IClientItemExtensions ext ? ext : DEFAULT;
    }

    static IClientItemExtensions of(ItemStack stack) {
        return of(stack.m_41720_());
    }

    /** The renderer drawing items with a custom (builtin/entity) model. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        Minecraft mc = Minecraft.m_91087_();
        // Builds a new renderer on each call, whereas Forge returns the item renderer's shared
        // one.
        return new BlockEntityWithoutLevelRenderer(mc.m_167982_(), mc.m_167973_());
    }
}
