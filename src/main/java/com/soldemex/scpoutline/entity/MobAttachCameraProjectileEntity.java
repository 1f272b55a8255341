/*
 * Thrown item projectile whose hit callbacks do their work on the server side only. When it hits
 * an entity, it needs a ServerPlayer owner and a Mob target whose m_6084_ check passes; the player
 * and mob then go to MobCameraManager.attach, and a linked message and a sound follow. Other
 * targets produce an invalid-target message, and a block hit reports a miss. Each server-side
 * entity hit ends with m_146870_, and every block hit does too.
 */
package com.soldemex.scpoutline.entity;

import com.soldemex.scpoutline.registry.ModEntityTypes;
import com.soldemex.scpoutline.registry.ModItems;
import com.soldemex.scpoutline.util.MobCameraManager;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public class MobAttachCameraProjectileEntity extends ThrowableItemProjectile {
    public MobAttachCameraProjectileEntity(EntityType<? extends MobAttachCameraProjectileEntity> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Constructor for a projectile launched by a thrower; the hit handlers expect m_19749_ to
     * return that thrower.
     */
    public MobAttachCameraProjectileEntity(Level level, LivingEntity thrower) {
        super(ModEntityTypes.MOB_CAMERA_PROJECTILE.get(), thrower, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.MOB_ATTACH_CAMERA.get();
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        // super runs on both sides, but attaching and messaging happen only on the server.
        if (this.m_9236_().f_46443_) {
            return;
        }

        Entity owner = this.m_19749_();
        // A null owner or one that is not a ServerPlayer leaves nobody to attach, so the
        // projectile is removed without any message.
        if (!(owner instanceof ServerPlayer player)) {
            this.m_146870_();
            return;
        }

        // Only Mob instances qualify, so players and other non-Mob entities get the invalid-target
        // message.
        if (result.m_82443_() instanceof Mob targetMob && targetMob.m_6084_()) {
            MobCameraManager.attach(player, targetMob);
            player.m_5661_(Component.m_237110_("message.scpoutline.mob_camera_linked", targetMob.m_5446_()), true);
            // A null player argument plays the sound for every nearby listener, the thrower
            // included, at volume 0.65 and pitch 1.15.
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_144245_, SoundSource.PLAYERS, 0.65F, 1.15F);
        } else {
            player.m_5661_(Component.m_237115_("message.scpoutline.mob_camera_invalid_target"), true);
        }
        // Removed after either outcome, so one projectile links at most one mob.
        this.m_146870_();
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        // The miss message needs a ServerPlayer owner, but the removal below runs on both sides
        // regardless.
        if (!this.m_9236_().f_46443_ && this.m_19749_() instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237115_("message.scpoutline.mob_camera_miss"), true);
        }
        this.m_146870_();
    }
}
