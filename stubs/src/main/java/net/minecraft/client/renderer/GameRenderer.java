// Stand-in for the game's GameRenderer class: the main camera, post effect and a level pass that posts the render events and runs entity renderers (draws nothing).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class GameRenderer {
    private static final ShaderInstance POSITION_TEX = new ShaderInstance("position_tex");
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private PostChain postEffect;
    /**
     * This flag is only stored and read back, and no hand pass runs; the game draws the held item
     * when it is true.
     */
    private boolean renderHand = true;
    private int renderTick;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // getMainCamera
    public Camera m_109153_() {
        return mainCamera;
    }

    // getMinecraft
    public Minecraft m_109163_() {
        return minecraft;
    }

    // currentEffect
    public PostChain m_109149_() {
        return postEffect;
    }

    // loadEffect
    public void m_109128_(ResourceLocation location) {
        if (postEffect != null) postEffect.close();
        this.postEffect = new PostChain(location.toString());
        postEffect.m_110025_(minecraft.m_91268_().m_85441_(), minecraft.m_91268_().m_85442_());
    }

    // shutdownEffect
    public void m_109086_() {
        if (postEffect != null) postEffect.close();
        this.postEffect = null;
    }

    // setRenderHand
    public void m_172736_(boolean renderHand) {
        this.renderHand = renderHand;
    }

    public boolean isRenderingHand() {
        return renderHand;
    }

    // getPositionTexShader
    public static ShaderInstance m_172817_() {
        return POSITION_TEX;
    }

    // getPositionColorShader
    public static ShaderInstance m_172811_() {
        return POSITION_COLOR;
    }

    // getProjectionMatrix(fov)
    public Matrix4f m_253088_(double fov) {
        float aspect = (float) minecraft.m_91268_().m_85441_() / Math.max(1, minecraft.m_91268_().m_85442_());
        // The far plane is fixed at 1024, where the game uses the render distance in blocks times
        // 4.
        return new Matrix4f().perspective((float) Math.toRadians(fov), aspect, 0.05F, 256.0F * 4.0F);
    }

    /**
     * pick(partialTick): what the camera entity looks at, into the client's hit result. Blocks within the
     * pick range (4.5, creative 5) by clipping the level; entities on the ray win when nearer, but beyond 3
     * blocks (survival) an entity hit becomes a miss, as in the game.
     */
    public void m_109087_(float partialTick) {
        Entity camera = minecraft.m_91288_();
        if (camera == null || minecraft.f_91073_ == null) return;
        boolean creative = minecraft.f_91074_ != null && minecraft.f_91074_.m_7500_();
        double range = creative ? 5.0D : 4.5D;
        Vec3 eye = camera.m_20299_(partialTick);
        Vec3 view = camera.m_20252_(partialTick);
        Vec3 end = eye.m_82549_(view.m_82490_(range));
        HitResult hit = minecraft.f_91073_.m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, camera));
        double best = hit.m_6662_() != HitResult.Type.MISS ? hit.m_82450_().m_82557_(eye) : range * range;
        Entity found = null;
        Vec3 foundAt = null;
        AABB sweep = camera.m_20191_().m_82369_(view.m_82490_(range)).m_82377_(1.0D, 1.0D, 1.0D);
        for (Entity entity : minecraft.f_91073_.m_6249_(camera, sweep, e -> !e.m_5833_() && e.m_6087_())) {
            AABB box = entity.m_20191_();
            if (box.m_82390_(eye)) {
                found = entity;
                foundAt = eye;
                best = 0.0D;
                continue;
            }
            java.util.Optional<Vec3> at = box.m_82371_(eye, end);
            if (at.isPresent() && at.get().m_82557_(eye) < best) {
                best = at.get().m_82557_(eye);
                found = entity;
                foundAt = at.get();
            }
        }
        if (found != null) {
            if (!creative && best > 9.0D) {
                minecraft.f_91077_ = BlockHitResult.m_82426_(foundAt, Direction.m_122372_(-view.f_82479_, -view.f_82480_, -view.f_82481_), BlockPos.m_274446_(foundAt));
            } else {
                minecraft.f_91077_ = new EntityHitResult(found, foundAt);
            }
        } else {
            minecraft.f_91077_ = hit;
        }
    }

    /**
     * renderLevel(partialTick, nanoTime, poseStack): sets up the camera from the camera entity, posts
     * ViewportEvent.ComputeCameraAngles, the projection and view matrices, then the RenderLevelStageEvent
     * stages (entities between them go through their renderers). Nothing is drawn.
     */
    public void m_109089_(float partialTick, long nanoTime, PoseStack poseStack) {
        Entity cameraEntity = minecraft.m_91288_() != null ? minecraft.m_91288_() : minecraft.f_91074_;
        if (cameraEntity == null || minecraft.f_91073_ == null) return;
        // Unlike the game's renderLevel, this does not call pick first, so the hit result stays as
        // the last caller left it.
        renderTick++;
        mainCamera.m_90575_(minecraft.f_91073_, cameraEntity, !minecraft.f_91066_.m_92176_().m_90612_(),
                minecraft.f_91066_.m_92176_().m_90613_(), partialTick);
        // Roll starts at 0 and no hurt or view bobbing is applied before the event, unlike the
        // game.
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(this, mainCamera, partialTick,
                mainCamera.m_90590_(), mainCamera.m_90589_(), 0.0F);
        MinecraftForge.EVENT_BUS.post(angles);
        mainCamera.setRotation(angles.getYaw(), angles.getPitch());
        poseStack.m_252781_(new Quaternionf().rotationZ(angles.getRoll() * ((float) Math.PI / 180F)));
        poseStack.m_252781_(new Quaternionf().rotationX(mainCamera.m_90589_() * ((float) Math.PI / 180F)));
        poseStack.m_252781_(new Quaternionf().rotationY((mainCamera.m_90590_() + 180.0F) * ((float) Math.PI / 180F)));

        // The fov option goes in as it is; the game's getFov also applies the FOV modifier and
        // ViewportEvent.ComputeFov.
        Matrix4f projection = m_253088_(minecraft.f_91066_.m_231837_().m_231551_());
        RenderSystem.setProjectionMatrix(projection);
        Frustum frustum = new Frustum(poseStack.m_85850_().m_252922_(), projection);
        Vec3 cam = mainCamera.m_90583_();
        frustum.m_113002_(cam.f_82479_, cam.f_82480_, cam.f_82481_);

        // Only six of Forge's stages are posted; the cutout, block entity, translucent and
        // tripwire stages never fire here.
        postStage(RenderLevelStageEvent.Stage.AFTER_SKY, poseStack, projection, partialTick, frustum);
        postStage(RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS, poseStack, projection, partialTick, frustum);
        EntityRenderDispatcher dispatcher = minecraft.m_91290_();
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        for (Entity entity : minecraft.f_91073_.m_104735_()) {
            if (entity == cameraEntity && !mainCamera.m_90594_()) continue;
            if (!dispatcher.m_114397_(entity, frustum, cam.f_82479_, cam.f_82480_, cam.f_82481_)) continue;
            double x = entity.f_19854_ + (entity.m_20185_() - entity.f_19854_) * partialTick - cam.f_82479_;
            double y = entity.f_19855_ + (entity.m_20186_() - entity.f_19855_) * partialTick - cam.f_82480_;
            double z = entity.f_19856_ + (entity.m_20189_() - entity.f_19856_) * partialTick - cam.f_82481_;
            float yaw = entity.f_19859_ + (entity.m_146908_() - entity.f_19859_) * partialTick;
            dispatcher.m_114384_(entity, x, y, z, yaw, partialTick, poseStack, buffers, 15728880);
        }
        postStage(RenderLevelStageEvent.Stage.AFTER_ENTITIES, poseStack, projection, partialTick, frustum);
        postStage(RenderLevelStageEvent.Stage.AFTER_PARTICLES, poseStack, projection, partialTick, frustum);
        postStage(RenderLevelStageEvent.Stage.AFTER_WEATHER, poseStack, projection, partialTick, frustum);
        postStage(RenderLevelStageEvent.Stage.AFTER_LEVEL, poseStack, projection, partialTick, frustum);
    }

    private void postStage(RenderLevelStageEvent.Stage stage, PoseStack poseStack, Matrix4f projection, float partialTick, Frustum frustum) {
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, projection, renderTick, partialTick, mainCamera, frustum));
    }
}
