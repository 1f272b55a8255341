/*
 * Builds SCP-096's animated pose for an entity and turns its rig face surfaces into world-space
 * quads for ray tests. `pose` interpolates body yaw, head yaw and pitch for the partial tick and
 * passes them, with movement, provoke and rage blends, to `Scp096Pose.sample`. It then adds an
 * attack swing while rage is high. `faces` takes the pose without limbs at partial 1 and builds a
 * model-to-world matrix for each rig surface. The result is a list of `Face` records whose
 * `intersect` clips a ray against that quad.
 */
package com.soldemex.scpoutline.util;

import com.soldemex.scpoutline.entity.Scp096Entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class Scp096FaceGeometry {
    public static final float MODEL_YAW = 0f;

    private Scp096FaceGeometry() {}

    public record Face(Vec3 origin, Vec3 right, Vec3 down, Vec3 normal) {
        /**
         * Returns the point where the ray meets this quad within range, or null. Only rays coming
         * at the front side, against the normal, can hit.
         */
        public Vec3 intersect(Vec3 eye, Vec3 direction, double range) {
            double denominator = normal.m_82526_(direction);
            // A denominator at or above about zero means the ray runs parallel to the face or hits
            // its back.
            if (denominator >= -1e-7) return null;
            // This is the ray parameter to the plane; with a unit direction it is the distance in
            // blocks.
            double distance = normal.m_82526_(origin.m_82546_(eye)) / denominator;
            if (distance <= 0 || distance > range) return null;
            Vec3 hit = eye.m_82549_(direction.m_82490_(distance));
            Vec3 relative = hit.m_82546_(origin);
            // Projecting onto each edge and dividing by its squared length gives 0 to 1
            // coordinates. A hit half way along `right` gives u = 0.5.
            double u = relative.m_82526_(right) / right.m_82556_();
            double v = relative.m_82526_(down) / down.m_82556_();
            return u >= 0 && u <= 1 && v >= 0 && v <= 1 ? hit : null;
        }
    }

    /**
     * Age and provoke do not affect the result. Pitch is clamped to ±30 degrees, turned into
     * radians and scaled by 0.68, matching the head factor in `Scp096Pose`. For example, 45
     * degrees becomes 30, then about 0.524 rad, then about 0.356.
     */
    public static float headPitch(float pitch, float age, float provoke) {
        return Mth.m_14036_(pitch, -30f, 30f) * 0.017453292f * 0.68f;
    }

    public static Map<String, Scp096Pose.Part> pose(Scp096Entity entity, float partial) {
        return pose(entity, partial, true);
    }

    private static Map<String, Scp096Pose.Part> pose(Scp096Entity entity, float partial, boolean limbs) {
        float body = Mth.m_14189_(partial, entity.f_20884_, entity.f_20883_);
        float head = Mth.m_14189_(partial, entity.f_20886_, entity.f_20885_);
        float pitch = Mth.m_14179_(partial, entity.f_19860_, entity.m_146909_());
        // Taking game time modulo 120000 keeps the float small so the sine inputs in the pose keep
        // their precision.
        float age = (entity.m_9236_().m_46467_() % 120000L) + partial;
        Map<String, Scp096Pose.Part> result = Scp096Pose.sample(
                age,
                (float) Math.min(1.0, entity.m_20184_().m_165924_() * 4.0),
                entity.getProvokeBlend(partial),
                entity.getRageBlend(partial),
                Mth.m_14177_(head - body) * 0.017453292f,
                Mth.m_14036_(pitch, -30f, 30f) * 0.017453292f
        , limbs);
        // The strike is added only in the full pose and only once rage passes 0.25.
        if (limbs && entity.getRageBlend(partial) > 0.25f) {
            float strike = entity.m_21324_(partial);
            if (strike > 0f) Scp096Pose.strike(result, strike);
        }
        return result;
    }

    /**
     * Takes the first surface in `Scp096Rig.FACES`, so that list must not be empty.
     */
    public static Face of(Scp096Entity entity) { return faces(entity).get(0); }

    /** Builds one world-space face quad per rig surface, using the pose without limbs. */
    public static List<Face> faces(Scp096Entity entity) {
        // Partial 1 uses the current tick's values, and skipping limbs avoids the leg and arm IK
        // that the face quads do not need.
        Map<String, Scp096Pose.Part> animation = pose(entity, 1f, false);
        List<Face> result = new ArrayList<>();
        for (Scp096Rig.Surface surface : Scp096Rig.FACES) {
            // JOML applies these steps in reverse to points. The bone matrix acts first, then
            // pixel units are scaled to blocks by 1/16, shifted down by 1.501, flipped in x and y,
            // and finally turned by body yaw.
            Matrix4f transform = new Matrix4f()
                .rotateY((180f - entity.f_20883_) * 0.017453292f)
                .scale(-1f, -1f, 1f)
                .translate(0f, -1.501f, 0f)
                .scale(1f / 16f)
                .mul(Scp096Rig.matrix(surface.bone(), animation));
            Vec3 origin = point(transform, entity.m_20182_(), surface.x(), surface.y(), surface.z());
            Vec3 right = point(transform, entity.m_20182_(), surface.x() + surface.width(), surface.y(), surface.z()).m_82546_(origin);
            Vec3 down = point(transform, entity.m_20182_(), surface.x(), surface.y() + surface.height(), surface.z()).m_82546_(origin);
            // The face normal is the transformed local -Z axis. `transformDirection` ignores
            // translation, and normalising undoes the 1/16 scale.
            Vector3f n = transform.transformDirection(new Vector3f(0f, 0f, -1f));
            result.add(new Face(origin, right, down, new Vec3(n.x, n.y, n.z).m_82541_()));
        }
        return result;
    }

    private static Vec3 point(Matrix4f transform, Vec3 position, float x, float y, float z) {
        Vector3f point = transform.transformPosition(new Vector3f(x, y, z));
        // The transformed point is relative to the entity, so the entity's position is added to
        // get world coordinates.
        return position.m_82520_(point.x, point.y, point.z);
    }
}
