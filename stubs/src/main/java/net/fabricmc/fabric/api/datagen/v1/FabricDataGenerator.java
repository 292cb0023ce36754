// Stand-in for Fabric API's FabricDataGenerator: collects packs; each pack writes what its providers generate.
// No caller adds a provider, so a pack here writes nothing.
package net.fabricmc.fabric.api.datagen.v1;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class FabricDataGenerator {
    private final Path outputDir;
    private final List<Pack> packs = new ArrayList<>();

    public FabricDataGenerator(Path outputDir) {
        this.outputDir = outputDir;
    }

    public Pack createPack() {
        Pack pack = new Pack(outputDir);
        packs.add(pack);
        return pack;
    }

    public List<Pack> getPacks() {
        return packs;
    }

    public static final class Pack {
        private final Path outputDir;

        private Pack(Path outputDir) {
            this.outputDir = outputDir;
        }

        public Path getOutputDir() {
            return outputDir;
        }
    }
}
