/*
 * Builds and caches line render types keyed by line width, so callers share one RenderType per
 * distinct width. Each type draws translucent coloured lines with no depth test, view-offset
 * layering and no culling. forWidth first cleans up the requested width, and create builds the
 * state only the first time a width is requested.
 */
package JP.BrileTec.trajectorys.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.OptionalDouble;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

public final class TrajectorysLineRenderType extends RenderStateShard {

  /**
   * Keys are the raw float bits of the cleaned width, so equal widths share an entry and distinct
   * float values never collide.
   */
  private static final ConcurrentMap<Integer, RenderType> BY_WIDTH = new ConcurrentHashMap<>();

  /**
   * The setup and clear actions do nothing; the class extends the shard base only to use its
   * inherited state constants.
   */
  private TrajectorysLineRenderType() {
    super("trajectorys_line_render_type", () -> {
    }, () -> {
    });
  }

  public static RenderType forWidth(float requestedWidth) {
    // NaN, infinities, zero and negatives fall back to 1.0F; for example, -2F becomes 1.0F.
    float width = Float.isFinite(requestedWidth) && requestedWidth > 0.0F ? requestedWidth : 1.0F;
    int widthBits = Float.floatToIntBits(width);
    // computeIfAbsent builds each width's type at most once, even with concurrent callers.
    return BY_WIDTH.computeIfAbsent(widthBits, ignored -> create(width, widthBits));
  }

  private static RenderType create(float width, int widthBits) {
    RenderType.CompositeState state = RenderType.CompositeState.builder()
        .setShaderState(RENDERTYPE_LINES_SHADER)
        .setLineState(new RenderStateShard.LineStateShard(OptionalDouble.of(width)))
        .setLayeringState(RenderStateShard.VIEW_OFFSET_Z_LAYERING)
        .setTransparencyState(RenderStateShard.TRANSLUCENT_TRANSPARENCY)
        .setOutputState(RenderStateShard.MAIN_TARGET)
        .setDepthTestState(RenderStateShard.NO_DEPTH_TEST)
        .setWriteMaskState(RenderStateShard.COLOR_WRITE)
        .setCullState(RenderStateShard.NO_CULL)
        .createCompositeState(false);

    // The name embeds the width bits in hex, so 1.0F gives "trajectorys_lines_3f800000" and each
    // width gets a unique name.
    return RenderType.create(
        "trajectorys_lines_" + Integer.toUnsignedString(widthBits, 16),
        DefaultVertexFormat.POSITION_COLOR_NORMAL,
        VertexFormat.Mode.LINES,
        1536,
        false,
        false,
        state);
  }
}
