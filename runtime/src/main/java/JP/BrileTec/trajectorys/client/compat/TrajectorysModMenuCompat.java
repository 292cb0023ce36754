/*
 * Gives Mod Menu a factory for this mod's configuration screen, passed as a method reference so
 * the screen is built only when Mod Menu calls the factory.
 */
package JP.BrileTec.trajectorys.client.compat;

import JP.BrileTec.trajectorys.client.TrajectorysConfigGui;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class TrajectorysModMenuCompat implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Mod Menu opens the screen built by TrajectorysConfigGui.create.
        return TrajectorysConfigGui::create;
    }
}
