// Stand-in for the game's ItemLike interface: anything that names an item (items, blocks).
package net.minecraft.world.level;

public interface ItemLike {
    // asItem
    net.minecraft.world.item.Item m_5456_();
}
