// Stand-in for the game's Camera class: position and angles taken from the camera entity each frame.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private boolean initialized;
    private BlockGetter level;
    private Entity entity;
    private Vec3 position = Vec3.f_82478_;
    private float xRot;
    private float yRot;
    private boolean detached;
    private final Quaternionf rotation = new Quaternionf();

    // setup(level, entity, detached, mirrored, partialTick)
    public void m_90575_(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.initialized = true;
        this.level = level;
        this.entity = entity;
        this.detached = detached;
        // A null entity returns here and keeps the previous position and rotation, whereas the
        // game's setup reads the entity's rotation at once and would throw.
        if (entity == null) return;
        float yaw = entity.f_19859_ + (entity.m_146908_() - entity.f_19859_) * partialTick;
        float pitch = entity.f_19860_ + (entity.m_146909_() - entity.f_19860_) * partialTick;
        if (mirrored) {
            yaw += 180.0F;
            pitch = -pitch;
        }
        setRotation(yaw, pitch);
        Vec3 eye = entity.m_20299_(partialTick);
        if (detached) {
            // Third person: 4 blocks behind the look direction (no collision, nothing is drawn).
            Vector3f look = new Vector3f(0.0F, 0.0F, 1.0F).rotate(rotation);
            eye = new Vec3(eye.f_82479_ - look.x() * 4.0, eye.f_82480_ - look.y() * 4.0, eye.f_82481_ - look.z() * 4.0);
        }
        this.position = eye;
    }

    /**
     * This and setPosition are public in this stub, while the game's Camera keeps both protected.
     */
    public void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        this.rotation.rotationYXZ(-yRot * ((float) Math.PI / 180F), xRot * ((float) Math.PI / 180F), 0.0F);
    }

    public void setPosition(Vec3 position) {
        this.position = position;
    }

    // getPosition
    public Vec3 m_90583_() {
        return position;
    }

    // getXRot
    public float m_90589_() {
        return xRot;
    }

    // getYRot
    public float m_90590_() {
        return yRot;
    }

    // rotation
    public Quaternionf m_253121_() {
        return rotation;
    }

    // getEntity
    public Entity m_90592_() {
        return entity;
    }

    // isInitialized
    public boolean m_90593_() {
        return initialized;
    }

    // isDetached
    public boolean m_90594_() {
        return detached;
    }

    public BlockGetter level() {
        return level;
    }
}
