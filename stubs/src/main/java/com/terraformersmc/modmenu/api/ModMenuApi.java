// Stand-in for Mod Menu's ModMenuApi: the "modmenu" entrypoint; the mod list asks it for the config screen factory.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    // A mod without a config screen keeps the default: a factory that gives no screen.
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
