/*
 * Shared predicates that decide which entities SCP AI may target: ignored players, stealth-suited
 * players and the mod's own SCP entity types, combined in canBeGeneralHostileTarget.
 */
package com.soldemex.scpoutline.util;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

public final class ScpAiRules {
    private ScpAiRules() {
    }

    public static boolean isIgnoredPlayer(Player player) {
        return player.m_7500_() || player.m_5833_();
    }

    /**
     * All five conditions must hold: both HDU flags on, the full suit worn, helmet battery above
     * zero, and stealth not broken.
     */
    public static boolean isStealthHiddenPlayer(Player player) {
        return HduState.isEnabled(player)
                && HduState.isStealthEnabled(player)
                && Scp5000SuitUtil.isWearingFullSuit(player)
                && Scp5000SuitUtil.getBattery(Scp5000SuitUtil.getHudHelmet(player)) > 0
                && !Scp5000SuitUtil.isStealthBroken(Scp5000SuitUtil.getHudHelmet(player));
    }

    public static boolean isScpEntity(LivingEntity entity) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        // For example, namespace scpoutline with path scp096 passes, while a path without "scp" or
        // any other namespace fails.
        return id != null && "scpoutline".equals(id.m_135827_()) && id.m_135815_().contains("scp");
    }

    public static boolean canBeGeneralHostileTarget(LivingEntity entity) {
        if (entity == null || !entity.m_6084_() || entity.m_20147_()) {
            return false;
        }
        if (entity instanceof Player player) {
            return !isIgnoredPlayer(player) && !isStealthHiddenPlayer(player);
        }
        return !isScpEntity(entity);
    }
}
