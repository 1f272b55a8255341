// Stand-in for the game's AbstractGlassBlock class: a see-through full block.
package net.minecraft.world.level.block;

public abstract class AbstractGlassBlock extends net.minecraft.world.level.block.Block {
    protected AbstractGlassBlock(Properties properties) {
        super(properties);
    }
}
