/*
 * Samples SCP-096's skeleton procedurally as a map from bone name to `Part`, which holds an
 * offset, Euler rotation and scale. `sample` turns provoke and rage into smoothed cry and fury
 * weights and derives breathing, tremor and stride phase from age. It writes the torso, head and
 * jaw, then each side's legs, arms and fingers. Leg IK and the optional face-covering IK read the
 * map through `Scp096Rig.matrix`, so the torso entries must be written before them.
 * `blendRotation` turns IK quaternions back into Euler angles, and `strike` adds to arm parts
 * already in the map.
 */
package com.soldemex.scpoutline.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class Scp096Pose {
    public record Part(float x, float y, float z, float rx, float ry, float rz, float sx, float sy, float sz) {
        public Part(float x, float y, float z, float rx, float ry, float rz) { this(x, y, z, rx, ry, rz, 1, 1, 1); }
        public static final Part ZERO = new Part(0, 0, 0, 0, 0, 0);
    }
    private Scp096Pose() {}
    private static float sin(float a) { return (float) Math.sin(a); }
    private static float lerp(float a, float b, float t) { return a + (b - a) * t; }
    /**
     * Writing through `rot` resets the part's offset to zero and scale to one.
     */
    private static void rot(Map<String, Part> p, String b, float x, float y, float z) { p.put(b, new Part(0, 0, 0, x, y, z)); }

    /**
     * Smoothstep: the input is clamped to 0 to 1, then mapped by 3a² - 2a³. For example, 0.25
     * gives 0.15625 and 0.5 gives 0.5.
     */
    private static float blend(float a) { a = Math.max(0f, Math.min(1f, a)); return a * a * (3f - 2f * a); }
    public static Map<String, Part> sample(float age, float movement, float provoke, float rage, float headYaw, float headPitch) {
        return sample(age, movement, provoke, rage, headYaw, headPitch, true);
    }

    public static Map<String, Part> sample(float age, float movement, float provoke, float rage,
                                           float headYaw, float headPitch, boolean includeLimbs) {
        Map<String, Part> p = new LinkedHashMap<>();
        // Cry is full when provoked but not enraged; provoke 1 with rage 1 gives 0, so crying
        // fades as rage takes over.
        float cry = blend(provoke) * (1f - blend(rage));
        float fury = blend(rage);
        float moving = Math.min(1f, Math.max(0f, movement));
        // The breath angle grows by π/80 per tick, giving a 160-tick cycle.
        float breath = sin(age * 0.03926991f);
        // Tremor is the product of two sines scaled by cry, so it is zero whenever the entity is
        // not crying.
        float tremor = sin(age * 1.7f) * sin(age * .53f) * cry;
        // Stride speed goes from π/32 per tick at no fury, a 64-tick cycle, up to the faster value
        // at full fury.
        float phase = age * lerp(0.09817477f, 0.24166097f, fury);
        float stride = sin(phase) * moving;

        p.put("rig", new Part(0, .35f + cry * 3.3f + moving * (.65f + .45f * fury), 0, 0, 0, 0));
        rot(p, "pelvis", lerp(-.04f, -.07f, cry), .035f * stride, .02f * stride);
        rot(p, "lumbar", .08f + .06f * cry + .08f * fury, 0, .018f * tremor);
        rot(p, "thorax", .14f + .13f * cry + .24f * fury + breath * .012f, .035f * stride * fury, .025f * tremor);
        rot(p, "neck", -.07f - .15f * fury, 0, .018f * tremor);
        rot(p, "head", .07f + .13f * cry - .18f * fury + headPitch * .68f, headYaw * .72f, .022f * tremor);

        p.put("jaw", new Part(0, .65f * fury + .15f * cry, 0,
                .035f + .25f * cry + 1.08f * fury + .035f * (sin(age * .61f) + 1f) * cry, 0, .012f * tremor));
        p.put("mouth_inner", new Part(0, 0, 0, .12f * cry + .55f * fury, 0, 0, 1,
                .05f + .45f * cry + fury, 1));

        // Without limbs only torso, head, jaw and mouth entries exist, which is all the face
        // geometry needs.
        if (!includeLimbs) {
            return p;
        }

        // Sign 1 is the left side and -1 the right, which mirrors the stride step and the sideways
        // offsets.
        for (int sign : new int[]{1, -1}) {
            String side = sign == 1 ? "left" : "right";
            float step = stride * sign;
            float uncrossedLegBend = .45f + .62f * fury;
            rot(p, side + "_thigh", -.12f - .48f * cry + step * (.33f + .42f * fury), 0, 0);
            rot(p, side + "_shin", .24f + .86f * cry + Math.max(0f, -step) * uncrossedLegBend, 0, 0);
            rot(p, side + "_foot", -.12f - .38f * cry - Math.max(0f, -step) * .22f * moving, 0, 0);
            rot(p, side + "_toes", Math.max(0f, step) * .25f * moving, 0, 0);

            // Leg IK runs after the thigh, shin and foot entries are written and replaces all
            // three with weight 1; toes keep their value.
            plantLeg(p, side, sign, phase, moving, fury);

            float shoulder = .025f + step * .28f * (1f - fury) - fury * (1f + step * .42f);
            float elbow = -.12f - .32f * fury - Math.max(0f, step) * .20f;
            rot(p, side + "_upper_arm", shoulder, 0, -sign * (.035f + .045f * fury));
            rot(p, side + "_forearm", elbow, .03f * sign, .02f * sign);
            rot(p, side + "_hand", -.06f - .22f * fury, 0, .04f * sign);
            if (cry > 0f) {
                // The face cover is blended over the arm rotations just written, scaled by cry.
                coverFace(p, side, sign, cry, tremor);
            }
            for (int f = 0; f < 4; f++) {
                float curl = .10f + .24f * fury + .035f * sin(age * .13f + f);
                // Finger spread `(f - 1.5)` is symmetric about the middle; finger 0 gets -0.0375
                // without crying.
                rot(p, side + "_finger_" + f, lerp(curl, .15f + f * .025f, cry), 0, lerp((f - 1.5f) * .025f, (f - 1.5f) * .06f, cry));
                rot(p, side + "_finger_" + f + "_tip", lerp(.17f + .40f * fury, .25f, cry), 0, 0);
            }
            rot(p, side + "_thumb", -.22f - .15f * fury, .23f * sign, .42f * sign);
            rot(p, side + "_thumb_tip", .27f, 0, .12f * sign);
        }
        return p;
    }

    /** Two-bone IK that places the foot on a ground arc following the stride phase. */
    private static void plantLeg(Map<String, Part> p, String side, int sign, float phase, float moving, float fury) {
        // The right leg runs half a cycle behind the left, so the feet alternate.
        float cycle = phase + (sign < 0 ? (float) Math.PI : 0f);
        // The foot lifts only during the positive half of the sine, so it stays on the ground for
        // the other half.
        float lift = Math.max(0f, sin(cycle)) * moving * (1.8f + 2.4f * fury);
        Vector3f target = new Vector3f(-sign * 2.65f, 22f - lift,
                (float) Math.cos(cycle) * moving * (3.5f + 4f * fury));
        Matrix4f pelvis = Scp096Rig.matrix("pelvis", p);
        // The foot target is in rig space, so it is moved into the pelvis's local frame before
        // solving.
        new Matrix4f(pelvis).invert().transformPosition(target);
        Vector3f hip = new Vector3f(-sign * 2.65f, 0, 0);
        Vector3f d = new Vector3f(target).sub(hip);
        // The 23.99 cap keeps the reach just under the two 12-unit bones, and the 0.01 floor keeps
        // the direction normalisable.
        float distance = Math.min(23.99f, Math.max(0.01f, d.length()));
        d.normalize();
        Vector3f bend = new Vector3f(0, .08f, -1f);
        // Removing the part of `bend` along the hip-to-ankle line leaves a unit vector at right
        // angles to it, which fixes the side the knee bends toward.
        bend.sub(new Vector3f(d).mul(bend.dot(d))).normalize();
        // The knee's offset from the line's midpoint follows Pythagoras with 12-unit bones; a
        // reach of 20 gives sqrt(144 - 100), about 6.63.
        float height = (float) Math.sqrt(Math.max(0f, 12f * 12f - distance * distance / 4f));
        Vector3f knee = new Vector3f(hip).fma(distance / 2f, d).fma(height, bend);
        Vector3f ankle = new Vector3f(hip).fma(distance, d);
        // Each bone rotation turns the bone's rest axis +Y onto its solved segment.
        Quaternionf thigh = new Quaternionf().rotationTo(new Vector3f(0, 1, 0), new Vector3f(knee).sub(hip).normalize());
        Quaternionf shinWorld = new Quaternionf().rotationTo(new Vector3f(0, 1, 0), new Vector3f(ankle).sub(knee).normalize());
        // The shin's world rotation is made local by removing the thigh's rotation.
        Quaternionf shin = new Quaternionf(thigh).conjugate().mul(shinWorld);
        // The foot cancels both the shin and pelvis rotations, so it stays aligned with the rig.
        Quaternionf foot = new Quaternionf(shinWorld).conjugate().mul(pelvis.getUnnormalizedRotation(new Quaternionf()).normalize().conjugate());
        blendRotation(p, side + "_thigh", thigh, 1f);
        blendRotation(p, side + "_shin", shin, 1f);
        blendRotation(p, side + "_foot", foot, 1f);
    }

    /** Two-bone IK that brings the hand in front of the head, blended in by weight. */
    private static void coverFace(Map<String, Part> p, String side, int sign, float weight, float tremor) {
        Matrix4f chest = Scp096Rig.matrix("thorax", p);
        Matrix4f relativeHead = new Matrix4f(chest).invert().mul(Scp096Rig.matrix("head", p));
        // The wrist target is a point in front of the head, expressed in the thorax frame.
        Vector3f wrist = relativeHead.transformPosition(new Vector3f(-sign * 1.65f, 2.5f, -4.8f));
        Scp096Rig.Bone arm = Scp096Rig.BONES.get(side + "_upper_arm");
        Scp096Rig.Bone parent = Scp096Rig.BONES.get("thorax");
        Vector3f shoulder = new Vector3f(parent.x() - arm.x(), parent.y() - arm.y(), arm.z() - parent.z());
        Vector3f delta = new Vector3f(wrist).sub(shoulder);
        float distance = Math.max(.001f, delta.length());
        Vector3f direction = delta.div(distance);
        // This reduces to half the distance, so the elbow sits over the midpoint with 13-unit
        // bones. Beyond a reach of 26 the height becomes 0 and the arm is straight.
        float along = (0f + distance * distance) / (2f * distance);
        float height = (float) Math.sqrt(Math.max(0f, 13f * 13f - along * along));
        Vector3f bend = new Vector3f(-sign * .18f, 1f, -.14f);
        bend.sub(new Vector3f(direction).mul(bend.dot(direction))).normalize();
        Vector3f elbow = new Vector3f(shoulder).fma(along, direction).fma(height, bend);
        Quaternionf upper = new Quaternionf().rotationTo(new Vector3f(0, 1, 0), new Vector3f(elbow).sub(shoulder).normalize());
        Quaternionf forearmWorld = new Quaternionf().rotationTo(new Vector3f(0, 1, 0), new Vector3f(wrist).sub(elbow).normalize());
        Quaternionf forearm = new Quaternionf(upper).conjugate().mul(forearmWorld);
        // The hand follows the head's orientation, turned by a fixed amount about X plus a small
        // tremor wobble.
        Quaternionf handWorld = relativeHead.getUnnormalizedRotation(new Quaternionf()).normalize()
                .rotateX(3.2615926f + tremor * .015f);
        Quaternionf hand = new Quaternionf(forearmWorld).conjugate().mul(handWorld);
        blendRotation(p, side + "_upper_arm", upper, weight);
        blendRotation(p, side + "_forearm", forearm, weight);
        blendRotation(p, side + "_hand", hand, weight);
    }

    /**
     * A missing part counts as zero rotation. With weight 1 the result is the target, and with
     * weight 0 it is the existing rotation.
     */
    private static void blendRotation(Map<String, Part> p, String name, Quaternionf target, float weight) {
        Part a = p.getOrDefault(name, Part.ZERO);
        Quaternionf from = new Quaternionf().rotationZYX(a.rz(), a.ry(), a.rx());
        Matrix3f m = new Matrix3f().rotation(from.slerp(target, weight));
        // Clamping guards `asin` against rounding just past ±1, which would give NaN.
        float y = (float) Math.asin(Math.max(-1f, Math.min(1f, -m.m02())));
        float x = (float) Math.atan2(m.m12(), m.m22());
        float z = (float) Math.atan2(m.m01(), m.m00());
        // The extracted angles match the Z-Y-X order used to build `from`, and writing through
        // `rot` clears any offset or scale on that part.
        rot(p, name, x, y, z);
    }

    /** Adds the attack swing on top of the current arm rotations, stronger on the right side. */
    public static void strike(Map<String, Part> pose, float progress) {
        // The swing follows half a sine wave: 0 at progress 0 and 1, peaking at 1 at progress 0.5.
        float swing = (float) Math.sin(Math.PI * Math.max(0f, Math.min(1f, progress)));
        for (String side : new String[]{"left", "right"}) {
            float strength = side.equals("right") ? 1f : .42f;
            // Arm, forearm and hand parts must already be in the map, which only holds when the
            // pose was sampled with limbs.
            Part arm = pose.get(side + "_upper_arm");
            rot(pose, side + "_upper_arm", arm.rx() - swing * 1.05f * strength, arm.ry(), arm.rz());
            Part forearm = pose.get(side + "_forearm");
            Part hand = pose.get(side + "_hand");
            rot(pose, side + "_forearm", forearm.rx() - swing * 0.65f * strength, forearm.ry(), forearm.rz());
            // The hand swings by the same amount on both sides, while the upper arm and forearm
            // are scaled by side strength.
            rot(pose, side + "_hand", hand.rx() + swing * 0.40f, hand.ry(), hand.rz());
        }
    }
}
