/*
 * Builds NeoForge's mixin list from the shared base plugin, keeping every entry except those whose
 * names end in MinecraftClientMixin.
 */
package JP.BrileTec.trajectorys.bootstrap;

import java.util.List;

public final class TrajectorysNeoForgeMixinPlugin extends AbstractTrajectorysMixinPlugin {

    public TrajectorysNeoForgeMixinPlugin() {
        super(TrajectorysUniversalRuntime.LoaderKind.NEOFORGE);
    }

    @Override
    public List<String> getMixins() {
        return super.getMixins().stream()
                .filter(name -> !name.endsWith("MinecraftClientMixin"))
                .toList();
    }
}
