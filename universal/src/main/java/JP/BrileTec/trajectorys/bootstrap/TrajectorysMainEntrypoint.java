/*
 * Fabric main entrypoint that configures the bundled runtime and then reflectively calls
 * onInitialize on a new main-class instance.
 */
package JP.BrileTec.trajectorys.bootstrap;

import net.fabricmc.api.ModInitializer;

public final class TrajectorysMainEntrypoint implements ModInitializer {
    @Override
    public void onInitialize() {
        TrajectorysRuntime.invokeNoArg(
                "JP.BrileTec.trajectorys.Trajectorys",
                "onInitialize"
        );
    }
}
