// Stand-in for the game's DefaultAttributes class: the attribute supplier of each living entity type (vanilla ones here, mod ones from the loader's EntityAttributeCreationEvent map in ForgeHooks).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;

public class DefaultAttributes {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        // Only six vanilla types get a supplier here, far fewer than the game's table.
        SUPPLIERS.put(EntityType.f_20532_, Player.m_36340_().m_22265_());
        SUPPLIERS.put(EntityType.f_20501_, Zombie.m_34328_().m_22265_());
        SUPPLIERS.put(EntityType.f_20558_, Creeper.m_32318_().m_22265_());
        SUPPLIERS.put(EntityType.f_20510_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 10.0D).m_22268_(Attributes.f_22279_, 0.25D).m_22265_());
        SUPPLIERS.put(EntityType.f_20492_, Villager.m_35503_().m_22265_());
        SUPPLIERS.put(EntityType.f_20529_, LivingEntity.m_21183_().m_22265_());
    }

    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) { // getSupplier
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null) {
            supplier = net.minecraftforge.common.ForgeHooks.getAttributesView().get(type);
        }
        // A type with no supplier throws here; the game's lookup returns null instead.
        if (supplier == null) {
            throw new IllegalStateException("No attribute supplier registered for " + type);
        }
        return supplier;
    }

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        return m_22297_(type);
    }

    public static boolean m_22301_(EntityType<?> type) { // hasSupplier
        return SUPPLIERS.containsKey(type) || net.minecraftforge.common.ForgeHooks.getAttributesView().containsKey(type);
    }
}
