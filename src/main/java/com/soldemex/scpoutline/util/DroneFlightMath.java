/*
 * Converts a world-space vector into the drone's yaw-only body frame by dotting it with the right
 * and forward axes described below. The y component passes through unchanged.
 */
package com.soldemex.scpoutline.util;

/**
 * Yaw-only frame conversion for the recon drone. The axes match ReconDroneEntity's own vectors:
 * forward = Vec3.m_82498_(0, yaw) = (-sin yaw, 0, cos yaw) and right = (-forward.z, 0, forward.x)
 * = (-cos yaw, 0, -sin yaw). Pitch and roll are ignored, so up is world y.
 */
public final class DroneFlightMath {
    private DroneFlightMath() {
    }

    /**
     * Returns {right, up, forward}: the world vector projected on the drone's right, up and
     * forward axes for the given yaw in degrees.
     */
    public static double[] toBody(double x, double y, double z, float yawDegrees) {
        double yawRad = Math.toRadians(yawDegrees);
        double sin = Math.sin(yawRad);
        double cos = Math.cos(yawRad);
        // Example: yaw 90 gives sin 1 and cos 0, so world (-1, 0, 0) becomes right 0 and forward
        // 1. At yaw 90 the drone faces -x.
        double right = -x * cos - z * sin;
        double forward = -x * sin + z * cos;
        return new double[]{right, y, forward};
    }
}
