// Stand-in for the game's EntityDataSerializer interface: writes, reads and copies one kind of synced entity value.
package net.minecraft.network.syncher;

import net.minecraft.network.FriendlyByteBuf;

public interface EntityDataSerializer<T> {
    void m_6856_(FriendlyByteBuf buf, T value);   // write
    T m_6709_(FriendlyByteBuf buf);               // read
    default T m_7020_(T value) { return value; }  // copy

    default EntityDataAccessor<T> m_135021_(int id) { return new EntityDataAccessor<>(id, this); }   // createAccessor

    // simple(writer, reader)
    static <T> EntityDataSerializer<T> m_238095_(FriendlyByteBuf.Writer<T> writer, FriendlyByteBuf.Reader<T> reader) {
        return new EntityDataSerializer<T>() {
            @Override public void m_6856_(FriendlyByteBuf buf, T value) { writer.accept(buf, value); }
            @Override public T m_6709_(FriendlyByteBuf buf) { return reader.apply(buf); }
        };
    }
    // simpleEnum(class)
    static <T extends Enum<T>> EntityDataSerializer<T> m_238090_(Class<T> type) {
        return m_238095_(FriendlyByteBuf::m_130068_, buf -> buf.m_130066_(type));
    }
    // optional(writer, reader)
    static <T> EntityDataSerializer<java.util.Optional<T>> m_238097_(FriendlyByteBuf.Writer<T> writer, FriendlyByteBuf.Reader<T> reader) {
        return m_238095_((buf, opt) -> buf.m_236835_(opt, writer), buf -> buf.m_236860_(reader));
    }
}
