// Stand-in for the mod loader's ForgeSpawnEggItem class: a spawn egg whose entity type comes from a supplier resolved on use.
package net.minecraftforge.common;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;

public class ForgeSpawnEggItem extends SpawnEggItem {
    private final Supplier<? extends EntityType<? extends Mob>> typeSupplier;

    /**
     * Forge also records each such egg for later registration; this stub keeps only the supplier.
     */
    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Item.Properties props) {
        super(null, backgroundColor, highlightColor, props);
        this.typeSupplier = type;
    }

    protected EntityType<?> getDefaultType() {
        return this.typeSupplier.get();
    }

    @Override
    public EntityType<?> m_43228_(@Nullable CompoundTag tag) {
        EntityType<?> fromTag = super.m_43228_(tag);
        return fromTag != null ? fromTag : getDefaultType();
    }
}
