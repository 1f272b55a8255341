// Stand-in for the game's Fluids class: the vanilla fluid types and their fluid tags.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Fluids {
    public static final Fluid f_76191_ = new Fluid("empty", false);                                                     // EMPTY
    public static final FlowingFluid f_76193_ = new FlowingFluid("water", true, () -> Fluids.f_76193_, () -> Fluids.f_76192_);          // WATER
    public static final FlowingFluid f_76192_ = new FlowingFluid("flowing_water", false, () -> Fluids.f_76193_, () -> Fluids.f_76192_); // FLOWING_WATER
    public static final FlowingFluid f_76195_ = new FlowingFluid("lava", true, () -> Fluids.f_76195_, () -> Fluids.f_76194_);           // LAVA
    public static final FlowingFluid f_76194_ = new FlowingFluid("flowing_lava", false, () -> Fluids.f_76195_, () -> Fluids.f_76194_);  // FLOWING_LAVA

    static {
        // Registers each source fluid before its flowing form, unlike the game, which registers
        // flowing_water before water and flowing_lava before lava, so raw registry ids differ.
        register("empty", f_76191_);
        register("water", f_76193_);
        register("flowing_water", f_76192_);
        register("lava", f_76195_);
        register("flowing_lava", f_76194_);
    }

    private static void register(String id, Fluid fluid) {
        Registry.m_122965_(BuiltInRegistries.f_257020_, new ResourceLocation("minecraft", id), fluid);
    }
}
