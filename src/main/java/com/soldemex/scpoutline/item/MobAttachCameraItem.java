/*
 * Handles the right-click throw of the mob camera. The server builds a projectile from the
 * thrower, gives it one camera from the held stack and launches it along the player's view. Both
 * sides play the throw sound, apply the cooldown and return the result. The client extension
 * installs the custom item renderer.
 */
package com.soldemex.scpoutline.item;

import com.soldemex.scpoutline.client.render.MobCameraItemRenderer;
import com.soldemex.scpoutline.entity.MobAttachCameraProjectileEntity;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Thrown camera. The projectile links the thrower to the mob it hits; the item itself is drawn by
 * MobCameraItemRenderer.
 */
public class MobAttachCameraItem extends Item {
	public MobAttachCameraItem() {
		super(new Properties().m_41487_(16));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// This runs before the side check, so the sound call is made on both client and server.
		level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
				SoundEvents.f_12473_, SoundSource.PLAYERS, 0.6F, 1.1F);

		// The projectile is only created and added on the server side.
		if (!level.f_46443_) {
			MobAttachCameraProjectileEntity projectile = new MobAttachCameraProjectileEntity(level, player);
			// The projectile carries a single-count stack of this item.
			projectile.m_37446_(stack.m_255036_(1));
			// Thrown along the player's view with speed 1.1 and inaccuracy 0.5.
			projectile.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 1.1F, 0.5F);
			level.m_7967_(projectile);
		}

		// Creative players keep the camera, but the 20-tick cooldown applies in every mode.
		if (!player.m_150110_().f_35937_) {
			// The shrink comes after the copy above, so the projectile still gets a camera even
			// when this was the last one in the hand.
			stack.m_41774_(1);
		}
		player.m_36335_().m_41524_(this, 20);
		return InteractionResultHolder.m_19092_(stack, level.m_5776_());
	}

	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		consumer.accept(new IClientItemExtensions() {
			@Override
			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				return MobCameraItemRenderer.getInstance();
			}
		});
	}
}
