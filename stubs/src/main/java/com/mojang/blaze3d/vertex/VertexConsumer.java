// Stand-in for the game's VertexConsumer: receives the vertices of one batch.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z);

    VertexConsumer setColor(int argb);

    VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z);
}
