/*
 * Deploys a recon drone entity in front of the player, restoring saved state from the item's
 * StoredDroneData tag when present. On the server it creates a ReconDroneEntity, places it, and
 * loads any stored tag. It then forces owner, power and autopilot before adding the drone to the
 * level and registering it with DroneControlManager. Only after a successful add does it take one
 * item (unless f_35937_ is set), set the player's selected channel and send a deploy message.
 */
package com.soldemex.scpoutline.item;

import com.soldemex.scpoutline.entity.ReconDroneEntity;
import com.soldemex.scpoutline.registry.ModEntityTypes;
import com.soldemex.scpoutline.util.DroneControlManager;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ReconDroneItem extends Item {
    public ReconDroneItem() {
        super(new Properties().m_41487_(16));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The sound plays before any server work, so it is heard even when deployment fails later.
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 0.5F, 1.3F);

        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            // When m_20615_ returns null nothing spawns, but the stack is still returned with the
            // 12-tick wait set.
            ReconDroneEntity drone = ModEntityTypes.RECON_DRONE.get().m_20615_(serverLevel);
            if (drone != null) {
                Vec3 eye = player.m_146892_();
                // The spawn point is 1.25 along the normalised view in x and z only, and 0.65
                // below eye height; yaw copies the player's and pitch is 0. For example, looking
                // along +x from eye (0, 65.6, 0) gives (1.25, 64.95, 0).
                Vec3 forward = player.m_20154_().m_82541_();
                drone.m_7678_(
                        eye.f_82479_ + forward.f_82479_ * 1.25D,
                        eye.f_82480_ - 0.65D,
                        eye.f_82481_ + forward.f_82481_ * 1.25D,
                        player.m_146908_(),
                        0.0F
                );
                // The drone starts with a small downward motion of 0.04 and no horizontal motion.
                drone.m_20334_(0.0D, -0.04D, 0.0D);

                boolean restored = false;
                CompoundTag rootTag = stack.m_41783_();
                // 10 = compound tag type
                if (rootTag != null && rootTag.m_128425_("StoredDroneData", 10)) {
                    // The type-10 check guards m_128469_. A stack without the tag deploys the
                    // entity in its default state, and restored stays false.
                    CompoundTag stored = rootTag.m_128469_("StoredDroneData").m_6426_();
                    drone.m_7378_(stored);
                    restored = true;
                }

                // These setters run after m_7378_, so a stored tag cannot bring the drone back
                // powered on, on autopilot or under another owner.
                drone.setOwnerUuid(player.m_20148_());
                drone.setPoweredOn(false);
                drone.setAutopilotEnabled(false);

                // If either level check fails, the use fails before registering the drone or
                // taking the item, and the 12-tick wait at the end is skipped.
                if (!serverLevel.m_45786_(drone) || !serverLevel.m_7967_(drone)) {
                    return InteractionResultHolder.m_19100_(stack);
                }
                DroneControlManager.registerDrone(drone);

                if (!player.m_150110_().f_35937_) {
                    stack.m_41774_(1);
                }

                if (player instanceof ServerPlayer serverPlayer) {
                    // The channel is the count DroneControlManager reports after registerDrone,
                    // and the same number is shown in the deploy message.
                    int channel = DroneControlManager.getDroneCount(serverPlayer);
                    DroneControlManager.setSelectedChannel(serverPlayer, channel);
                    player.m_5661_(Component.m_237110_(
                            restored ? "message.scpoutline.drone_deployed_restored" : "message.scpoutline.drone_deployed_off",
                            channel
                    ), true);
                }
            }
        }

        // This is set on both sides, and also when m_20615_ returned null.
        player.m_36335_().m_41524_(this, 12);
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.scpoutline.recon_drone").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.scpoutline.recon_drone_2").m_130940_(ChatFormatting.DARK_AQUA));
    }
}
