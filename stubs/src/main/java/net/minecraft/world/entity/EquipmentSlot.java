// Stand-in for the game's EquipmentSlot enum: only what the mod calls, with plain real state.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    ;
    public enum Type {
        ;
    }
}
