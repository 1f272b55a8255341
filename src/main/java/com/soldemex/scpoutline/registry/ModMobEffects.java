/*
 * Registers four SCP status effects in the scpoutline namespace through one DeferredRegister. Each
 * effect is built by its class's no-argument constructor reference only when registration fires,
 * and other code reads it through the matching static handle.
 */
package com.soldemex.scpoutline.registry;

import com.soldemex.scpoutline.effect.Scp009ContaminationEffect;
import com.soldemex.scpoutline.effect.Scp049InfectionEffect;
import com.soldemex.scpoutline.effect.Scp771ParalysisEffect;
import com.soldemex.scpoutline.effect.Scp966InsomniaEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

// SCP status effect registration.
public class ModMobEffects {
    /**
     * Never instantiated; the class only carries static handles.
     */
    private ModMobEffects() {
    }

    /**
     * Declared before the handles so it is already set when their static initializers call
     * register.
     */
    public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "scpoutline");

    /**
     * Handles are typed as plain MobEffect, so callers needing subclass members must cast the
     * value they get.
     */
    public static final RegistryObject<MobEffect> SCP049_INFECTION = MOB_EFFECTS.register("scp049_infection", Scp049InfectionEffect::new);

    public static final RegistryObject<MobEffect> SCP009_CONTAMINATION = MOB_EFFECTS.register("scp009_contamination", Scp009ContaminationEffect::new);

    public static final RegistryObject<MobEffect> SCP771_PARALYSIS = MOB_EFFECTS.register("scp771_paralysis", Scp771ParalysisEffect::new);

    public static final RegistryObject<MobEffect> SCP966_INSOMNIA = MOB_EFFECTS.register("scp966_insomnia", Scp966InsomniaEffect::new);
}
