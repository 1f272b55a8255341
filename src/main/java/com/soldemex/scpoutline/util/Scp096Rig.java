/*
 * Loads a bone hierarchy from a bundled geometry JSON once, when the class initializes, and builds
 * per-bone transforms from it. Bones are kept in file order, and three named bones also yield a
 * flat face rectangle taken from their first cube. matrix() follows parent links up to the root
 * and then applies each bone's pivot offset, rotation and pose layer on the way back down. A
 * missing or malformed resource throws ExceptionInInitializerError, so any later use of the class
 * fails.
 */
package com.soldemex.scpoutline.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix4f;

public final class Scp096Rig {
    /**
     * Pivot values are in model units; rotations are stored in radians, with the Y angle's sign
     * flipped from the file value.
     */
    public record Bone(String name, String parent, float x, float y, float z, float rx, float ry, float rz) {}
    /**
     * The origin is the cube's far corner, mirrored on X and Y and made relative to the bone
     * pivot; width and height are the cube's X and Y sizes.
     */
    public record Surface(String bone, float x, float y, float z, float width, float height) {}
    public static final Map<String, Bone> BONES;
    public static final List<Surface> FACES;

    static {
        var bones = new LinkedHashMap<String, Bone>();
        var faces = new ArrayList<Surface>();
        String resource = "/assets/scpoutline/geo/scp096_anatomical.geo.json";
        try (InputStream stream = Scp096Rig.class.getResourceAsStream(resource)) {
            if (stream == null) throw new IllegalStateException("Missing authored SCP-096 rig");
            JsonObject geometry = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
            for (JsonElement item : geometry.getAsJsonArray("bones")) {
                JsonObject b = item.getAsJsonObject();
                JsonArray p = b.getAsJsonArray("pivot");
                JsonArray r = b.getAsJsonArray("rotation");
                String name = b.get("name").getAsString();
                // A bone with no "parent" key gets null and is treated as a root; a missing
                // rotation array gives zero on all three axes.
                Bone bone = new Bone(name, b.has("parent") ? b.get("parent").getAsString() : null,
                        p.get(0).getAsFloat(), p.get(1).getAsFloat(), p.get(2).getAsFloat(),
                        r == null ? 0 : (float) Math.toRadians(r.get(0).getAsFloat()),
                        r == null ? 0 : -(float) Math.toRadians(r.get(1).getAsFloat()),
                        r == null ? 0 : (float) Math.toRadians(r.get(2).getAsFloat()));
                bones.put(name, bone);
                // Only these three bones produce a Surface, and only from their first cube, so
                // each of them must declare a cube. For example, origin (-4, 20, -5), size (8, 6,
                // 0) and pivot (0, 24, 0) give x = -(-4+8)+0 = -4, y = -(20+6)+24 = -2 and z = -5.
                if (name.equals("face") || name.equals("jaw_face") || name.equals("mouth_inner")) {
                    JsonObject cube = b.getAsJsonArray("cubes").get(0).getAsJsonObject();
                    JsonArray o = cube.getAsJsonArray("origin"), s = cube.getAsJsonArray("size");
                    // Anchor the authored face volume to its matching bone.
                    faces.add(new Surface(name, -(o.get(0).getAsFloat() + s.get(0).getAsFloat()) + bone.x(),
                            -(o.get(1).getAsFloat() + s.get(1).getAsFloat()) + bone.y(),
                            o.get(2).getAsFloat() - bone.z(), s.get(0).getAsFloat(), s.get(1).getAsFloat()));
                }
            }
        } catch (Exception e) { throw new ExceptionInInitializerError(e); }
        // The LinkedHashMap keeps the bones in the file's order behind the read-only view.
        BONES = Collections.unmodifiableMap(bones);
        FACES = List.copyOf(faces);
    }

    private Scp096Rig() {}

    /**
     * The recursion builds the parent's matrix first, so a child inherits its parent's
     * translation, rotation and pose scale. A root translates by (-x, 24-y, z); a child translates
     * by the difference between its own pivot and its parent's. For example, a child at pivot y 30
     * under a root at y 24 moves -6 on Y. A parent name that is not in BONES is handled as a root.
     */
    public static Matrix4f matrix(String name, Map<String, Scp096Pose.Part> pose) {
        Bone b = BONES.get(name);
        if (b == null) throw new IllegalArgumentException("Unknown 096 bone: " + name);
        Bone p = b.parent() == null ? null : BONES.get(b.parent());
        Matrix4f m = p == null ? new Matrix4f() : matrix(p.name(), pose);
        // A bone with no entry in the pose uses Scp096Pose.Part.ZERO for its offsets and scale.
        Scp096Pose.Part a = pose.getOrDefault(name, Scp096Pose.Part.ZERO);
        return m.translate((p == null ? 0 : p.x()) - b.x() + a.x(),
                        (p == null ? 24 : p.y()) - b.y() + a.y(),
                        b.z() - (p == null ? 0 : p.z()) + a.z())
                .rotateZYX(b.rz() + a.rz(), b.ry() + a.ry(), b.rx() + a.rx())
                .scale(a.sx(), a.sy(), a.sz());
    }
}
