/*
 * Hooks a look-check procedure from another mod at runtime. @Pseudo lets the mixin apply only when
 * that class is present, and remap = false keeps the target and method names exactly as written.
 * The single injection may cancel the procedure at its very start, depending on ShyGuyCompat.
 */
package com.soldemex.scpoutline.compat.mixin;

import com.soldemex.scpoutline.compat.ShyGuyCompat;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net.mcreator.shyguy.procedures.PlayerLookingAtShyGUyProcedure", remap = false)
public abstract class ShyGuyLookTriggerMixin {
    /**
     * Skips the whole look check, so no new rage is given, when blocksVisualTrigger is true for the
     * looking entity. Rage the entity already has is left alone. The full descriptor picks the
     * public two-argument execute even if the class has other overloads.
     */
    @Inject(method = "execute(Lnet/minecraft/world/level/LevelAccessor;Lnet/minecraft/world/entity/Entity;)V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void scpoutline$skipProtectedObserver(LevelAccessor world, Entity entity, CallbackInfo ci) {
        // Checked before any of the procedure's own code runs. When it returns false, the
        // procedure goes on unchanged.
        if (ShyGuyCompat.blocksVisualTrigger(entity)) {
            ci.cancel();
        }
    }
}
