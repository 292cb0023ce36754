/*
 * Static helpers for localized text, with tr wrapping a translation key in a Component.
 */
package JP.BrileTec.trajectorys.client;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class TrajectorysLocalization {
	private TrajectorysLocalization() {
	}

	public static Component tr(final String key) {
		// The key stays unresolved here and is looked up in the active language when displayed.
		return Component.translatable(key);
	}

	/**
	 * アプリケーション言語の一括差し替えは行わず、Minecraft 標準の言語選択に任せる。
	 */
	public static void applyGlobalTranslations(final Minecraft client) {
	}
}
