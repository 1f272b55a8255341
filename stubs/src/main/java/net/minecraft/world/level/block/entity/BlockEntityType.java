// Stand-in for the game's BlockEntityType class: only what the mod calls, with plain real state.
package net.minecraft.world.level.block.entity;

public class BlockEntityType<T extends net.minecraft.world.level.block.entity.BlockEntity> {
    public static class Builder<T extends net.minecraft.world.level.block.entity.BlockEntity> {
    }
    public interface BlockEntitySupplier<T extends net.minecraft.world.level.block.entity.BlockEntity> {
    }
}
