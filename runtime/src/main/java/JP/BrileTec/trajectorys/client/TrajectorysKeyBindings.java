/*
 * Creates the mod's three key mappings under one registered category, with default keys G, Z and
 * O. It exposes them as one fixed array in the order TOGGLE, ZOOM, OPEN_CONFIG; the KeySnapshot in
 * TrajectorysConfigGui indexes that same order. appendTo merges them into an existing mapping
 * array by name.
 */
package JP.BrileTec.trajectorys.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

/**
 * Trajectorysが提供するキーバインドを登録・保持する。
 *
 * 登録したキーバインドは設定画面でユーザーが任意のキーに変更できる。
 */
public final class TrajectorysKeyBindings {
    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(
            Identifier.fromNamespaceAndPath("trajectorys", "general")
    );

    public static final KeyMapping TOGGLE = new KeyMapping(
            "key.trajectorys.toggle",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_G,
            CATEGORY
    );

    public static final KeyMapping ZOOM = new KeyMapping(
            "key.trajectorys.zoom",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_Z,
            CATEGORY
    );

    public static final KeyMapping OPEN_CONFIG = new KeyMapping(
            "key.trajectorys.config",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_O,
            CATEGORY
    );

    /**
     * all() returns this array itself, so every caller shares the same instance and order.
     */
    private static final KeyMapping[] ALL = {TOGGLE, ZOOM, OPEN_CONFIG};

    private TrajectorysKeyBindings() {
    }

    /**
     * 静的初期化のトリガーとなるだけで、実処理はない。
     *
     * 呼び出すと本クラスの static 初期化（キーバインドの生成）が確実に実行される。
     */
    public static void init() {
    }

    /** 登録したすべてのキーバインドを返す。 */
    public static KeyMapping[] all() {
        return ALL;
    }

    /**
     * 既存のbindingsにTrajectorysのキーバインドを追加して返す。
     * 同じ名前のキーバインドが既にあれば追加しない。
     */
    public static KeyMapping[] appendTo(KeyMapping[] existing) {
        // Existing mappings keep their order; any added ones go at the end.
        List<KeyMapping> merged = new ArrayList<>(List.of(existing));
        Set<String> ids = new HashSet<>();
        for (KeyMapping key : merged) {
            ids.add(key.getName());
        }
        for (KeyMapping key : ALL) {
            // Set.add returns false for a name already present, so a mapping whose name is already
            // in the array is skipped. For example, if the existing array already has
            // "key.trajectorys.zoom", only the toggle and config mappings are appended.
            if (ids.add(key.getName())) {
                merged.add(key);
            }
        }
        return merged.toArray(KeyMapping[]::new);
    }
}
