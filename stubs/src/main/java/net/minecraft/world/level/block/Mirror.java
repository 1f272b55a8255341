// Stand-in for the game's Mirror enum: mirroring across an axis.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    // getRotation(Direction)
    public Rotation m_54846_(Direction direction) {
        boolean zAxis = direction == Direction.NORTH || direction == Direction.SOUTH;
        boolean xAxis = direction == Direction.WEST || direction == Direction.EAST;
        if (this == LEFT_RIGHT && zAxis) {
            return Rotation.CLOCKWISE_180;
        }
        if (this == FRONT_BACK && xAxis) {
            return Rotation.CLOCKWISE_180;
        }
        return Rotation.NONE;
    }

    // mirror(Direction)
    public Direction m_54848_(Direction direction) {
        if (this == FRONT_BACK && (direction == Direction.WEST || direction == Direction.EAST)) {
            return direction.m_122424_();
        }
        if (this == LEFT_RIGHT && (direction == Direction.NORTH || direction == Direction.SOUTH)) {
            return direction.m_122424_();
        }
        return direction;
    }
}
