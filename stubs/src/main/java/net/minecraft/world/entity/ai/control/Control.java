// Stand-in for the game's Control interface: marker for mob controls.
package net.minecraft.world.entity.ai.control;

public interface Control {
    default float m_24991_(float current, float target, float maxStep) { // rotlerp
        float diff = net.minecraft.util.Mth.m_14177_(target - current);
        if (diff > maxStep) {
            diff = maxStep;
        }
        if (diff < -maxStep) {
            diff = -maxStep;
        }
        float result = current + diff;
        if (result < 0.0F) {
            result += 360.0F;
        } else if (result > 360.0F) {
            result -= 360.0F;
        }
        return result;
    }
}
