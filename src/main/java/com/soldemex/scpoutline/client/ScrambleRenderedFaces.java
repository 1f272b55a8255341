/*
 * Collects, per entity id, the screen-space box of its face as {minX, minY, maxX, maxY} in a
 * static map that lasts until beginFrame clears it. captureShyGuyBone projects the camera-facing
 * north quads of a GeckoLib bone and widens any box already stored for that entity. capture walks
 * a model tree, projects the front corners of named face cubes and replaces the entry. Both
 * project through ScreenProjection with the current projection matrix times the part's pose. get
 * returns null for an id with nothing captured since the last beginFrame.
 */
package com.soldemex.scpoutline.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.Direction;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;
import software.bernie.geckolib.util.RenderUtils;

public final class ScrambleRenderedFaces {
    private static final Map<Integer, int[]> FACES = new HashMap<>();

    private ScrambleRenderedFaces() {
    }

    public static void beginFrame() {
        FACES.clear();
    }

    public static int[] get(int entityId) {
        return FACES.get(entityId);
    }

    /**
     * Each cube's pivot and rotation are applied inside a bracket that closes at the end of the
     * cube loop, so they do not carry into the next cube.
     */
    public static void captureShyGuyBone(int entityId, GeoBone bone, PoseStack pose) {
        Window window = Minecraft.m_91087_().m_91268_();
        for (GeoCube cube : bone.getCubes()) {
            pose.m_85836_();
            RenderUtils.translateToPivotPoint(pose, cube);
            RenderUtils.rotateMatrixAroundCube(pose, cube);
            RenderUtils.translateAwayFromPivotPoint(pose, cube);
            for (GeoQuad quad : cube.quads()) {
                if (quad == null || quad.direction() != Direction.NORTH) continue;
                // The quad centre is the mean of its vertices moved into view space; a
                // non-negative dot with the transformed normal means the quad faces away from or
                // edge-on to the camera, so it is skipped.
                Vector3f center = new Vector3f();
                for (GeoVertex vertex : quad.vertices()) center.add(vertex.position());
                center.div(quad.vertices().length);
                pose.m_85850_().m_252922_().transformPosition(center);
                Vector3f normal = pose.m_85850_().m_252943_().transform(new Vector3f(quad.normal()));
                if (center.dot(normal) >= 0) continue;

                Matrix4f projection = new Matrix4f(RenderSystem.getProjectionMatrix()).mul(pose.m_85850_().m_252922_());
                for (GeoVertex vertex : quad.vertices()) {
                    Vector3f point = vertex.position();
                    int[] projected = ScreenProjection.project(projection,
                            point.x, point.y, point.z, window.m_85445_(), window.m_85446_());
                    if (projected == null) continue;
                    // The first projected vertex seeds the box, so later vertices, and later bones
                    // of the same entity, only widen it.
                    int[] bounds = FACES.computeIfAbsent(entityId,
                            key -> new int[]{projected[0], projected[1], projected[0], projected[1]});
                    bounds[0] = Math.min(bounds[0], projected[0]);
                    bounds[1] = Math.min(bounds[1], projected[1]);
                    bounds[2] = Math.max(bounds[2], projected[0]);
                    bounds[3] = Math.max(bounds[3], projected[1]);
                }
            }
            pose.m_85849_();
        }
    }

    public static void capture(int entityId, ModelPart root, ModelPart head, PoseStack stack) {
        if (head == null) return;
        Window window = Minecraft.m_91087_().m_91268_();
        int width = window.m_85445_();
        int height = window.m_85446_();
        // Extreme sentinels let the first projected corner set the box; found keeps a box that
        // stayed at the sentinels from being stored when no corner projects.
        int[] bounds = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
        boolean[] found = {false};

        stack.m_85836_();
        // Only cube_0 of parts whose path ends in face, jaw_face or mouth_inner is used.
        root.m_171309_(stack, (pose, path, index, cube) -> {
            if (!(path.endsWith("/face/cube_0")
                    || path.endsWith("/jaw_face/cube_0")
                    || path.endsWith("/mouth_inner/cube_0"))) return;

            // Project only face cubes whose front side points towards the camera.
            Vector3f center = pose.m_252922_().transformPosition(new Vector3f(
                    (cube.f_104335_ + cube.f_104338_) / 32.0F,
                    (cube.f_104336_ + cube.f_104339_) / 32.0F,
                    cube.f_104337_ / 16.0F));
            Vector3f normal = pose.m_252922_().transformDirection(new Vector3f(0.0F, 0.0F, -1.0F));
            if (center.dot(normal) >= 0) return;

            Matrix4f transform = new Matrix4f(RenderSystem.getProjectionMatrix()).mul(pose.m_252922_());
            // Bits 0 and 1 of i choose between the two x fields and the two y fields, giving the
            // four corners of the front rectangle at one z.
            for (int i = 0; i < 4; i++) {
                int[] projected = ScreenProjection.project(transform,
                        ((i & 1) == 0 ? cube.f_104335_ : cube.f_104338_) / 16.0D,
                        ((i & 2) == 0 ? cube.f_104336_ : cube.f_104339_) / 16.0D,
                        cube.f_104337_ / 16.0D,
                        width, height);
                if (projected == null) continue;
                bounds[0] = Math.min(bounds[0], projected[0]);
                bounds[1] = Math.min(bounds[1], projected[1]);
                bounds[2] = Math.max(bounds[2], projected[0]);
                bounds[3] = Math.max(bounds[3], projected[1]);
                found[0] = true;
            }
        });
        stack.m_85849_();
        // put replaces any box captureShyGuyBone stored earlier for this id.
        if (found[0]) FACES.put(entityId, bounds);
    }
}
