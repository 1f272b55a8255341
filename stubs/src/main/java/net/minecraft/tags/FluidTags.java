// Stand-in for the game's FluidTags class: water and lava tags with their vanilla fluids.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public class FluidTags {
    public static final TagKey<Fluid> f_13131_ = create("water").add("minecraft:water", "minecraft:flowing_water");   // WATER
    public static final TagKey<Fluid> f_13132_ = create("lava").add("minecraft:lava", "minecraft:flowing_lava");      // LAVA

    private static TagKey<Fluid> create(String name) {
        return TagKey.m_203882_(Registries.f_256808_, new ResourceLocation("minecraft", name));
    }
}
