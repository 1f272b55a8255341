// Stand-in for the game's BlockStateProperties class: the shared property constants.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class BlockStateProperties {
    public static final BooleanProperty f_61443_ = BooleanProperty.m_61465_("lit");           // LIT
    public static final BooleanProperty f_61446_ = BooleanProperty.m_61465_("open");          // OPEN
    public static final BooleanProperty f_61448_ = BooleanProperty.m_61465_("powered");       // POWERED
    public static final BooleanProperty f_61362_ = BooleanProperty.m_61465_("waterlogged");   // WATERLOGGED
    public static final DirectionProperty f_61372_ = DirectionProperty.m_61549_("facing",
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.UP, Direction.DOWN); // FACING
    /**
     * The order here is north, south, west, east, while the game's horizontal facing uses north,
     * east, south, west.
     */
    public static final DirectionProperty f_61374_ = DirectionProperty.m_61549_("facing",
            Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);                   // HORIZONTAL_FACING
    public static final EnumProperty<AttachFace> f_61376_ = EnumProperty.m_61587_("face", AttachFace.class);           // ATTACH_FACE
    public static final EnumProperty<DoubleBlockHalf> f_61401_ = EnumProperty.m_61587_("half", DoubleBlockHalf.class); // DOUBLE_BLOCK_HALF
    public static final EnumProperty<DoorHingeSide> f_61394_ = EnumProperty.m_61587_("hinge", DoorHingeSide.class);    // DOOR_HINGE
}
