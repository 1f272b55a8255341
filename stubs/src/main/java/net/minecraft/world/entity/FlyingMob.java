// Stand-in for the game's FlyingMob class: a mob without gravity or fall damage that flies with air friction.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public abstract class FlyingMob extends net.minecraft.world.entity.Mob {
    protected FlyingMob(EntityType<? extends FlyingMob> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    protected void m_7840_(double y, boolean onGround, BlockState state, BlockPos pos) {
    }

    @Override
    public void m_7023_(Vec3 input) {
        if (m_20069_()) {
            m_19920_(0.02F, input);
            m_6478_(MoverType.SELF, m_20184_());
            m_20256_(m_20184_().m_82490_(0.8D));
        } else {
            // Ground friction is fixed here (0.546 = 0.6 × 0.91), where the game reads the block
            // below; lava gets no branch of its own.
            float friction = m_20096_() ? 0.546F : 0.91F;
            float accel = m_20096_() ? 0.1F * (0.16277136F / (friction * friction * friction)) : 0.02F;
            m_19920_(accel, input);
            m_6478_(MoverType.SELF, m_20184_());
            m_20256_(m_20184_().m_82490_(friction));
        }
    }

    @Override
    public boolean m_6147_() {
        return false;
    }
}
