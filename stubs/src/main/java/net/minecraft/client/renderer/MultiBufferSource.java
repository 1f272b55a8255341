// Stand-in for the game's MultiBufferSource interface: the vertex consumer for a render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.HashMap;
import java.util.Map;

@FunctionalInterface
public interface MultiBufferSource {
    // getBuffer
    VertexConsumer m_6299_(RenderType renderType);

    // immediate: one builder per render type
    static BufferSource m_109898_(BufferBuilder builder) {
        // The builder argument is ignored here; the game's immediate source draws everything
        // through that one shared builder.
        return new BufferSource();
    }

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> builders = new HashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return builders.computeIfAbsent(renderType, type -> new BufferBuilder(256));
        }

        // endBatch
        public void m_109911_() {
        }

        public int typesUsed() {
            return builders.size();
        }
    }
}
