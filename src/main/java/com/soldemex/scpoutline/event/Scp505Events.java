/*
 * Three Forge handlers drive SCP-505 contamination and capture. Each tick, living entities on the
 * server that carry the contamination tag are passed to the utility's tick logic. When a
 * contaminated entity dies, contamination sized by its remaining ticks is placed at its block, and
 * living players within 96 blocks get an action-bar message. Using the checked item on an SCP-505
 * removes the entity and, outside instant-build mode, swaps one of that item for an SCP-505
 * bucket.
 */
package com.soldemex.scpoutline.event;

import com.soldemex.scpoutline.entity.Scp505Entity;
import com.soldemex.scpoutline.registry.ModItems;
import com.soldemex.scpoutline.util.Scp505ContaminationUtil;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scpoutline", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Scp505Events {
    private Scp505Events() {
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (!event.getEntity().m_6084_()) {
            return;
        }
        // Checking for the tag first keeps the utility call off every untagged entity. The key
        // must match the one the utility writes.
        if (!event.getEntity().getPersistentData().m_128441_("scpoutline_scp505_contam_ticks")) {
            return;
        }
        Scp505ContaminationUtil.serverTick(event.getEntity());
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) {
            return;
        }
        int ticks = Scp505ContaminationUtil.getContaminationTicks(event.getEntity());
        // Zero or fewer ticks means the entity is not contaminated, so nothing is placed.
        if (ticks <= 0) {
            return;
        }
        Scp505ContaminationUtil.placeDeathContamination(level, event.getEntity().m_20183_(), ticks);
        Component msg = Component.m_237115_("message.scpoutline.scp505_secondary_site");
        for (ServerPlayer sp : level.m_6907_()) {
            // The distance is compared in squared form: 96 × 96 = 9216.
            if (!sp.m_6084_() || sp.m_20280_(event.getEntity()) > 96.0D * 96.0D) {
                continue;
            }
            sp.m_5661_(msg, true);
        }
    }

    @SubscribeEvent
    public static void onScp505BucketPickup(PlayerInteractEvent.EntityInteractSpecific event) {
        if (!(event.getTarget() instanceof Scp505Entity target)) {
            return;
        }
        ItemStack held = event.getItemStack();
        if (!held.m_150930_(Items.f_42446_)) {
            return;
        }
        // On the client, the interaction is cancelled as a success so it does not fall through to
        // other handling. The server branch does the actual swap.
        if (event.getEntity().m_9236_().f_46443_) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) {
            return;
        }

        target.m_146870_();
        if (!event.getEntity().m_150110_().f_35937_) {
            held.m_41774_(1);
            ItemStack reward = new ItemStack(ModItems.SCP505_BUCKET.get());
            // If the inventory has no room, the bucket is dropped at the player instead.
            if (!event.getEntity().m_150109_().m_36054_(reward)) {
                event.getEntity().m_36176_(reward, false);
            }
        }
        // Passing no player makes the sound play for everyone nearby, including the one
        // interacting.
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11781_, SoundSource.PLAYERS, 0.8F, 0.78F);
        // Cancelling with success stops any further handling of this interaction.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }
}
