/*
 * Reports an entity as a hostile SCP when its type id is in the scpoutline namespace and its path
 * contains scp, but neither scp131 nor scp999.
 */
package com.soldemex.scpoutline.util;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

public final class ScpThreatUtil {
    private ScpThreatUtil() {
    }

    public static boolean isHostileScpEntity(LivingEntity entity) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (id == null || !"scpoutline".equals(id.m_135827_())) {
            return false;
        }

        String path = id.m_135815_();
        if (!path.contains("scp")) {
            return false;
        }

        // The exclusions match substrings, so any path containing scp131 is excluded too.
        return !path.contains("scp131") && !path.contains("scp999");
    }
}
