// Stand-in for the game's Fluid class: a fluid type (empty, water, lava) with its default state and tag membership.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Fluid {
    private final String name;
    private final boolean source;
    private final FluidState defaultState;

    protected Fluid(String name, boolean source) {
        this.name = name;
        this.source = source;
        this.defaultState = new FluidState(this);
    }

    public String name() {
        return name;
    }

    // defaultFluidState
    public final FluidState m_76145_() {
        return defaultState;
    }

    // isSource
    public boolean m_7444_(FluidState state) {
        return source;
    }

    // getAmount
    public int m_7430_(FluidState state) {
        // Every flowing state gives 7 here; the game gives a flowing state's own level value.
        return this == Fluids.f_76191_ ? 0 : source ? 8 : 7;
    }

    // isSame
    public boolean m_6212_(Fluid other) {
        return other == this || (other != null && this instanceof FlowingFluid a && other instanceof FlowingFluid b && a.m_5615_() == b.m_5615_());
    }

    // is(TagKey): membership by this fluid's registry id
    public boolean m_205067_(TagKey<Fluid> tag) {
        return tag.contains(this);
    }

    // the block form of this fluid
    public BlockState legacyBlock() {
        // Always the block's default state, with no level taken from the fluid state as the game's
        // fluids set.
        if (this == Fluids.f_76193_ || this == Fluids.f_76192_) {
            return Blocks.f_49990_.m_49966_();
        }
        if (this == Fluids.f_76195_ || this == Fluids.f_76194_) {
            return Blocks.f_49991_.m_49966_();
        }
        return Blocks.f_50016_.m_49966_();
    }

    @Override
    public String toString() {
        return "Fluid{" + name + "}";
    }
}
