// Stand-in for the game's ArmorItem class: only what the mod calls, with plain real state.
package net.minecraft.world.item;

public class ArmorItem extends net.minecraft.world.item.Item {
    public enum Type {
        ;
    }
}
