// Stand-in for the game's FluidState class: the fluid held in a block position (type, source, amount).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Carries no properties such as level or falling, unlike the game's FluidState, so all states of
 * one fluid act alike.
 */
public class FluidState {
    private final Fluid type;

    public FluidState(Fluid type) {
        this.type = type;
    }

    // getType
    public Fluid m_76152_() {
        return type;
    }

    // isEmpty
    public boolean m_76178_() {
        return type == Fluids.f_76191_;
    }

    // isSource
    public boolean m_76170_() {
        return type.m_7444_(this);
    }

    // getAmount
    public int m_76186_() {
        return type.m_7430_(this);
    }

    // getOwnHeight
    public float m_76182_() {
        return m_76186_() / 9.0F;
    }

    // is(TagKey)
    public boolean m_205070_(TagKey<Fluid> tag) {
        return type.m_205067_(tag);
    }

    // is(Fluid)
    public boolean m_192917_(Fluid fluid) {
        return type == fluid;
    }

    // createLegacyBlock
    public BlockState m_76188_() {
        return type.legacyBlock();
    }

    @Override
    public String toString() {
        return "FluidState{" + type.name() + "}";
    }
}
