// Stand-in for the game's StainedGlassPaneBlock class: a coloured glass pane.
package net.minecraft.world.level.block;

public class StainedGlassPaneBlock extends net.minecraft.world.level.block.IronBarsBlock {
    /**
     * A plain name here, where the game's pane holds a DyeColor.
     */
    private final String color;

    public StainedGlassPaneBlock(String color, Properties properties) {
        super(properties);
        this.color = color;
    }

    public String colorName() {
        return color;
    }
}
