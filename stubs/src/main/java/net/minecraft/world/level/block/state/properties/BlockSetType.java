// Stand-in for the game's BlockSetType record: a named set of door/button behaviour (whether hands can open it).
package net.minecraft.world.level.block.state.properties;

/**
 * Only a name and a hand-opening flag; the game's record also holds sounds.
 */
public record BlockSetType(String name, boolean canOpenByHand) {
    public static final BlockSetType f_271132_ = new BlockSetType("iron", false);       // IRON
    public static final BlockSetType f_271198_ = new BlockSetType("oak", true);         // OAK
    public static final BlockSetType f_271528_ = new BlockSetType("dark_oak", true);    // DARK_OAK
}
