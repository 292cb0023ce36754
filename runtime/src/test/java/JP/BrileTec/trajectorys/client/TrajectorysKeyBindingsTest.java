/*
 * Checks that TrajectorysKeyBindings.appendTo adds the mod's three bindings in order after an
 * existing key array and leaves out any whose name is already present, so calling it again on its
 * own result changes nothing.
 */
package JP.BrileTec.trajectorys.client;

import static JP.BrileTec.trajectorys.client.TrajectorysKeyBindings.OPEN_CONFIG;
import static JP.BrileTec.trajectorys.client.TrajectorysKeyBindings.TOGGLE;
import static JP.BrileTec.trajectorys.client.TrajectorysKeyBindings.ZOOM;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class TrajectorysKeyBindingsTest {
    /**
     * Built for each test instance; each KeyMapping construction also registers itself in
     * KeyMapping's static maps.
     */
    private final KeyMapping forward = key("key.forward", GLFW.GLFW_KEY_W);
    private final KeyMapping jump = key("key.jump", GLFW.GLFW_KEY_SPACE);

    @Test
    void appendsOurKeysAfterTheExistingOnes() {
        assertArrayEquals(new KeyMapping[] {forward, jump, TOGGLE, ZOOM, OPEN_CONFIG},
                TrajectorysKeyBindings.appendTo(new KeyMapping[] {forward, jump}));
    }

    @Test
    void skipsOursWhenTheNameIsAlreadyThere() {
        // The options append again before every load and save
        KeyMapping[] once = TrajectorysKeyBindings.appendTo(new KeyMapping[] {forward});
        assertArrayEquals(once, TrajectorysKeyBindings.appendTo(once));
        // Another binding under the zoom name, with a different key, takes the place of ours: only
        // TOGGLE and OPEN_CONFIG are appended after the existing two.
        KeyMapping otherZoom = key(ZOOM.getName(), GLFW.GLFW_KEY_X);
        assertArrayEquals(new KeyMapping[] {otherZoom, forward, TOGGLE, OPEN_CONFIG},
                TrajectorysKeyBindings.appendTo(new KeyMapping[] {otherZoom, forward}));
    }

    private static KeyMapping key(String name, int code) {
        return new KeyMapping(name, InputConstants.Type.KEYSYM, code, KeyMapping.Category.MISC);
    }
}
