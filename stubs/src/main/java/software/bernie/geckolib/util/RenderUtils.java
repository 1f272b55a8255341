// Stand-in for the animation library's RenderUtils class: pose-stack moves around a cube's pivot and rotation.
package software.bernie.geckolib.util;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;

public class RenderUtils {
    public static void translateToPivotPoint(PoseStack poseStack, GeoCube cube) {
        Vec3 pivot = cube.pivot();
        poseStack.m_252880_((float) pivot.f_82479_ / 16f, (float) pivot.f_82480_ / 16f, (float) pivot.f_82481_ / 16f);
    }

    public static void translateAwayFromPivotPoint(PoseStack poseStack, GeoCube cube) {
        Vec3 pivot = cube.pivot();
        poseStack.m_252880_((float) -pivot.f_82479_ / 16f, (float) -pivot.f_82480_ / 16f, (float) -pivot.f_82481_ / 16f);
    }

    public static void rotateMatrixAroundCube(PoseStack poseStack, GeoCube cube) {
        Vec3 rotation = cube.rotation();
        poseStack.m_252781_(new Quaternionf().rotationXYZ(0, 0, (float) rotation.f_82481_));
        poseStack.m_252781_(new Quaternionf().rotationXYZ(0, (float) rotation.f_82480_, 0));
        poseStack.m_252781_(new Quaternionf().rotationXYZ((float) rotation.f_82479_, 0, 0));
    }

    public static void translateToPivotPoint(PoseStack poseStack, GeoBone bone) {
        poseStack.m_252880_(bone.getPivotX() / 16f, bone.getPivotY() / 16f, bone.getPivotZ() / 16f);
    }

    public static void translateAwayFromPivotPoint(PoseStack poseStack, GeoBone bone) {
        poseStack.m_252880_(-bone.getPivotX() / 16f, -bone.getPivotY() / 16f, -bone.getPivotZ() / 16f);
    }

    public static void rotateMatrixAroundBone(PoseStack poseStack, GeoBone bone) {
        if (bone.getRotZ() != 0) poseStack.m_252781_(new Quaternionf().rotationZ(bone.getRotZ()));
        if (bone.getRotY() != 0) poseStack.m_252781_(new Quaternionf().rotationY(bone.getRotY()));
        if (bone.getRotX() != 0) poseStack.m_252781_(new Quaternionf().rotationX(bone.getRotX()));
    }
}
