// Stand-in for the game's EntityDataSerializers class: the serializers for synced entity values, with their wire ids.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;

public class EntityDataSerializers {
    private static final List<EntityDataSerializer<?>> SERIALIZERS = new ArrayList<>();

    /**
     * Ids follow registration order; with fewer serializers and ITEM_STACK registered last, ids
     * from BOOLEAN on differ from the game's, which puts ITEM_STACK right after
     * OPTIONAL_COMPONENT.
     */
    public static final EntityDataSerializer<Byte> f_135027_ = reg(EntityDataSerializer.m_238095_((buf, v) -> buf.writeByte(v), FriendlyByteBuf::readByte));          // BYTE
    public static final EntityDataSerializer<Integer> f_135028_ = reg(EntityDataSerializer.m_238095_(FriendlyByteBuf::m_130130_, FriendlyByteBuf::m_130242_));        // INT
    public static final EntityDataSerializer<Long> f_252499_ = reg(EntityDataSerializer.m_238095_(FriendlyByteBuf::m_130103_, FriendlyByteBuf::m_130258_));           // LONG
    public static final EntityDataSerializer<Float> f_135029_ = reg(EntityDataSerializer.m_238095_((buf, v) -> buf.writeFloat(v), FriendlyByteBuf::readFloat));      // FLOAT
    public static final EntityDataSerializer<String> f_135030_ = reg(EntityDataSerializer.m_238095_(FriendlyByteBuf::m_130070_, FriendlyByteBuf::m_130277_));        // STRING
    public static final EntityDataSerializer<Component> f_135031_ = reg(EntityDataSerializer.m_238095_(FriendlyByteBuf::m_130083_, FriendlyByteBuf::m_130238_));     // COMPONENT
    public static final EntityDataSerializer<Optional<Component>> f_135032_ = reg(EntityDataSerializer.m_238097_(FriendlyByteBuf::m_130083_, FriendlyByteBuf::m_130238_));   // OPTIONAL_COMPONENT
    public static final EntityDataSerializer<Boolean> f_135035_ = reg(EntityDataSerializer.m_238095_((buf, v) -> buf.writeBoolean(v), FriendlyByteBuf::readBoolean));   // BOOLEAN
    public static final EntityDataSerializer<BlockPos> f_135038_ = reg(EntityDataSerializer.m_238095_(FriendlyByteBuf::m_130064_, FriendlyByteBuf::m_130135_));     // BLOCK_POS
    public static final EntityDataSerializer<Optional<BlockPos>> f_135039_ = reg(EntityDataSerializer.m_238097_(FriendlyByteBuf::m_130064_, FriendlyByteBuf::m_130135_));   // OPTIONAL_BLOCK_POS
    public static final EntityDataSerializer<Direction> f_135040_ = reg(EntityDataSerializer.m_238090_(Direction.class));                                              // DIRECTION
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = reg(EntityDataSerializer.m_238097_(FriendlyByteBuf::m_130077_, FriendlyByteBuf::m_130259_));   // OPTIONAL_UUID
    public static final EntityDataSerializer<CompoundTag> f_135042_ = reg(new EntityDataSerializer<CompoundTag>() {                                                     // COMPOUND_TAG
        @Override public void m_6856_(FriendlyByteBuf buf, CompoundTag v) { buf.m_130079_(v); }
        @Override public CompoundTag m_6709_(FriendlyByteBuf buf) { return buf.m_130260_(); }
        @Override public CompoundTag m_7020_(CompoundTag v) { return v.m_6426_(); }
    });
    public static final EntityDataSerializer<net.minecraft.world.item.ItemStack> f_135033_ = reg(new EntityDataSerializer<net.minecraft.world.item.ItemStack>() {      // ITEM_STACK
        @Override public void m_6856_(FriendlyByteBuf buf, net.minecraft.world.item.ItemStack v) { buf.m_130055_(v); }
        @Override public net.minecraft.world.item.ItemStack m_6709_(FriendlyByteBuf buf) { return buf.m_130267_(); }
        @Override public net.minecraft.world.item.ItemStack m_7020_(net.minecraft.world.item.ItemStack v) { return v.m_41777_(); }
    });

    private static <T> EntityDataSerializer<T> reg(EntityDataSerializer<T> s) {
        SERIALIZERS.add(s);
        return s;
    }

    public static void m_135050_(EntityDataSerializer<?> s) { if (!SERIALIZERS.contains(s)) SERIALIZERS.add(s); }   // registerSerializer
    public static EntityDataSerializer<?> m_135048_(int id) { return id >= 0 && id < SERIALIZERS.size() ? SERIALIZERS.get(id) : null; }   // getSerializer
    public static int m_135052_(EntityDataSerializer<?> s) { return SERIALIZERS.indexOf(s); }   // getSerializedId
}
