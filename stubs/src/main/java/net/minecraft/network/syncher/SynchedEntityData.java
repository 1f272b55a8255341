// Stand-in for the game's SynchedEntityData class: an entity's synced values by id, with define/get/set, dirty tracking and the packed value lists.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ENTITY_ID_POOL = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, DataItem<?>> itemsById = new TreeMap<>();
    private boolean isDirty;

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    // defineId(entityClass, serializer): next free id after the superclasses' ids
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        synchronized (ENTITY_ID_POOL) {
            int id;
            if (ENTITY_ID_POOL.containsKey(clazz)) {
                id = ENTITY_ID_POOL.get(clazz) + 1;
            } else {
                int last = -1;
                for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                    if (ENTITY_ID_POOL.containsKey(c)) {
                        last = ENTITY_ID_POOL.get(c);
                        break;
                    }
                }
                id = last + 1;
            }
            if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
            ENTITY_ID_POOL.put(clazz, id);
            return serializer.m_135021_(id);
        }
    }

    // define(accessor, initial value)
    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        int id = accessor.m_135015_();
        // Unlike the game, define checks neither that the id is at most 254 nor that the
        // serializer is registered, so an unregistered serializer only fails later, when its value
        // is written.
        if (itemsById.containsKey(id)) throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        itemsById.put(id, new DataItem<>(accessor, value));
    }

    public boolean m_285897_(EntityDataAccessor<?> accessor) { return itemsById.containsKey(accessor.m_135015_()); }   // hasItem

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> getItem(EntityDataAccessor<T> accessor) {
        DataItem<?> item = itemsById.get(accessor.m_135015_());
        if (item == null) throw new IllegalArgumentException("Unknown data id " + accessor.m_135015_() + " for " + entity);
        return (DataItem<T>) item;
    }

    public <T> T m_135370_(EntityDataAccessor<T> accessor) { return getItem(accessor).value; }   // get

    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) { m_276349_(accessor, value, false); }   // set

    // set(accessor, value, force): a changed value marks it dirty and tells the entity
    public <T> void m_276349_(EntityDataAccessor<T> accessor, T value, boolean force) {
        DataItem<T> item = getItem(accessor);
        if (force || !Objects.equals(value, item.value)) {
            item.value = value;
            entity.m_7350_(accessor);
            item.dirty = true;
            isDirty = true;
        }
    }

    public boolean m_135352_() { return isDirty; }   // isDirty

    // packDirty: the changed values since the last pack (null when none)
    public List<DataValue<?>> m_135378_() {
        if (!isDirty) return null;
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> item : itemsById.values()) {
            if (item.dirty) {
                item.dirty = false;
                out.add(item.value());
            }
        }
        isDirty = false;
        return out;
    }

    // getNonDefaultValues: every value that differs from its defined initial value (null when none)
    public List<DataValue<?>> m_252804_() {
        List<DataValue<?>> out = null;
        for (DataItem<?> item : itemsById.values()) {
            if (!item.isSetToDefault()) {
                if (out == null) out = new ArrayList<>();
                out.add(item.value());
            }
        }
        return out;
    }

    // assignValues: apply received values, then tell the entity
    public void m_135356_(List<DataValue<?>> values) {
        for (DataValue<?> v : values) {
            DataItem<?> item = itemsById.get(v.f_252469_());
            if (item != null) {
                assign(item, v);
                entity.m_7350_(item.accessor);
            }
        }
        entity.m_269505_(values);
    }

    @SuppressWarnings("unchecked")
    private static <T> void assign(DataItem<T> item, DataValue<?> v) {
        if (!Objects.equals(v.f_252511_(), item.accessor.m_135016_())) {
            throw new IllegalStateException("Invalid entity data item type for field " + item.accessor.m_135015_());
        }
        item.value = (T) v.f_252525_();
    }

    public boolean m_135388_() { return itemsById.isEmpty(); }   // isEmpty

    public static class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        T value;
        private final T initialValue;
        private boolean dirty;

        public DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
            this.initialValue = value;
        }

        public EntityDataAccessor<T> m_135396_() { return accessor; }   // getAccessor
        public T m_135403_() { return value; }                          // getValue
        public boolean isSetToDefault() { return Objects.equals(initialValue, value); }
        public DataValue<T> value() { return DataValue.m_252847_(accessor, value); }
    }

    // one (id, serializer, value) entry as sent over the wire
    public record DataValue<T>(int f_252469_, EntityDataSerializer<T> f_252511_, T f_252525_) {
        public static <T> DataValue<T> m_252847_(EntityDataAccessor<T> accessor, T value) {   // create
            EntityDataSerializer<T> s = accessor.m_135016_();
            return new DataValue<>(accessor.m_135015_(), s, s.m_7020_(value));
        }

        public void m_252897_(FriendlyByteBuf buf) {   // write
            int type = EntityDataSerializers.m_135052_(f_252511_);
            if (type < 0) throw new IllegalStateException("Unknown serializer type " + f_252511_);
            buf.writeByte(f_252469_);
            buf.m_130130_(type);
            f_252511_.m_6856_(buf, f_252525_);
        }

        public static DataValue<?> m_252860_(FriendlyByteBuf buf, int id) {   // read
            int type = buf.m_130242_();
            EntityDataSerializer<?> s = EntityDataSerializers.m_135048_(type);
            if (s == null) throw new IllegalStateException("Unknown serializer type " + type);
            return read(buf, id, s);
        }

        private static <T> DataValue<T> read(FriendlyByteBuf buf, int id, EntityDataSerializer<T> s) {
            return new DataValue<>(id, s, s.m_6709_(buf));
        }
    }

    // pack(values, buf): entries then the 0xFF end marker
    public static void pack(List<DataValue<?>> values, FriendlyByteBuf buf) {
        for (DataValue<?> v : values) v.m_252897_(buf);
        buf.writeByte(255);
    }

    // unpack(buf)
    public static List<DataValue<?>> unpack(FriendlyByteBuf buf) {
        List<DataValue<?>> out = new ArrayList<>();
        int id;
        while ((id = buf.readUnsignedByte()) != 255) out.add(DataValue.m_252860_(buf, id));
        return out;
    }
}
