/*
 * Fabric data-generation entrypoint, loaded only in the client environment, that sets up one
 * output pack.
 */
package JP.BrileTec.trajectorys.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

@Environment(EnvType.CLIENT)
public class TrajectorysDataGenerator implements DataGeneratorEntrypoint {
    @Override
    public void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator) {
        // The returned pack is not stored, and no providers are added to it here.
        fabricDataGenerator.createPack();
    }
}
