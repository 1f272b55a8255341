// Stand-in for the game's VoxelShape class: a shape kept as a list of boxes in block-local coordinates.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) {
        this.boxes = Collections.unmodifiableList(new ArrayList<>(boxes));
    }

    public List<AABB> m_83299_() { return boxes; }   // toAabbs
    public boolean m_83281_() { return boxes.isEmpty(); }   // isEmpty

    // bounds: the box around every part
    public AABB m_83215_() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB b = boxes.get(0);
        for (AABB box : boxes) b = b.m_82367_(box);
        return b;
    }
    public double m_83288_(Direction.Axis a) { return boxes.isEmpty() ? Double.POSITIVE_INFINITY : m_83215_().m_82340_(a); }   // min
    public double m_83297_(Direction.Axis a) { return boxes.isEmpty() ? Double.NEGATIVE_INFINITY : m_83215_().m_82374_(a); }   // max

    public VoxelShape m_83216_(double x, double y, double z) {   // move
        List<AABB> moved = new ArrayList<>(boxes.size());
        for (AABB b : boxes) moved.add(b.m_82386_(x, y, z));
        return new VoxelShape(moved);
    }
    /**
     * Returns the shape unchanged; the game's optimize rebuilds it with touching boxes merged.
     */
    public VoxelShape m_83296_() { return this; }   // optimize

    // clip(from, to, pos): the ray against this shape placed at pos; a start inside counts as an inside hit
    public BlockHitResult m_83220_(Vec3 from, Vec3 to, BlockPos pos) {
        if (boxes.isEmpty()) return null;
        Vec3 d = to.m_82546_(from);
        if (d.m_82556_() < 1.0E-7) return null;
        Vec3 probe = from.m_82549_(d.m_82490_(0.001));
        for (AABB b : boxes) {
            if (b.m_82338_(pos).m_82390_(probe)) {
                return new BlockHitResult(probe, Direction.m_122366_((float) d.f_82479_, (float) d.f_82480_, (float) d.f_82481_).m_122424_(), pos, true);
            }
        }
        return AABB.m_82342_(boxes, from, to, pos);
    }

    @Override public String toString() { return "VoxelShape" + boxes; }
}
