/*
 * Held-use item that jams recon drones the player aims at. Use checks the cooldown and starts a
 * long hold. Every third tick of the hold, on the server, it picks the drone nearest the player
 * inside a narrow cone. It then applies a jam that grows with hold time, switches off the drone's
 * assist modes, feeds it random control input and rotor wobble, and draws a particle beam. Release
 * sets a cooldown, and durability wears down while the jammer hits.
 */
package com.soldemex.scpoutline.item;

import com.soldemex.scpoutline.entity.ReconDroneEntity;

import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class DroneJammerItem extends Item {
    /**
     * Jam length is 40 plus 3 per tick held, capped at 480; the cap is reached after 147 ticks
     * held.
     */
    private static final int BASE_JAM_TICKS = 40;
    private static final int MAX_JAM_TICKS = 480;

    public DroneJammerItem() {
        // Stacks to one with 260 durability, which onUseTick spends one point at a time.
        super(new Item.Properties().m_41487_(1).m_41503_(260));
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The cooldown set on release blocks an immediate restart.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        player.m_6672_(hand);
        if (!level.f_46443_) {
            player.m_5661_(Component.m_237115_("message.scpoutline.drone_jammer_locking"), true);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 0.65F, 1.22F);
        }
        return InteractionResultHolder.m_19096_(stack);
    }

    public void m_5929_(Level level, LivingEntity living, ItemStack stack, int remainingUseDuration) {
        if (!(living instanceof Player player) || level.f_46443_) {
            return;
        }

        // Uses the player's own tick counter rather than the use time, so the work runs on every
        // third player tick.
        if (player.f_19797_ % 3 != 0) {
            return;
        }

        // Sneaking lets the player's own drones be targets; otherwise drones owned by this player
        // are skipped.
        ReconDroneEntity target = findAimTarget(level, player, player.m_6144_());
        if (target == null) {
            return;
        }

        // With a use duration of 72000, holdTicks counts up from 0; after 60 ticks held, the jam
        // is 40 + 180 = 220 ticks.
        int holdTicks = this.m_8105_(stack) - remainingUseDuration;
        int jamTicks = Math.min(MAX_JAM_TICKS, BASE_JAM_TICKS + holdTicks * 3);
        target.applyJammer(jamTicks);
        // Switched off again on every hit, not only the first.
        target.setAutopilotEnabled(false);
        target.setLandingMode(false);
        target.setAiAssistEnabled(false);
        target.setGpsAssistEnabled(false);
        // Random input centered on zero on four axes, within ±0.6, ±0.6, ±0.35 and ±0.9.
        target.applyManualInput(
                (player.m_217043_().m_188501_() - 0.5F) * 1.2F,
                (player.m_217043_().m_188501_() - 0.5F) * 1.2F,
                (player.m_217043_().m_188501_() - 0.5F) * 0.7F,
                (player.m_217043_().m_188501_() - 0.5F) * 1.8F
        );
        // The rotor multiplier drifts by up to ±0.12 per hit and the drift adds up across hits.
        float wobble = (player.m_217043_().m_188501_() - 0.5F) * 0.24F;
        target.setRotorSpeedMultiplier(target.getRotorSpeedMultiplier() + wobble);

        if (level instanceof ServerLevel serverLevel) {
            Vec3 eye = player.m_146892_();
            // Aims at 40% of the drone's height; six points at t = 0, 0.2 … 1 run from the eye to
            // that point.
            Vec3 to = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.4D, 0.0D).m_82546_(eye);
            for (int i = 0; i < 6; i++) {
                double t = i / 5.0D;
                Vec3 p = eye.m_82549_(to.m_82490_(t));
                serverLevel.m_8767_(ParticleTypes.f_175830_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.02D, 0.02D, 0.02D, 0.0D);
            }
            serverLevel.m_8767_(ParticleTypes.f_123762_, target.m_20185_(), target.m_20186_() + 0.28D, target.m_20189_(), 2, 0.1D, 0.05D, 0.1D, 0.01D);
        }

        player.m_5661_(Component.m_237110_(
                "message.scpoutline.drone_jammer_hit_single",
                target.m_5446_()),
                true);

        // One durability point on player ticks divisible by 15, which is every fifth jamming pass;
        // on breaking, the event is sent for the hand in use.
        if (player.f_19797_ % 15 == 0) {
            stack.m_41622_(1, player, holder -> holder.m_21190_(player.m_7655_()));
        }
    }

    /**
     * A very long use duration keeps the hold going until the player lets go.
     */
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.SPYGLASS;
    }

    public void m_5551_(ItemStack stack, Level level, LivingEntity living, int timeLeft) {
        if (living instanceof Player player) {
            // The 36-tick cooldown applies on every release, whether or not a drone was jammed.
            player.m_36335_().m_41524_(this, 36);
            if (!level.f_46443_) {
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 0.5F, 0.8F);
            }
        }
        super.m_5551_(stack, level, living, timeLeft);
    }

    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    @Nullable
    private static ReconDroneEntity findAimTarget(Level level, Player player, boolean includeOwned) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        AABB search = player.m_20191_().m_82400_(72.0D);
        return level.<ReconDroneEntity>m_6443_(ReconDroneEntity.class, search, drone ->
                        drone.m_6084_() &&
                                !drone.isCrashed() &&
                                (includeOwned || !player.m_20148_().equals(drone.getOwnerUuid()))
                ).stream()
                .filter(drone -> {
                    Vec3 to = drone.m_20182_().m_82520_(0.0D, drone.m_20206_() * 0.4D, 0.0D).m_82546_(eye);
                    double dist = to.m_82553_();
                    if (dist > 72.0D || dist < 0.5D) {
                        return false;
                    }
                    Vec3 dir = to.m_82541_();
                    double dot = dir.m_82526_(look);
                    return dot > 0.92D;
                })
                .min(Comparator.comparingDouble(player::m_20280_))
                .orElse(null);
    }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.scpoutline.drone_jammer").m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237115_("tooltip.scpoutline.drone_jammer_2").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
