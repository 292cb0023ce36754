// Stand-in for the game's DefaultVertexFormat: the vertex layout lines use.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR_NORMAL = new VertexFormat("position_color_normal");

    private DefaultVertexFormat() {
    }
}
