/*
 * Runs runtime configuration at pre-launch, before the regular and client entrypoints are invoked.
 */
package JP.BrileTec.trajectorys.bootstrap;

import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;

public final class TrajectorysPreLaunch implements PreLaunchEntrypoint {
    @Override
    public void onPreLaunch() {
        TrajectorysRuntime.ensureConfigured();
    }
}
