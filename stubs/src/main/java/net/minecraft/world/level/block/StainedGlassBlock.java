// Stand-in for the game's StainedGlassBlock class: coloured glass (the colour is kept by name).
package net.minecraft.world.level.block;

public class StainedGlassBlock extends net.minecraft.world.level.block.AbstractGlassBlock {
    /**
     * Kept as a plain name, whereas the game's class holds a DyeColor.
     */
    private final String color;

    public StainedGlassBlock(String color, Properties properties) {
        super(properties);
        this.color = color;
    }

    public String colorName() {
        return color;
    }
}
