// Stand-in for the game's FlowingFluid class: a fluid with a source and a flowing form.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

/**
 * Has no spreading or ticking logic, unlike the game's abstract FlowingFluid.
 */
public class FlowingFluid extends Fluid {
    private final Supplier<FlowingFluid> sourceForm;
    private final Supplier<FlowingFluid> flowingForm;

    protected FlowingFluid(String name, boolean source, Supplier<FlowingFluid> sourceForm, Supplier<FlowingFluid> flowingForm) {
        super(name, source);
        this.sourceForm = sourceForm;
        this.flowingForm = flowingForm;
    }

    // getSource
    public FlowingFluid m_5615_() {
        return sourceForm.get();
    }

    // getFlowing
    public FlowingFluid m_5613_() {
        return flowingForm.get();
    }
}
