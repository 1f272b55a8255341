/*
 * Static helpers that recognise entity types whose registry key has the shy_guy namespace and a
 * path in FORMS, and decide whether an observer is a player covered by Scp5000SuitUtil's scramble
 * protection. The Entity overloads look up the type's key in ForgeRegistries and feed it to the
 * key-based check, so every type test shares the same set.
 */
package com.soldemex.scpoutline.compat;

import com.soldemex.scpoutline.util.Scp5000SuitUtil;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

public final class ShyGuyCompat {
    /**
     * isShyGuy needs both the m_135827_ value shy_guy and an m_135815_ value in this set; a
     * shy_guy key with any other path fails.
     */
    private static final Set<String> FORMS = Set.of(
            "shy_guy",
            "shy_guy_trigger",
            "shy_guy_anger",
            "shy_guy_rage",
            "shy_guy_bag");

    private ShyGuyCompat() {
    }

    public static boolean isShyGuy(ResourceLocation id) {
        return id != null && id.m_135827_().equals("shy_guy") && FORMS.contains(id.m_135815_());
    }

    public static boolean isShyGuy(Entity entity) {
        return isShyGuy(ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()));
    }

    public static boolean hasExposedFace(Entity entity) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        // Same test as isShyGuy but excludes shy_guy_bag; a null key returns false because
        // isShyGuy rejects null before m_135815_ is reached.
        return isShyGuy(id) && !id.m_135815_().equals("shy_guy_bag");
    }

    public static boolean blocksVisualTrigger(Entity observer) {
        return observer instanceof Player player && Scp5000SuitUtil.hasActiveScrambleProtection(player);
    }
}
