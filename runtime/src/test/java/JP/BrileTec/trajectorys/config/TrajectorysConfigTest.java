/*
 * Checks that TrajectorysConfig saves to and reads back from config/trajectorys.json in the game
 * directory. Configs are compared as Gson JSON trees, so every serialized field counts. Each read
 * goes through a new Minecraft and a config class loaded again by FreshModClasses, so the already
 * loaded class and what it holds are not reused.
 */
package JP.BrileTec.trajectorys.config;

import static org.junit.jupiter.api.Assertions.*;

import JP.BrileTec.trajectorys.FreshModClasses;
import JP.BrileTec.trajectorys.client.TrajectoryType;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class TrajectorysConfigTest {
    private static final Gson GSON = new Gson();

    @TempDir
    Path gameDir;

    @Test
    void savedValuesAreLoadedOnTheNextStart() throws Exception {
        new Minecraft(gameDir.toFile());
        TrajectorysConfig config = TrajectorysConfig.get();
        config.enableMod = false;
        config.lineWidth = 3.5;
        config.lineColor = 0x80123456;
        config.setHudHideTiming(HudHideTiming.USING_CROSSBOW);
        config.setTrajectoryTypeEnabled(TrajectoryType.TNT, false);
        TrajectorysConfig.save();
        assertEquals(GSON.toJsonTree(config), loadedOnNextStart());
    }

    @ParameterizedTest
    @ValueSource(strings = {"{ not json", "", "{\"hudHideTiming\": \"NO_SUCH\", \"trajectoryTypeToggles\": null}"})
    void brokenFileGivesTheDefaultsAndIsLeftAsItIs(String text) throws Exception {
        Path file = gameDir.resolve("config").resolve("trajectorys.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
        assertEquals(GSON.toJsonTree(new TrajectorysConfig()), loadedOnNextStart());
        assertEquals(text, Files.readString(file));
    }

    // What a new game start in gameDir reads
    private JsonElement loadedOnNextStart() throws Exception {
        new Minecraft(gameDir.toFile());
        return GSON.toJsonTree(FreshModClasses.load(TrajectorysConfig.class.getName()).getMethod("get").invoke(null));
    }
}
