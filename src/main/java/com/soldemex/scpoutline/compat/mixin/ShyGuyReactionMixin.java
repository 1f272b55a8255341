/*
 * Mixin applied to another mod's class only when that class is present, as Pseudo allows. It
 * rewrites the first List local that execute stores, so any observer that ShyGuyCompat reports as
 * protected is dropped before the rest of execute reads the list.
 */
package com.soldemex.scpoutline.compat.mixin;

import com.soldemex.scpoutline.compat.ShyGuyCompat;

import java.util.List;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Pseudo
@Mixin(targets = "net.mcreator.shyguy.procedures.ShyGuyOEntityTickUpdateProcedure", remap = false)
public abstract class ShyGuyReactionMixin {
    @ModifyVariable(method = "execute", at = @At("STORE"), ordinal = 0, remap = false)
    private static List<Entity> scpoutline$filterProtectedObservers(List<Entity> candidates) {
        // toList builds a new unmodifiable list that keeps the order of the remaining entries.
        return candidates.stream()
                .filter(entity -> !ShyGuyCompat.blocksVisualTrigger(entity))
                .toList();
    }
}
