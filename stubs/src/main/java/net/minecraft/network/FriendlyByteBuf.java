// Stand-in for the game's FriendlyByteBuf class: a netty ByteBuf (sharing the wrapped buffer's bytes) with the game's wire helpers: VarInt, UTF, enums, positions, UUIDs, NBT, components.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.IntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends io.netty.buffer.DuplicatedByteBuf {
    public static final int f_178336_ = 32767;   // MAX_STRING_LENGTH
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        super(source);
        this.source = source;
    }

    public ByteBuf source() { return source; }

    // VarInt: 7 bits per byte, high bit = more
    public FriendlyByteBuf m_130130_(int value) {   // writeVarInt
        while ((value & -128) != 0) {
            writeByte(value & 127 | 128);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }
    public int m_130242_() {                         // readVarInt
        int value = 0, shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 128) != 0);
        return value;
    }
    public FriendlyByteBuf m_130103_(long value) {   // writeVarLong
        while ((value & -128L) != 0L) {
            writeByte((int) (value & 127L) | 128);
            value >>>= 7;
        }
        writeByte((int) value);
        return this;
    }
    public long m_130258_() {                        // readVarLong
        long value = 0L;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (long) (b & 127) << shift;
            shift += 7;
            if (shift > 70) throw new RuntimeException("VarLong too big");
        } while ((b & 128) != 0);
        return value;
    }

    public FriendlyByteBuf m_130070_(String s) { return m_130072_(s, f_178336_); }   // writeUtf
    public FriendlyByteBuf m_130072_(String s, int maxLength) {                      // writeUtf(s, maxLength)
        // Checks only the character count and throws IllegalArgumentException; the game also
        // rejects an encoding longer than maxLength * 3 bytes and throws netty's EncoderException.
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        writeBytes(bytes);
        return this;
    }
    public String m_130277_() { return m_130136_(f_178336_); }                       // readUtf
    public String m_130136_(int maxLength) {                                         // readUtf(maxLength)
        int len = m_130242_();
        // The game throws netty's DecoderException for these length errors.
        if (len > maxLength * 3) throw new IllegalArgumentException("The received encoded string buffer length is longer than maximum allowed (" + len + " > " + maxLength * 3 + ")");
        if (len < 0) throw new IllegalArgumentException("The received encoded string buffer length is less than zero! Weird string!");
        byte[] bytes = new byte[len];
        readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) { return m_130130_(value.ordinal()); }   // writeEnum
    public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[m_130242_()]; }   // readEnum

    public FriendlyByteBuf m_130064_(BlockPos pos) { writeLong(pos.m_121878_()); return this; }   // writeBlockPos
    public BlockPos m_130135_() { return BlockPos.m_122022_(readLong()); }                       // readBlockPos

    public FriendlyByteBuf m_130077_(UUID id) {                                                  // writeUUID
        writeLong(id.getMostSignificantBits());
        writeLong(id.getLeastSignificantBits());
        return this;
    }
    public UUID m_130259_() { return new UUID(readLong(), readLong()); }                         // readUUID

    public FriendlyByteBuf m_130085_(ResourceLocation id) { return m_130070_(id.toString()); }   // writeResourceLocation
    public ResourceLocation m_130281_() { return new ResourceLocation(m_130136_(f_178336_)); }   // readResourceLocation

    public FriendlyByteBuf m_130083_(Component c) { return m_130072_(Component.Serializer.m_130703_(c), 262144); }   // writeComponent
    public Component m_130238_() { return Component.Serializer.m_130701_(m_130136_(262144)); }                       // readComponent

    // writeNbt: a named root (or a single end byte for null)
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) {
            writeByte(0);
            return this;
        }
        try {
            NbtIo.m_128941_(tag, new ByteBufOutputStream(this));
        } catch (IOException e) {
            // The game wraps this IOException in netty's EncoderException.
            throw new IllegalStateException("Failed to write NBT", e);
        }
        return this;
    }
    /**
     * Applies no size limit; the game's readNbt caps the tag through an NbtAccounter, and only
     * readAnySizeNbt is unbounded there.
     */
    public CompoundTag m_130260_() { return m_130261_(); }   // readNbt
    public CompoundTag m_130261_() {                         // readAnySizeNbt
        int start = readerIndex();
        if (readByte() == 0) return null;
        readerIndex(start);
        try {
            Tag tag = NbtIo.m_131761_(new ByteBufInputStream(this));
            return tag instanceof CompoundTag c ? c : null;
        } catch (IOException e) {
            throw new IllegalStateException("Failed to read NBT", e);
        }
    }

    public FriendlyByteBuf m_130087_(byte[] bytes) { m_130130_(bytes.length); writeBytes(bytes); return this; }   // writeByteArray
    public byte[] m_130052_() {                                                                                 // readByteArray
        // No check of the count against the readable bytes, which the game's readByteArray,
        // readVarIntArray and readLongArray make before allocating.
        byte[] bytes = new byte[m_130242_()];
        readBytes(bytes);
        return bytes;
    }
    public FriendlyByteBuf m_130089_(int[] values) { m_130130_(values.length); for (int v : values) m_130130_(v); return this; }   // writeVarIntArray
    public int[] m_130100_() { int[] a = new int[m_130242_()]; for (int i = 0; i < a.length; i++) a[i] = m_130242_(); return a; }   // readVarIntArray
    public FriendlyByteBuf m_130091_(long[] values) { m_130130_(values.length); for (long v : values) writeLong(v); return this; }   // writeLongArray
    public long[] m_177987_() { long[] a = new long[m_130242_()]; for (int i = 0; i < a.length; i++) a[i] = readLong(); return a; }   // readLongArray

    // writeBlockHitResult
    public void m_130062_(BlockHitResult hit) {
        BlockPos pos = hit.m_82425_();
        m_130064_(pos);
        m_130068_(hit.m_82434_());
        Vec3 loc = hit.m_82450_();
        writeFloat((float) (loc.f_82479_ - pos.m_123341_()));
        writeFloat((float) (loc.f_82480_ - pos.m_123342_()));
        writeFloat((float) (loc.f_82481_ - pos.m_123343_()));
        writeBoolean(hit.m_82436_());
    }
    // readBlockHitResult
    public BlockHitResult m_130283_() {
        BlockPos pos = m_130135_();
        Direction dir = m_130066_(Direction.class);
        float x = readFloat(), y = readFloat(), z = readFloat();
        boolean inside = readBoolean();
        return new BlockHitResult(new Vec3(pos.m_123341_() + (double) x, pos.m_123342_() + (double) y, pos.m_123343_() + (double) z), dir, pos, inside);
    }

    // writeItem: presence flag, then the stack's saved NBT
    public FriendlyByteBuf m_130055_(net.minecraft.world.item.ItemStack stack) {
        // Writes the whole saved stack NBT; the game writes the item id as a VarInt, a count byte
        // and then only the share tag, so this wire form differs.
        if (stack.m_41619_()) {
            writeBoolean(false);
        } else {
            writeBoolean(true);
            m_130079_(stack.m_41739_(new CompoundTag()));
        }
        return this;
    }
    // readItem
    public net.minecraft.world.item.ItemStack m_130267_() {
        if (!readBoolean()) return net.minecraft.world.item.ItemStack.f_41583_;
        CompoundTag tag = m_130260_();
        return tag == null ? net.minecraft.world.item.ItemStack.f_41583_ : net.minecraft.world.item.ItemStack.m_41712_(tag);
    }

    // writeCollection
    public <T> void m_236828_(Collection<T> items, Writer<T> writer) {
        m_130130_(items.size());
        for (T t : items) writer.accept(this, t);
    }
    // readCollection
    public <T, C extends Collection<T>> C m_236838_(IntFunction<C> factory, Reader<T> reader) {
        int n = m_130242_();
        C c = factory.apply(n);
        for (int i = 0; i < n; i++) c.add(reader.apply(this));
        return c;
    }
    // readList
    public <T> List<T> m_236845_(Reader<T> reader) { return m_236838_(ArrayList::new, reader); }
    // writeOptional
    public <T> void m_236835_(Optional<T> value, Writer<T> writer) {
        if (value.isPresent()) {
            writeBoolean(true);
            writer.accept(this, value.get());
        } else {
            writeBoolean(false);
        }
    }
    // readOptional
    public <T> Optional<T> m_236860_(Reader<T> reader) { return readBoolean() ? Optional.of(reader.apply(this)) : Optional.empty(); }

    @FunctionalInterface
    public interface Writer<T> extends BiConsumer<FriendlyByteBuf, T> {}

    @FunctionalInterface
    public interface Reader<T> extends Function<FriendlyByteBuf, T> {}

}
