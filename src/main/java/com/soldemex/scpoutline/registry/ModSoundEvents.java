/*
 * Registers two sound events, SCP-096 ambience and startle, in the scpoutline namespace. Each
 * handle goes through the private register helper, which uses the same id as both registry name
 * and sound location.
 */
package com.soldemex.scpoutline.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSoundEvents {
    /**
     * Must stay above the handles, because their static initializers call register in textual
     * order.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "scpoutline");

    public static final RegistryObject<SoundEvent> SCP096_AMBIENCE =
            register("scp096_ambience");

    public static final RegistryObject<SoundEvent> SCP096_STARTLE =
            register("scp096_startle");

    private ModSoundEvents() {
    }

    /**
     * The location is built at once, but the SoundEvent is created only inside the supplier, which
     * the register invokes later.
     */
    private static RegistryObject<SoundEvent> register(String id) {
        ResourceLocation location = new ResourceLocation("scpoutline", id);
        return SOUND_EVENTS.register(id, () -> SoundEvent.m_262824_(location));
    }
}
