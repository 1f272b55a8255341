/*
 * Supplies Forge with the attribute set of every living entity type the mod registers. Forge fires
 * the attribute creation event on the mod bus during loading, and each line pairs a registered
 * entity type with the builder from its entity class. m_22265_ turns each builder into the final
 * attributes stored for that type.
 */
package com.soldemex.scpoutline.event;

import com.soldemex.scpoutline.entity.DClassEntity;
import com.soldemex.scpoutline.entity.ReconDroneEntity;
import com.soldemex.scpoutline.entity.Scp001JpAEntity;
import com.soldemex.scpoutline.entity.Scp035PlayerHostEntity;
import com.soldemex.scpoutline.entity.Scp0492Entity;
import com.soldemex.scpoutline.entity.Scp049Entity;
import com.soldemex.scpoutline.entity.Scp096Entity;
import com.soldemex.scpoutline.entity.Scp106Entity;
import com.soldemex.scpoutline.entity.Scp131Entity;
import com.soldemex.scpoutline.entity.Scp173Entity;
import com.soldemex.scpoutline.entity.Scp457Entity;
import com.soldemex.scpoutline.entity.Scp505Entity;
import com.soldemex.scpoutline.entity.Scp771Entity;
import com.soldemex.scpoutline.entity.Scp771SwarmEntity;
import com.soldemex.scpoutline.entity.Scp966Entity;
import com.soldemex.scpoutline.entity.Scp999Entity;
import com.soldemex.scpoutline.registry.ModEntityTypes;

import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scpoutline", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModEntityEvents {
    private ModEntityEvents() {
    }

    /**
     * Every living entity type the mod spawns needs an entry here. A new mob needs its own put
     * line with its type and attribute builder, or it has no attribute set.
     */
    @SubscribeEvent
    public static void onEntityAttributeCreation(EntityAttributeCreationEvent event) {
        // The registry entries are resolved with get() at event time, when registration has
        // finished.
        event.put(ModEntityTypes.SCP096.get(), Scp096Entity.createAttributes().m_22265_());
        event.put(ModEntityTypes.SCP049.get(), Scp049Entity.createAttributes().m_22265_());
        event.put(ModEntityTypes.SCP049_2.get(), Scp0492Entity.createAttributes().m_22265_());
        // The SCP-035 host has no createAttributes of its own. Its builder comes from the static
        // m_34328_ it inherits, so its base attributes match its superclass.
        event.put(ModEntityTypes.SCP035_PLAYER_HOST.get(), Scp035PlayerHostEntity.m_34328_().m_22265_());
        event.put(ModEntityTypes.SCP106.get(), Scp106Entity.createAttributes().m_22265_());
        event.put(ModEntityTypes.SCP173.get(), Scp173Entity.createAttributes().m_22265_());
        event.put(ModEntityTypes.SCP999.get(), Scp999Entity.createAttributes().m_22265_());
        event.put(ModEntityTypes.SCP457.get(), Scp457Entity.createAttributes().m_22265_());
        event.put(ModEntityTypes.SCP966.get(), Scp966Entity.createAttributes().m_22265_());
        event.put(ModEntityTypes.SCP131.get(), Scp131Entity.createAttributes().m_22265_());
        event.put(ModEntityTypes.D_CLASS.get(), DClassEntity.createAttributes().m_22265_());
        event.put(ModEntityTypes.SCP001_JP_A.get(), Scp001JpAEntity.createAttributes().m_22265_());
        event.put(ModEntityTypes.SCP505.get(), Scp505Entity.createAttributes().m_22265_());
        event.put(ModEntityTypes.SCP771.get(), Scp771Entity.createAttributes().m_22265_());
        event.put(ModEntityTypes.SCP771_SWARM.get(), Scp771SwarmEntity.createAttributes().m_22265_());
        event.put(ModEntityTypes.RECON_DRONE.get(), ReconDroneEntity.createAttributes().m_22265_());
    }
}
