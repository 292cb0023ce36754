// Stand-in for the game's RenderType: a named vertex format, draw mode and render state (line width, depth test).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.OptionalDouble;

// No lambdas here: the mod picks RenderType's factory by scanning its static methods
public class RenderType extends RenderStateShard {
    private static RenderType lines;

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final CompositeState state;

    private RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, CompositeState state) {
        super(name, null, null);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.state = state;
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        // Drops affectsCrumbling and sortOnUpload, which the game's RenderType keeps on the type
        // it creates.
        return new RenderType(name, format, mode, bufferSize, state);
    }

    // The game's own line type: depth-tested, default line width
    public static RenderType lines() {
        if (lines == null) {
            lines = create("lines", DefaultVertexFormat.POSITION_COLOR_NORMAL, VertexFormat.Mode.LINES, 1536, false, false,
                    CompositeState.builder()
                            .setShaderState(RENDERTYPE_LINES_SHADER)
                            .setLineState(new LineStateShard(OptionalDouble.empty()))
                            .setLayeringState(VIEW_OFFSET_Z_LAYERING)
                            .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                            .setOutputState(MAIN_TARGET)
                            .setDepthTestState(LEQUAL_DEPTH_TEST)
                            .setWriteMaskState(COLOR_WRITE)
                            .setCullState(NO_CULL)
                            .createCompositeState(false));
        }
        return lines;
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public int bufferSize() {
        return bufferSize;
    }

    /** The stand-in's view of the state: line width (1.0 when unset) and depth test. */
    public String describeState() {
        return "width=" + state.line.width.orElse(1.0) + " depth=" + state.depthTest;
    }

    public static final class CompositeState {
        private final LineStateShard line;
        private final DepthTestStateShard depthTest;

        private CompositeState(LineStateShard line, DepthTestStateShard depthTest) {
            this.line = line;
            this.depthTest = depthTest;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private LineStateShard line = new LineStateShard(OptionalDouble.empty());
            private DepthTestStateShard depthTest = LEQUAL_DEPTH_TEST;

            /**
             * This setter and the layering, transparency, output, write-mask and cull setters
             * below discard their argument, unlike the game's builder, which keeps each shard it
             * is given; only line and depth test are kept here.
             */
            public Builder setShaderState(ShaderStateShard shader) {
                return this;
            }

            public Builder setLineState(LineStateShard line) {
                this.line = line;
                return this;
            }

            public Builder setLayeringState(LayeringStateShard layering) {
                return this;
            }

            public Builder setTransparencyState(TransparencyStateShard transparency) {
                return this;
            }

            public Builder setOutputState(OutputStateShard output) {
                return this;
            }

            public Builder setDepthTestState(DepthTestStateShard depthTest) {
                this.depthTest = depthTest;
                return this;
            }

            public Builder setWriteMaskState(WriteMaskStateShard writeMask) {
                return this;
            }

            public Builder setCullState(CullStateShard cull) {
                return this;
            }

            /**
             * Ignores outline, which the game's builder uses to choose the outline property of the
             * state.
             */
            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(line, depthTest);
            }
        }
    }
}
