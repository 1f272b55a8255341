// Stand-in for the game's Input class: the player's movement impulses for this tick.
package net.minecraft.client.player;

public class Input {
    public float f_108566_;   // leftImpulse
    public float f_108567_;   // forwardImpulse
    public boolean f_108568_; // up
    public boolean f_108569_; // down
    public boolean f_108570_; // left
    public boolean f_108571_; // right
    public boolean f_108572_; // jumping
    public boolean f_108573_; // shiftKeyDown

    // tick(isSneaking, sneakingSpeedMultiplier)
    public void m_214106_(boolean isSneaking, float sneakingSpeedMultiplier) {
    }

    // hasForwardImpulse
    public boolean m_108577_() {
        return f_108567_ > 1.0E-5F;
    }
}
