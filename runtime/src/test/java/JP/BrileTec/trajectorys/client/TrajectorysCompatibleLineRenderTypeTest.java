/*
 * Checks that TrajectorysCompatibleLineRenderType.forWidth hands out one cached RenderType per
 * width, each without depth testing. Widths that are NaN, zero or negative map to the width 1.0
 * type.
 */
package JP.BrileTec.trajectorys.client;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.renderer.RenderType;

import org.junit.jupiter.api.Test;

class TrajectorysCompatibleLineRenderTypeTest {
    @Test
    void badWidthsFallBackToTheWidthOneType() {
        Object one = TrajectorysCompatibleLineRenderType.forWidth(1.0f);
        assertEquals("width=1.0 depth=no_depth_test", assertInstanceOf(RenderType.class, one).describeState());
        for (float bad : new float[] {Float.NaN, 0f, -2f}) {
            assertSame(one, TrajectorysCompatibleLineRenderType.forWidth(bad), "width " + bad);
        }
    }

    @Test
    void oneTypePerWidth() {
        Object wide = TrajectorysCompatibleLineRenderType.forWidth(2.5f);
        assertEquals("width=2.5 depth=no_depth_test", assertInstanceOf(RenderType.class, wide).describeState());
        // Asking for the same width twice returns the identical object, not an equal copy.
        assertSame(wide, TrajectorysCompatibleLineRenderType.forWidth(2.5f));
        assertNotSame(wide, TrajectorysCompatibleLineRenderType.forWidth(1.0f));
    }
}
