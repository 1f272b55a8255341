// Stand-in for the game's Axis interface: rotations about the unit axes as joml quaternions.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@FunctionalInterface
public interface Axis {
    Axis f_252495_ = angle -> new Quaternionf().rotationX(-angle); // XN
    Axis f_252529_ = angle -> new Quaternionf().rotationX(angle);  // XP
    Axis f_252392_ = angle -> new Quaternionf().rotationY(-angle); // YN
    Axis f_252436_ = angle -> new Quaternionf().rotationY(angle);  // YP
    Axis f_252393_ = angle -> new Quaternionf().rotationZ(-angle); // ZN
    Axis f_252403_ = angle -> new Quaternionf().rotationZ(angle);  // ZP

    // of(axis vector)
    static Axis m_253057_(Vector3f axis) {
        return angle -> new Quaternionf().rotationAxis(angle, axis);
    }

    // rotation (radians)
    Quaternionf m_252961_(float radians);

    // rotationDegrees
    default Quaternionf m_252977_(float degrees) {
        return m_252961_(degrees * ((float) Math.PI / 180F));
    }
}
