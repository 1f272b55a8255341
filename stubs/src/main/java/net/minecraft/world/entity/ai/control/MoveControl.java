// Stand-in for the game's MoveControl class: turns the mob toward a wanted position and walks it there at the wanted speed (or strafes).
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl implements Control {
    public enum Operation {
        WAIT,
        MOVE_TO,
        STRAFE,
        JUMPING
    }

    protected final Mob f_24974_; // mob
    protected double f_24975_; // wantedX
    protected double f_24976_; // wantedY
    protected double f_24977_; // wantedZ
    protected double f_24978_; // speedModifier
    protected float f_24979_; // strafeForwards
    protected float f_24980_; // strafeRight
    protected Operation f_24981_ = Operation.WAIT; // operation

    public MoveControl(Mob mob) {
        this.f_24974_ = mob;
    }

    public boolean m_24995_() { // hasWanted
        return f_24981_ == Operation.MOVE_TO;
    }

    public double m_24999_() { // getSpeedModifier
        return f_24978_;
    }

    public double m_25000_() { // getWantedX
        return f_24975_;
    }

    public double m_25001_() { // getWantedY
        return f_24976_;
    }

    public double m_25002_() { // getWantedZ
        return f_24977_;
    }

    public void m_6849_(double x, double y, double z, double speed) { // setWantedPosition
        this.f_24975_ = x;
        this.f_24976_ = y;
        this.f_24977_ = z;
        this.f_24978_ = speed;
        if (f_24981_ != Operation.JUMPING) {
            this.f_24981_ = Operation.MOVE_TO;
        }
    }

    public void m_24988_(float forward, float right) { // strafe
        this.f_24981_ = Operation.STRAFE;
        this.f_24979_ = forward;
        this.f_24980_ = right;
        this.f_24978_ = 0.25D;
    }

    public void m_8126_() { // tick
        if (f_24981_ == Operation.STRAFE) {
            float speed = (float) (f_24978_ * f_24974_.m_21133_(Attributes.f_22279_));
            float forward = f_24979_;
            float right = f_24980_;
            float length = Mth.m_14116_(forward * forward + right * right);
            if (length < 1.0F) {
                length = 1.0F;
            }
            length = speed / length;
            // The game also checks that the ground the strafe heads for is walkable, and falls
            // back to moving straight forward when it is not. This stub never does.
            f_24974_.m_7910_(speed);
            f_24974_.m_21564_(forward * length);
            f_24974_.m_21570_(right * length);
            this.f_24981_ = Operation.WAIT;
        } else if (f_24981_ == Operation.MOVE_TO) {
            this.f_24981_ = Operation.WAIT;
            double dx = f_24975_ - f_24974_.m_20185_();
            double dz = f_24977_ - f_24974_.m_20189_();
            double dy = f_24976_ - f_24974_.m_20186_();
            double distSqr = dx * dx + dy * dy + dz * dz;
            if (distSqr < 2.5E-7D) {
                f_24974_.m_21564_(0.0F);
                return;
            }
            float yaw = (float) (Mth.m_14136_(dz, dx) * (180F / Math.PI)) - 90.0F;
            f_24974_.m_146922_(m_24991_(f_24974_.m_146908_(), yaw, 90.0F));
            f_24974_.m_7910_((float) (f_24978_ * f_24974_.m_21133_(Attributes.f_22279_)));
            // The game also jumps when the mob stands inside a block's collision shape below its
            // top, except for doors and fences. This stub has no such check.
            if (dy > f_24974_.maxUpStep && dx * dx + dz * dz < Math.max(1.0F, f_24974_.m_20205_())) {
                f_24974_.m_21569_().m_24901_();
                this.f_24981_ = Operation.JUMPING;
            } else if (f_24974_.f_19862_ && f_24974_.m_20096_()) {
                f_24974_.m_21569_().m_24901_();
            }
        } else if (f_24981_ == Operation.JUMPING) {
            f_24974_.m_7910_((float) (f_24978_ * f_24974_.m_21133_(Attributes.f_22279_)));
            if (f_24974_.m_20096_()) {
                this.f_24981_ = Operation.WAIT;
            }
        } else {
            f_24974_.m_21564_(0.0F);
        }
    }
}
