// Stand-in for the game's MultiBufferSource: hands out a vertex buffer per render type; BufferSource records each batch.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Batch> pending = new LinkedHashMap<>();
        private final List<Batch> ended = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return pending.computeIfAbsent(renderType, Batch::new);
        }

        public void endBatch(RenderType renderType) {
            Batch batch = pending.remove(renderType);
            if (batch != null && !batch.positions.isEmpty()) {
                ended.add(batch);
            }
        }

        public void endBatch() {
            for (RenderType renderType : List.copyOf(pending.keySet())) {
                endBatch(renderType);
            }
        }

        /** The batches drawn since the last call. */
        public List<Batch> takeBatches() {
            List<Batch> batches = List.copyOf(ended);
            ended.clear();
            return batches;
        }
    }

    /** One drawn batch: its render type and its vertices as submitted (pose applied) with their colours. */
    final class Batch implements VertexConsumer {
        public final RenderType renderType;
        public final List<Vector3f> positions = new ArrayList<>();
        public final List<Integer> colors = new ArrayList<>();

        Batch(RenderType renderType) {
            this.renderType = renderType;
        }

        @Override
        public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
            positions.add(pose.pose().transformPosition(new Vector3f(x, y, z)));
            colors.add(0xFFFFFFFF);
            return this;
        }

        @Override
        public VertexConsumer setColor(int argb) {
            colors.set(colors.size() - 1, argb);
            return this;
        }

        /**
         * The normal is dropped here; the game's vertex buffers store it with the vertex when the
         * format has one.
         */
        @Override
        public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
            return this;
        }
    }
}
