/*
 * Stops mobs from targeting a player whom Scp001JpNoteItem.isProtectedOwner protects from that
 * mob. Target changes to such a player are cancelled in the change-target event. A server-side
 * check on every living tick also clears any such target the mob still holds.
 */
package com.soldemex.scpoutline.event;

import com.soldemex.scpoutline.item.Scp001JpNoteItem;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scpoutline", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Scp001JpSpawnEvents {
    private Scp001JpSpawnEvents() {
    }

    @SubscribeEvent
    public static void onMobChangeTarget(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }
        if (!(event.getNewTarget() instanceof Player player)) {
            return;
        }
        if (!Scp001JpNoteItem.isProtectedOwner(mob, player)) {
            return;
        }
        // Both the event's new target and the mob's stored target are nulled, so the mob ends up
        // with no target at all.
        event.setNewTarget(null);
        mob.m_6710_(null);
    }

    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        // Only server-side mobs are checked, because target changes made on the client would not
        // last.
        if (entity.m_9236_().f_46443_ || !(entity instanceof Mob mob)) {
            return;
        }

        if (!(mob.m_5448_() instanceof Player player)) {
            return;
        }
        if (!Scp001JpNoteItem.isProtectedOwner(mob, player)) {
            return;
        }
        // Catches a protected player who is still held as the target after the change-target
        // handler has run.
        mob.m_6710_(null);
    }
}
