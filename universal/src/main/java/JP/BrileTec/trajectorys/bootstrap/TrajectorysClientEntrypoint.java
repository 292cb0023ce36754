/*
 * Fabric client entrypoint that configures the bundled runtime, then reflectively runs the client
 * initializer's onInitializeClient.
 */
package JP.BrileTec.trajectorys.bootstrap;

import net.fabricmc.api.ClientModInitializer;

public final class TrajectorysClientEntrypoint implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        TrajectorysRuntime.invokeNoArg(
                "JP.BrileTec.trajectorys.client.TrajectorysClient",
                "onInitializeClient"
        );
    }
}
