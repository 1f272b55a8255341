// Stand-in for the game's SpawnEggItem class: an egg of one entity type (and colours); using it on a block spawns that type there.
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class SpawnEggItem extends Item {
    private final int backgroundColor;
    private final int highlightColor;
    @Nullable
    private final EntityType<?> defaultType;

    /**
     * Unlike the game, the egg is not added to the per-type lookup of spawn eggs.
     */
    public SpawnEggItem(EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Item.Properties properties) {
        super(properties);
        this.defaultType = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    public int m_43211_(int layer) { // getColor: background for layer 0, spots otherwise
        return layer == 0 ? this.backgroundColor : this.highlightColor;
    }

    /** getType: the EntityTag id in the stack's tag if it names a known type, else the egg's own type. */
    public EntityType<?> m_43228_(@Nullable CompoundTag tag) {
        if (tag != null && tag.m_128425_("EntityTag", 10)) {
            CompoundTag entityTag = tag.m_128469_("EntityTag");
            if (entityTag.m_128425_("id", 8)) {
                ResourceLocation id = ResourceLocation.m_135820_(entityTag.m_128461_("id"));
                if (id != null && ForgeRegistries.ENTITY_TYPES.containsKey(id)) {
                    return ForgeRegistries.ENTITY_TYPES.getValue(id);
                }
            }
        }
        return this.defaultType;
    }

    /** useOn: on the server, spawns the type in the clicked block if it has no collision, else next to the clicked face. */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResult.SUCCESS;
        }
        ItemStack stack = context.m_43722_();
        BlockPos clicked = context.m_8083_();
        Direction face = context.m_43719_();
        BlockState state = level.m_8055_(clicked);
        BlockPos spawnPos = state.m_60812_(level, clicked).m_83281_() ? clicked : clicked.m_121945_(face);
        EntityType<?> type = m_43228_(stack.m_41783_());
        // Only the type comes from the tag. The rest of the EntityTag data is not applied to the
        // new entity, and a clicked spawner is not set to the type, both of which the game does.
        Entity entity = type.m_20615_(level);
        if (entity != null) {
            float yaw = level.f_46441_.m_188501_() * 360.0F;
            entity.m_7678_(spawnPos.m_123341_() + 0.5D, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5D, yaw, 0.0F);
            if (entity instanceof Mob mob) {
                mob.m_6518_(serverLevel, serverLevel.m_6436_(spawnPos), MobSpawnType.SPAWN_EGG, null, null);
            }
            if (stack.m_41788_()) {
                entity.m_6593_(stack.m_41786_());
            }
            serverLevel.m_7967_(entity);
            stack.m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }
}
