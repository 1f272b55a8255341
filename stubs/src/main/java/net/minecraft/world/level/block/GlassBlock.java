// Stand-in for the game's GlassBlock class: plain glass.
package net.minecraft.world.level.block;

public class GlassBlock extends net.minecraft.world.level.block.AbstractGlassBlock {
    public GlassBlock(Properties properties) {
        super(properties);
    }
}
