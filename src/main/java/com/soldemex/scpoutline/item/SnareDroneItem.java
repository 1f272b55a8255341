/*
 * Implements a stackable item that, used from the hand on the server, asks SnareDroneEvents for a
 * mob in the player's view and passes the catch to SnareDroneEvents.deploy. If either step fails,
 * a translated message is shown and the stack is handed back without being used. On success the
 * item plays a sound, names the caught mob, may take one drone from the stack, and calls m_41524_
 * on this item with 160.
 */
package com.soldemex.scpoutline.item;

import com.soldemex.scpoutline.event.SnareDroneEvents;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class SnareDroneItem extends Item {
    public SnareDroneItem() {
        super(new Properties().m_41487_(8));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only a ServerLevel gets past this point; any other level returns the stack through
        // m_19092_ with true. Target search, deployment and item use therefore all happen on the
        // server.
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResultHolder.m_19092_(stack, true);

        // A null result means no mob qualified, and this is reported before anything is spent.
        Mob target = SnareDroneEvents.findTargetInView(player);
        if (target == null) {
            player.m_5661_(Component.m_237115_("message.scpoutline.snare_drone_no_target"), true);
            // A miss passes 10 to m_41524_, far below the 160 used after a successful deployment.
            player.m_36335_().m_41524_(this, 10);
            return InteractionResultHolder.m_19100_(stack);
        }

        // The deploy result decides the outcome. False leaves the stack untouched and makes no
        // m_41524_ call at all.
        boolean deployed = SnareDroneEvents.deploy(serverLevel, player, target);
        if (!deployed) {
            player.m_5661_(Component.m_237115_("message.scpoutline.snare_drone_failed"), true);
            return InteractionResultHolder.m_19100_(stack);
        }

        level.m_6263_(
            null,
            player.m_20185_(),
            player.m_20186_(),
            player.m_20189_(),
            SoundEvents.f_11739_,
            SoundSource.PLAYERS,
            0.7F,
            1.1F
        );
        // The deploy message takes the target's m_5446_ component as its argument, so the player
        // sees which mob was caught.
        player.m_5661_(
            Component.m_237110_("message.scpoutline.snare_drone_deploy", target.m_5446_()),
            true
        );

        // One drone is taken from the stack only when the player's m_150110_().f_35937_ flag is
        // false.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        player.m_36335_().m_41524_(this, 160);
        return InteractionResultHolder.m_19090_(stack);
    }

    @Override
    public void m_7373_(
        ItemStack stack,
        @Nullable Level level,
        List<Component> tooltip,
        TooltipFlag flag
    ) {
        tooltip.add(Component.m_237115_("tooltip.scpoutline.snare_drone").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.scpoutline.snare_drone_nonlethal").m_130940_(ChatFormatting.DARK_AQUA));
    }
}
