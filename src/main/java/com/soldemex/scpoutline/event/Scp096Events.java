/*
 * On every server-side death, each SCP-096 inside a box reaching 256 blocks in every direction
 * around the dead entity is handed the dead entity's UUID. What each SCP-096 does with that UUID
 * is left to that entity.
 */
package com.soldemex.scpoutline.event;

import com.soldemex.scpoutline.entity.Scp096Entity;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scpoutline", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class Scp096Events {
    private Scp096Events() {
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) {
            return;
        }
        UUID deadUuid = event.getEntity().m_20148_();
        List<Scp096Entity> entities = level.m_45976_(
                Scp096Entity.class,
                event.getEntity().m_20191_().m_82400_(256.0D)
        );
        for (Scp096Entity entity : entities) {
            entity.onObservedEntityDeath(deadUuid);
        }
    }
}
