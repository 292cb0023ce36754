/*
 * Registers the mod's common entry point, whose initialization does nothing.
 */
package JP.BrileTec.trajectorys;

import net.fabricmc.api.ModInitializer;

public class Trajectorys implements ModInitializer {
	@Override
	public void onInitialize() {
	}
}
