/*
 * Creates the three key bindings once, during static initialization, and exposes them as one fixed
 * array for the config screen, KeySnapshot and appendTo. Each binding is made by reflection: first
 * through a constructor taking a category object found at runtime, and, on a reflective or linkage
 * failure, through one taking a category string. init has an empty body and exists only so callers
 * can force that initialization. appendTo merges the bindings into an existing array, skipping any
 * whose method_1431 value is already present.
 */
package JP.BrileTec.trajectorys.client;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

// キーバインドの定数を集約して、登録や参照の重複を防ぐ。
@Environment(EnvType.CLIENT)
public final class TrajectorysKeyBindings {
    private static final class_2960 CATEGORY_ID = class_2960.method_60655("trajectorys", "general");

    /**
     * The defaults are G, Z and O, all in the category derived from CATEGORY_ID.
     */
    public static final class_304 TOGGLE = createKeyMapping("key.trajectorys.toggle", GLFW.GLFW_KEY_G, CATEGORY_ID);
    public static final class_304 ZOOM = createKeyMapping("key.trajectorys.zoom", GLFW.GLFW_KEY_Z, CATEGORY_ID);
    public static final class_304 OPEN_CONFIG = createKeyMapping("key.trajectorys.config", GLFW.GLFW_KEY_O, CATEGORY_ID);

    /**
     * Static initializers run top to bottom, so the three fields are already built when this array
     * is filled. Its order is what KeySnapshot indexes by.
     */
    private static final class_304[] ALL = new class_304[] {
            TOGGLE,
            ZOOM,
            OPEN_CONFIG
    };

    private TrajectorysKeyBindings() {}

    public static void init() {
        // クラスを読み込み、キーバインドの static 初期化を走らせるための空メソッド。
    }

    public static class_304[] all() {
        // The same ALL instance is returned on every call, which keeps the order KeySnapshot
        // relies on.
        return ALL;
    }

    /**
     * If existing already holds a binding whose method_1431 equals ZOOM's, the result is existing
     * followed by TOGGLE and OPEN_CONFIG. Existing entries are kept in place, and List.of throws
     * if existing contains a null.
     */
    public static class_304[] appendTo(class_304[] existing) {
        List<class_304> merged = new ArrayList<>(List.of(existing));
        Set<String> ids = new HashSet<>();

        // 既存キーと重複しないように名前ベースでマージしてから配列に戻す。
        for (class_304 key : merged) {
            ids.add(key.method_1431());
        }

        // 既成キーの定義済みIDと重複しないものだけを追加し、登録順を維持したまま返す。
        for (class_304 key : ALL) {
            if (ids.add(key.method_1431())) {
                merged.add(key);
            }
        }

        return merged.toArray(class_304[]::new);
    }

    private static class_304 createKeyMapping(String translationKey, int keyCode, class_2960 categoryId) {
        // Minecraft のバージョン差異に対応するため、KeyMapping のコンストラクタ/カテゴリ API をリフレクションで動的に探す。
        try {
            // When neither class name resolves, the ClassNotFoundException is a
            // ReflectiveOperationException and leads to the legacy path below.
            Class<?> categoryType = categoryType();
            Object category = category(categoryType, categoryId);
            Constructor<class_304> constructor = class_304.class.getConstructor(
                    String.class,
                    class_3675.class_307.class,
                    int.class,
                    categoryType
            );
            return constructor.newInstance(translationKey, class_3675.class_307.field_1668, keyCode, category);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            // LinkageError is caught as well, so failures while loading the category class also
            // fall back.
            return createLegacyKeyMapping(translationKey, keyCode, categoryId);
        }
    }

    private static class_304 createLegacyKeyMapping(String translationKey, int keyCode, class_2960 categoryId) {
        try {
            Constructor<class_304> constructor = class_304.class.getConstructor(
                    String.class,
                    class_3675.class_307.class,
                    int.class,
                    String.class
            );
            return constructor.newInstance(
                    translationKey,
                    class_3675.class_307.field_1668,
                    keyCode,
                    legacyCategory(categoryId)
            );
        } catch (ReflectiveOperationException reflectiveFailure) {
            // There is no further fallback here. Because this runs from the static field
            // initializers, the exception makes initialization of the whole class fail.
            throw new IllegalStateException("Unable to create key mapping for " + translationKey, reflectiveFailure);
        }
    }

    private static Object category(Class<?> categoryType, class_2960 id) throws ReflectiveOperationException {
        // バージョン差異吸収のため、既存の生成メソッドを探索し失敗時にはコンストラクタへフォールバックする。
        synchronized (categoryType) {
            for (Method method : categoryType.getDeclaredMethods()) {
                // Takes the first declared static method, in getDeclaredMethods order, that
                // returns the category type and accepts exactly one parameter a class_2960 can be
                // passed to.
                if (!Modifier.isStatic(method.getModifiers()) || !categoryType.isAssignableFrom(method.getReturnType())) {
                    continue;
                }

                if (method.getParameterCount() != 1 || !method.getParameterTypes()[0].isAssignableFrom(class_2960.class)) {
                    continue;
                }

                // setAccessible allows a non-public factory to be called.
                method.setAccessible(true);
                try {
                    return method.invoke(null, id);
                } catch (ReflectiveOperationException ignoredStatic) {
                    // A failed factory call ends the search instead of trying other methods. If no
                    // method matched, the loop simply finishes, and either way the public
                    // one-argument constructor below is used.
                    break;
                }
            }

            Constructor<?> constructor = categoryType.getConstructor(class_2960.class);
            return constructor.newInstance(id);
        }
    }

    private static Class<?> categoryType() throws ClassNotFoundException {
        try {
            // The first name is tried first, and the second only when it is not found.
            return Class.forName("net.minecraft.client.KeyMapping$Category");
        } catch (ClassNotFoundException ignored) {
            // 難読化名のままの環境向けのフォールバック。
            return Class.forName("net.minecraft.class_304$class_11900");
        }
    }

    private static String legacyCategory(class_2960 id) {
        // 新しい ResourceLocation 形式から古いカテゴリ識別子文字列への変換。
        return "key.categories." + id.toString().replace(':', '.');
    }
}
