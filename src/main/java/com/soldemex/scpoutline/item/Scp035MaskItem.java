/*
 * Handles using the mask item in two server-side ways chosen by m_6144_. When it holds, one mask
 * is thrown forward as an item entity and registered with Scp035Events under the player's UUID.
 * Otherwise Scp035Events.triggerImmediateWear is called for the player. Both paths take one from
 * the stack unless f_35937_ is set and start a cooldown of 18 or 10 ticks, while the client
 * returns early without effect.
 */
package com.soldemex.scpoutline.item;

import com.soldemex.scpoutline.event.Scp035Events;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Scp035MaskItem extends Item {
    public Scp035MaskItem() {
        super(new Item.Properties().m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // On the client nothing changes; stack edits, spawning and registration happen only on the
        // ServerLevel.
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResultHolder.m_19092_(stack, true);
        }

        if (player.m_6144_()) {
            // The entity gets the one-item stack from m_255036_(1); the held stack shrinks only
            // afterwards, and only when f_35937_ is unset.
            ItemStack dropped = stack.m_255036_(1);
            ItemEntity maskAnchor = new ItemEntity(serverLevel, player.m_20185_(), player.m_20186_() + 0.12D, player.m_20189_(), dropped);
            maskAnchor.m_146922_(player.m_146908_());
            // The push is m_20154_() scaled to 0.22 with 0.14 added to its middle component,
            // applied to an entity placed 0.12 above the player's m_20186_() height.
            Vec3 push = player.m_20154_().m_82490_(0.22D).m_82520_(0.0D, 0.14D, 0.0D);
            maskAnchor.m_20256_(push);
            serverLevel.m_7967_(maskAnchor);
            // Registration happens after m_7967_ has added the entity, and passes the thrower's
            // UUID along.
            Scp035Events.registerDroppedMask(serverLevel, maskAnchor, player.m_20148_());

            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }

            serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11889_, SoundSource.PLAYERS, 0.55F, 0.78F);
            player.m_5661_(Component.m_237115_("message.scpoutline.scp035_drop_placed"), true);
            player.m_36335_().m_41524_(this, 18);
            return InteractionResultHolder.m_19090_(stack);
        }

        // Only a ServerPlayer reaches the wear path; any other Player gets no stack change and no
        // cooldown, yet the same result is returned.
        if (player instanceof ServerPlayer serverPlayer) {
            Scp035Events.triggerImmediateWear(serverPlayer);
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
            player.m_36335_().m_41524_(this, 10);
        }
        return InteractionResultHolder.m_19090_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag isAdvanced) {
        tooltip.add(Component.m_237115_("tooltip.scpoutline.scp035_mask").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.scpoutline.scp035_mask_warn").m_130940_(ChatFormatting.DARK_RED));
    }
}
