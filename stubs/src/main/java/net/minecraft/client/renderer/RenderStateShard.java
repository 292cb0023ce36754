// Stand-in for the game's RenderStateShard: one named piece of render state, and the shared pieces.
package net.minecraft.client.renderer;

import java.util.OptionalDouble;

public class RenderStateShard {
    protected static final ShaderStateShard RENDERTYPE_LINES_SHADER = new ShaderStateShard("rendertype_lines");
    protected static final LayeringStateShard VIEW_OFFSET_Z_LAYERING = new LayeringStateShard("view_offset_z_layering");
    protected static final TransparencyStateShard TRANSLUCENT_TRANSPARENCY = new TransparencyStateShard("translucent_transparency");
    protected static final OutputStateShard MAIN_TARGET = new OutputStateShard("main_target");
    protected static final OutputStateShard ITEM_ENTITY_TARGET = new OutputStateShard("item_entity_target");
    protected static final DepthTestStateShard LEQUAL_DEPTH_TEST = new DepthTestStateShard("lequal_depth_test");
    protected static final DepthTestStateShard NO_DEPTH_TEST = new DepthTestStateShard("no_depth_test");
    protected static final WriteMaskStateShard COLOR_WRITE = new WriteMaskStateShard("color_write");
    protected static final CullStateShard NO_CULL = new CullStateShard("no_cull");

    protected final String name;

    /**
     * Discards setupState and clearState, so every shard is only a name; the game's class keeps
     * both actions and runs them when the state is set up and cleared.
     */
    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class ShaderStateShard extends RenderStateShard {
        ShaderStateShard(String name) {
            super(name, () -> { }, () -> { });
        }
    }

    public static class LineStateShard extends RenderStateShard {
        final OptionalDouble width;

        public LineStateShard(OptionalDouble width) {
            super("line_width", () -> { }, () -> { });
            this.width = width;
        }
    }

    public static class LayeringStateShard extends RenderStateShard {
        LayeringStateShard(String name) {
            super(name, () -> { }, () -> { });
        }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        TransparencyStateShard(String name) {
            super(name, () -> { }, () -> { });
        }
    }

    public static class OutputStateShard extends RenderStateShard {
        OutputStateShard(String name) {
            super(name, () -> { }, () -> { });
        }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        DepthTestStateShard(String name) {
            super(name, () -> { }, () -> { });
        }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        WriteMaskStateShard(String name) {
            super(name, () -> { }, () -> { });
        }
    }

    public static class CullStateShard extends RenderStateShard {
        CullStateShard(String name) {
            super(name, () -> { }, () -> { });
        }
    }
}
