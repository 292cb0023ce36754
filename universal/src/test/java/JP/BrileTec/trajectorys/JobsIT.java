package JP.BrileTec.trajectorys;

import static JP.BrileTec.trajectorys.HostRun.fabric;
import static JP.BrileTec.trajectorys.HostRun.field;
import static JP.BrileTec.trajectorys.HostRun.put;
import static JP.BrileTec.trajectorys.HostRun.vec;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What the mod does, each job through a stand-in host that starts the built universal jar. */
class JobsIT {
    /**
     * Path relative to a game dir, used three ways: put seeds it, file reads it back, and "FILE n"
     * lines name it when the mod saves.
     */
    private static final String CONFIG = "config/trajectorys.json";
    /**
     * Smallest drawing scene: holding a snowball for a single tick gives tick 0 with one path line
     * and one landing box line.
     */
    private static final String[] SNOWBALL = {"--item", "snowball", "--ticks", "1"};
    /**
     * Point where the held item's path starts and where the camera rests when not zooming; other
     * players standing at y 64 also start at 65.62.
     */
    private static final double[] EYE = {0.5, 65.62, 0.5};
    /**
     * Full HUD element list in the order a HUD line prints it when nothing is hidden; the HUD test
     * removes the hidden names from it to build each expected line.
     */
    private static final String HUD = "hands item_hotbar experience_bar_background experience_bar experience_level"
            + " hearts food vehicle_health selected_item_name boss_overlay scoreboard_sidebar chat";

    /**
     * Fresh empty dir for each test; tests with several hosts give each host its own subdirectory.
     */
    @TempDir
    Path tmp;

    @Test
    void fabricStartExtractsTheRuntimeAndReachesTheMod() {
        HostRun run = fabric(tmp, SNOWBALL).ok();
        // With no --version given, the runtime is expected under the mc-26_1 folder in the game
        // dir's .fabric tree, and it must exist as a file as well as being added to the classpath.
        Path jar = tmp.resolve(".fabric/trajectorys-universal/mc-26_1/trajectorys-runtime.jar");
        assertTrue(run.has("CLASSPATH add " + jar) && Files.isRegularFile(jar), run::toString);
        // The three entrypoints must appear in exactly this order, preLaunch first, since find
        // keeps output order.
        assertEquals(List.of("ENTRYPOINT preLaunch JP.BrileTec.trajectorys.bootstrap.TrajectorysPreLaunch",
                "ENTRYPOINT main JP.BrileTec.trajectorys.bootstrap.TrajectorysMainEntrypoint",
                "ENTRYPOINT client JP.BrileTec.trajectorys.bootstrap.TrajectorysClientEntrypoint"),
                run.find("ENTRYPOINT"));
        // Only the Fabric host applies this mixin; the NeoForge test checks that it never appears
        // there.
        assertTrue(run.has("MIXIN applied trajectorys.client.mixins.json:client.MinecraftClientMixin"
                + " -> net.minecraft.client.Minecraft"));
        // The client side is up: the held snowball's path and landing box are drawn.
        assertEquals(2, run.batches(0).size(), run::toString);
    }

    @Test
    void runtimeVariantFollowsTheGameVersion() {
        // Only the first scene holds an item and draws; the other two only need to fail at
        // startup.
        List<HostRun> runs = HostRun.all(
                () -> fabric(tmp.resolve("a"), "--version", "26.2.1", "--item", "snowball", "--ticks", "1"),
                () -> fabric(tmp.resolve("b"), "--version", "1.21.4"),
                () -> fabric(tmp.resolve("c"), "--version", "25.0"));
        HostRun latest = runs.get(0).ok();
        // Version 26.2.1 selects the mc-26_2 folder, so the patch number plays no part in the
        // variant.
        Path jar = tmp.resolve("a/.fabric/trajectorys-universal/mc-26_2/trajectorys-runtime.jar");
        assertTrue(latest.has("CLASSPATH add " + jar), latest::toString);
        assertEquals(2, latest.batches(0).size(), latest::toString);
        // No 1.21 runtime is bundled, and 25.0 is no version the bootstrap knows.
        for (HostRun stopped : runs.subList(1, 3)) {
            // Exit code 1 with no TICK line means the host stopped before the game loop began.
            assertEquals(1, stopped.exit(), stopped::toString);
            assertFalse(stopped.has("TICK"));
        }
        // 1.21.4 passes the version check, since 185 names 1.21.x as supported, yet fails while
        // preparing the runtime; only the start of the message is matched.
        assertTrue(runs.get(1).find("ERROR").get(0).startsWith("ERROR Failed to prepare Trajectorys runtime for 1.21.4."
                + " (Missing bundled runtime jar under META-INF/trajectorys/runtime/1_21"), runs.get(1)::toString);
        // An unknown version is turned away with this exact message.
        assertEquals("ERROR trajectorys supports Minecraft 1.21.x, 26.1.x, and 26.2.x, but found 25.0.",
                runs.get(2).find("ERROR").get(0));
    }

    @Test
    void neoForgeStartTicksTheClientAndRegistersTheScreenFactory() {
        // G is pressed at ticks 1 and 3 and the config screen opens at tick 5; six ticks cover
        // ticks 0 to 5.
        HostRun run = HostRun.neoForge(tmp, "--item", "snowball", "--press", "G@1", "--press", "G@3",
                "--open-config", "5", "--ticks", "6").ok();
        assertTrue(run.has("MOD construct trajectorys JP.BrileTec.trajectorys.bootstrap.TrajectorysNeoForgeBootstrap"));
        assertTrue(run.has("MIXIN applied trajectorys.neoforge.client.mixins.json:client.WorldRendererMixin"));
        // The Fabric client mixin must not load at all here, so no output line may even mention
        // it.
        assertFalse(run.lines().stream().anyMatch(l -> l.contains("MinecraftClientMixin")), run::toString);
        // The tick event alone drives the client: each press toggles once, in its own tick.
        assertEquals(List.of("SOUND 1", "SOUND 3"), run.find("SOUND").stream().map(l -> l.substring(0, 7)).toList());
        // Tick 0 draws path and box (2), the press at 1 turns drawing off (0, 0), and the press at
        // 3 turns it back on (2).
        assertEquals(List.of(2, 0, 0, 2), Stream.of(0, 1, 2, 3).map(t -> run.batches(t).size()).toList());
        // The config screen factory is registered with NeoForge, and opening at tick 5 shows it by
        // its title.
        assertTrue(run.has("NEOFORGE config screen JP.BrileTec.simpleguiapi.client.SimpleGuiConfigScreen"));
        assertTrue(run.has("SCREEN 5 open SimpleGuiConfigScreen \"Trajectorys Settings\""), run::toString);
    }

    @Test
    void keyBindingsAreAppendedToTheOptionsAndReadFromOptionsTxt() {
        // Seeded before the run so that the toggle key starts as H instead of its default.
        put(tmp, "options.txt", "key_key.trajectorys.toggle:key.keyboard.h\n");
        HostRun run = fabric(tmp, "--press", "G@1", "--press", "H@2", "--ticks", "3").ok();
        // substring(13) drops the 13 characters of "BINDING init ", leaving name and key; the
        // game's bindings come first and the mod's three follow, with toggle read from options.txt
        // while zoom and config keep z and o.
        assertEquals(List.of("key.forward key.keyboard.w", "key.jump key.keyboard.space",
                "key.inventory key.keyboard.e", "key.chat key.keyboard.t", "key.trajectorys.toggle key.keyboard.h",
                "key.trajectorys.zoom key.keyboard.z", "key.trajectorys.config key.keyboard.o"),
                run.find("BINDING init ").stream().map(l -> l.substring(13)).toList());
        // H toggles; G, no longer bound, does nothing.
        assertEquals(1, run.find("SOUND 2 minecraft:ui.button.click").size(), run::toString);
        // One SOUND line in total shows that the G press at tick 1 made none.
        assertEquals(1, run.find("SOUND").size());
    }

    @Test
    void toggleKeyFlipsEnableModSavesAndClicksWhenSoundIsOn() {
        // G at tick 1 toggles the mod once; two ticks show the state before and after.
        String[] scene = {"--item", "snowball", "--press", "G@1", "--ticks", "2"};
        // The second host starts with sound switched off in its config.
        List<HostRun> runs = HostRun.all(() -> fabric(tmp.resolve("sound"), scene),
                () -> fabric(put(tmp.resolve("quiet"), CONFIG, "{\"playSound\": false}"), scene));
        for (HostRun run : runs) {
            run.ok();
            // Both runs toggle the same way, 2 batches at tick 0 and none at tick 1, so playSound
            // only governs the click.
            assertEquals(List.of(2, 0), Stream.of(0, 1).map(t -> run.batches(t).size()).toList(), run::toString);
            // The config is written in the tick of the press, and the saved file holds the new
            // value.
            assertTrue(run.has("FILE 1 " + CONFIG));
            assertTrue(run.file(CONFIG).contains("\"enableMod\": false"));
        }
        assertTrue(runs.get(0).find("SOUND").get(0).startsWith("SOUND 1 minecraft:ui.button.click "));
        assertFalse(runs.get(1).has("SOUND"));
    }

    @Test
    void ownTrajectoryIsDrawnForTheHeldItem() {
        // Three own-item scenes first (indexes 0 to 2), then three configurations (3 to 5) under
        // which nothing may be drawn.
        List<HostRun> runs = HostRun.all(
                () -> fabric(tmp.resolve("bow"), "--item", "bow", "--use", "--pitch", "-20", "--ticks", "21"),
                () -> fabric(tmp.resolve("arrow"), "--item", "crossbow:arrow", "--pitch", "-5", "--ticks", "1"),
                () -> fabric(tmp.resolve("firework"), "--item", "crossbow:firework", "--pitch", "-5", "--ticks", "1"),
                () -> fabric(put(tmp.resolve("type"), CONFIG, "{\"trajectoryTypeToggles\": {\"snowball\": false}}"),
                        SNOWBALL),
                () -> fabric(put(tmp.resolve("self"), CONFIG, "{\"showSelf\": false}"), SNOWBALL),
                () -> fabric(put(tmp.resolve("off"), CONFIG, "{\"enableMod\": false}"), SNOWBALL));
        // The bow is drawn through all 21 ticks; tick 20 is compared with tick 2, early in the
        // draw.
        HostRun bow = runs.get(0).ok();
        String line = bow.batches(20).get(0);
        String box = bow.batches(20).get(1);
        // field returns the raw text; width prints as a decimal and colours as eight hex digits
        // after #.
        assertEquals("2.0", field(line, "width"));
        assertEquals("#FFFF9600", field(line, "color"));
        assertArrayEquals(EYE, vec(line, "first"), 1e-3);
        double[] landing = vec(line, "last");
        // The path ends at y 64.0.
        assertEquals(64.0, landing[1], 1e-3);
        // A longer draw shoots further.
        assertTrue(landing[2] > vec(bow.batches(2).get(0), "last")[2] + 50, bow::toString);
        // The landing box is drawn in another colour and centred on the path's last point, found
        // as the midpoint of its first and last vertex.
        assertEquals("#FF00FF00", field(box, "color"));
        assertArrayEquals(landing, center(box), 1e-3);

        // The crossbow arrow likewise ends at y 64.
        assertEquals(64.0, vec(runs.get(1).ok().batches(0).get(0), "last")[1], 1e-3);
        // A firework flies straight along the line of sight.
        double[] rocket = vec(runs.get(2).ok().batches(0).get(0), "last");
        // Pitch -5 looks five degrees up, so rise over run along z from the eye must equal tan 5°,
        // about 0.0875; any drop would make it smaller.
        assertEquals(Math.tan(Math.toRadians(5)), (rocket[1] - EYE[1]) / (rocket[2] - EYE[2]), 1e-3);
        // Snowball type off, showSelf off and enableMod off each leave no BATCH line at all.
        for (HostRun hidden : runs.subList(3, 6)) {
            assertFalse(hidden.ok().has("BATCH"), hidden::toString);
        }
    }

    @Test
    void otherPlayersHeldItemsAreDrawnUnlessShowOthersIsOff() {
        // Two other players: one with a bow and extra numbers plus use, one holding a snowball at
        // its position only.
        String[] scene = {"--other", "bow@5,64,0,0,-20,use", "--other", "snowball@-5,64,0", "--ticks", "3"};
        List<HostRun> runs = HostRun.all(() -> fabric(tmp.resolve("on"), scene),
                () -> fabric(put(tmp.resolve("off"), CONFIG, "{\"showOthers\": false}"), scene));
        // Box lines use a different colour, so this filter keeps only path lines; both holders'
        // paths share the orange colour.
        List<String> lines = runs.get(0).ok().batches(2).stream().filter(l -> l.endsWith("#FFFF9600")).toList();
        assertEquals(2, lines.size(), runs.get(0)::toString);
        // Paths come in --other order and start at each holder's x and z, raised to 65.62.
        assertArrayEquals(new double[] {5, 65.62, 0}, vec(lines.get(0), "first"), 1e-3);
        assertArrayEquals(new double[] {-5, 65.62, 0}, vec(lines.get(1), "first"), 1e-3);
        assertFalse(runs.get(1).ok().has("BATCH"));
    }

    @Test
    void projectilesInFlightAreDrawnByType() {
        // Mixed projectiles, each placed at its own x so that its path can be told apart by where
        // it starts.
        String[] scene = {"--other", "bow@10,64,0", "--entity", "arrow@-5,70,0,0,0,1,bow",
                "--entity", "arrow@-8,70,0,0,0,1", "--entity", "trident@-12,70,0,0,0,1",
                "--entity", "snowball@-15,70,0,0,0,1", "--entity", "tnt@-20,70,0,0,0.2,0",
                "--entity", "falling_block@-25,70,0,0,0,0", "--entity", "arrow@0.5,65,-5,0,0,2,other1", "--ticks", "1"};
        // Falling blocks are turned off in the "on" run, so the falling block at x -25 is not
        // drawn.
        String noFallingBlocks = "{\"trajectoryTypeToggles\": {\"falling_block\": false}}";
        List<HostRun> runs = HostRun.all(
                () -> fabric(put(tmp.resolve("on"), CONFIG, noFallingBlocks), scene),
                () -> fabric(put(tmp.resolve("off"), CONFIG, "{\"showProjectiles\": false}"), scene));
        // Landing box colour by the x where each path starts; the arrow with no owner has no type.
        Map<Double, String> boxes = new LinkedHashMap<>();
        List<String> batches = runs.get(0).ok().batches(0);
        // Batches come as path then box pairs; i steps by two and the i + 1 guard stops a trailing
        // unpaired line from being read.
        for (int i = 0; i + 1 < batches.size(); i += 2) {
            boxes.put(vec(batches.get(i), "first")[0], field(batches.get(i + 1), "color"));
        }
        // No path starts at x 10, -8 or -25; the arrow at 0.5 gets a red box while the others get
        // green; Map equality ignores insertion order.
        assertEquals(Map.of(-5.0, "#FF00FF00", -12.0, "#FF00FF00", -15.0, "#FF00FF00", -20.0, "#FF00FF00",
                0.5, "#FFFF0000"), boxes, runs.get(0)::toString);
        // showProjectiles off hides every path in this scene, including the other player's bow.
        assertFalse(runs.get(1).ok().has("BATCH"));
    }

    @Test
    void zoomKeyMovesTheCameraBeforeTheLandingPointAndTheWheelSetsTheDistance() {
        // Pitch 10 looks down; Z is held from tick 1 to 4, the wheel turns 2 notches at tick 3 and
        // 1 notch at tick 6.
        HostRun run = fabric(tmp, "--item", "snowball", "--pitch", "10", "--hold", "Z@1-4", "--scroll", "2@3",
                "--scroll", "1@6", "--ticks", "7").ok();
        double[] landing = vec(run.batches(0).get(0), "last");
        // Unit look vector for pitch 10 facing +z; y is negative because the view points down.
        double[] look = {0, -Math.sin(Math.toRadians(10)), Math.cos(Math.toRadians(10))};
        // The camera follows one frame after the path is known; two notches up come 0.4 closer.
        Map<Integer, Double> distances = Map.of(2, 5.0, 4, 4.6);
        // The camera sits d back from the landing point along the look: 5.0 at tick 2, and after
        // the tick 3 scroll 5.0 − 2 × 0.2 = 4.6 at tick 4; pitch stays at 10.00.
        distances.forEach((tick, d) -> {
            String camera = run.find("CAMERA " + tick + " ").get(0);
            double[] expected = {landing[0] - look[0] * d, landing[1] - look[1] * d, landing[2] - look[2] * d};
            assertArrayEquals(expected, vec(camera, "pos"), 2e-3, camera);
            assertEquals("10.00", field(camera, "pitch"));
        });
        // Before the zoom (tick 0) and after release (tick 5) the camera is at the eye.
        for (int tick : new int[] {0, 5}) {
            assertArrayEquals(EYE, vec(run.find("CAMERA " + tick + " ").get(0), "pos"), 1e-3);
        }
        // While zooming the wheel is the mod's; after release it scrolls the hotbar again.
        assertEquals(1, run.find("SLOT").size());
        // Only the tick 6 scroll reaches the hotbar; the tick 3 scroll during the zoom does not.
        assertTrue(run.has("SLOT 6 "), run::toString);
    }

    @Test
    void hudElementsAreHiddenUnderTheirTiming() {
        // Insertion order matters: scenes are added in key order, then spectator, then zooming,
        // and runs are read back by the same running index.
        Map<String, String> hides = new LinkedHashMap<>();
        hides.put("hideBossBar", "boss_overlay");
        hides.put("hideScoreboard", "scoreboard_sidebar");
        hides.put("hideChat", "chat");
        hides.put("hideHp", "hearts vehicle_health");
        hides.put("hideSp", "food");
        hides.put("hideLevelBar", "experience_bar_background experience_bar experience_level");
        hides.put("hideHotbar", "item_hotbar selected_item_name");
        // selected_item_name is hidden by both hideHotbar and hideHeldItemName.
        hides.put("hideHeldItemName", "hands selected_item_name");
        List<Supplier<HostRun>> scenes = new ArrayList<>();
        hides.keySet().forEach(flag -> scenes.add(() -> fabric(
                put(tmp.resolve(flag), CONFIG, "{\"" + flag + "\": true}"), SNOWBALL)));
        // With hideHotbar in spectator, only boss overlay, sidebar and chat are expected to
        // remain.
        scenes.add(() -> fabric(put(tmp.resolve("spectator"), CONFIG, "{\"hideHotbar\": true}"),
                "--spectator", "--ticks", "1"));
        // ZOOMING timing hides chat only while the zoom key is held.
        String zooming = "{\"hudHideTiming\": \"ZOOMING\", \"hideChat\": true}";
        scenes.add(() -> fabric(put(tmp.resolve("zooming"), CONFIG, zooming),
                "--item", "snowball", "--hold", "Z@1-2", "--ticks", "4"));
        // Supplier[]::new builds the array that the varargs all method takes.
        List<HostRun> runs = HostRun.all(scenes.toArray(Supplier[]::new));

        int i = 0;
        for (String hidden : hides.values()) {
            // removeAll drops each hidden name from the full list and keeps the order of the rest.
            List<String> left = new ArrayList<>(List.of(HUD.split(" ")));
            left.removeAll(List.of(hidden.split(" ")));
            assertEquals("HUD 0 " + String.join(" ", left), runs.get(i++).ok().find("HUD").get(0), hidden);
        }
        assertEquals(List.of("HUD 0 boss_overlay scoreboard_sidebar chat"), runs.get(i++).ok().find("HUD"));
        HostRun zoom = runs.get(i).ok();
        // Z is held over ticks 1 and 2, so chat shows at ticks 0 and 3 and is hidden in between.
        assertEquals(List.of(true, false, false, true),
                Stream.of(0, 1, 2, 3).map(t -> zoom.find("HUD " + t + " ").get(0).endsWith(" chat")).toList());
    }

    @Test
    void configScreenEditsTheDraftAndDoneSavesConfigAndKeys() {
        // At 640x480, O at tick 1 opens the screen; at tick 2 the Rendering tab is chosen, the
        // landing box is turned off and Line Width + is clicked 25 times.
        List<String> args = new ArrayList<>(List.of("--item", "snowball", "--gui", "640x480", "--ticks", "8",
                "--press", "O@1", "--click", "Rendering@2", "--click", "Draw Landing Box@2"));
        for (int i = 0; i < 25; i++) {
            args.addAll(List.of("--click", "Line Width>+@2"));
        }
        args.addAll(List.of("--click", "Line Color@3"));
        // Nine backspaces clear the nine characters of #FFFF9600 before the new colour is typed.
        for (int i = 0; i < 9; i++) {
            args.addAll(List.of("--press", "BACKSPACE@3"));
        }
        // Tick 4 rebinds the toggle to H on the Keys tab, Done at 5 saves, H at 6 should toggle
        // and G at 7 should do nothing.
        args.addAll(List.of("--type", "#FF123456@3", "--click", "Keys@4", "--click", "Toggle Trajectories@4",
                "--press", "H@4", "--click", "Done@5", "--press", "H@6", "--press", "G@7"));
        HostRun run = fabric(tmp, args.toArray(String[]::new)).ok();

        assertTrue(run.has("SCREEN 1 open SimpleGuiConfigScreen \"Trajectorys Settings\""), run::toString);
        // 2.00 + 25 steps of 0.25 stops at the maximum 8.00.
        assertTrue(run.has("WIDGET 2 StringWidget \"8.00\""), run::toString);
        // The binding button shows H as soon as it is pressed at tick 4.
        assertTrue(run.has("WIDGET 4 Button \"H\""));
        // Until Done only the draft changed.
        assertEquals(List.of("2.0", "#FFFF9600"), style(run.batches(4).get(0)));
        // Done closes the screen and writes both the config and options.txt in tick 5.
        assertTrue(run.has("SCREEN 5 closed") && run.has("FILE 5 " + CONFIG) && run.has("FILE 5 options.txt"),
                run::toString);
        assertEquals(1, run.batches(5).size(), "the landing box is off");
        // After Done the path uses the width clamped at 8.0 and the typed colour.
        assertEquals(List.of("8.0", "#FF123456"), style(run.batches(5).get(0)));
        // The new toggle key H works; G is free.
        assertEquals(List.of("SOUND 6"), run.find("SOUND").stream().map(l -> l.substring(0, 7)).toList());
        String config = run.file(CONFIG);
        // The colour is saved as a signed int: 0xFF123456 is 4279383126, minus 2^32 gives
        // -15584170; enableMod is false from the H press at tick 6.
        for (String saved : new String[] {"\"lineWidth\": 8.0", "\"lineColor\": -15584170",
                "\"renderHitBox\": false", "\"enableMod\": false"}) {
            assertTrue(config.contains(saved), saved + " in " + config);
        }
        // The new toggle key is saved in the same key_ form that the binding test seeds.
        assertTrue(run.file("options.txt").contains("key_key.trajectorys.toggle:key.keyboard.h"));
    }

    @Test
    void modMenuScreenCancelRestoresAndResetDoneSavesDefaults() {
        // Starts disabled with width 5.0 and the toggle bound to H.
        put(tmp, CONFIG, "{\"enableMod\": false, \"lineWidth\": 5.0}");
        put(tmp, "options.txt", "key_key.trajectorys.toggle:key.keyboard.h\n");
        // Opened through ModMenu at tick 1; tick 2 edits the draft and rebinds to J, Cancel at 3,
        // then J, O to reopen, Reset, Done, and finally G.
        HostRun run = fabric(tmp, "--item", "snowball", "--gui", "640x480", "--ticks", "8", "--open-config", "1",
                "--click", "Enable Trajectorys@2", "--click", "Keys@2", "--click", "Toggle Trajectories@2",
                "--press", "J@2",
                "--click", "Cancel@3", "--press", "J@3", "--press", "O@4", "--click", "Reset@5", "--click", "Done@6",
                "--press", "G@7").ok();
        assertTrue(run.has("MODMENU config screen JP.BrileTec.simpleguiapi.client.SimpleGuiConfigScreen"));
        assertTrue(run.has("SCREEN 1 open") && run.has("WIDGET 2 Button \"J\"") && run.has("SCREEN 3 closed"),
                run::toString);
        // Cancel kept the config off and unsaved, and J is no toggle key.
        assertFalse(run.has("FILE 3 ") || run.has("BATCH 3 ") || run.has("SOUND 3 "), run::toString);
        // The reopened screen saves both files at tick 6 once Reset and Done are clicked.
        assertTrue(run.has("SCREEN 4 open") && run.has("FILE 6 " + CONFIG) && run.has("FILE 6 options.txt"),
                run::toString);
        // Reset restores width 2.0 and turns the mod on, so path and box both draw at tick 6 with
        // that width.
        assertEquals(List.of("2.0", "2.0"), run.batches(6).stream().map(l -> field(l, "width")).toList());
        // G works again as the reset toggle key.
        assertTrue(run.has("SOUND 7 "), run::toString);
        assertTrue(run.file("options.txt").contains("key_key.trajectorys.toggle:key.keyboard.g"));
        assertTrue(run.file(CONFIG).contains("\"lineWidth\": 2.0"));
    }

    @Test
    void configFileIsKeptAcrossRunsAndABrokenFileGivesDefaults() {
        // The first run toggles the mod off and saves; the second run starts from the kept file.
        String[] press = {"--item", "snowball", "--press", "G@1", "--ticks", "2"};
        List<HostRun> first = HostRun.all(() -> fabric(tmp.resolve("kept"), press),
                () -> fabric(put(tmp.resolve("broken"), CONFIG, "{ not json"), SNOWBALL));
        assertTrue(first.get(0).ok().file(CONFIG).contains("\"enableMod\": false"));
        HostRun second = fabric(tmp.resolve("kept"), press).ok();
        // Off from the saved file at tick 0, then G at tick 1 turns it on and 2 batches draw.
        assertEquals(List.of(0, 2), Stream.of(0, 1).map(t -> second.batches(t).size()).toList(), second::toString);
        assertTrue(second.file(CONFIG).contains("\"enableMod\": true"));

        // The unreadable file leaves the defaults in force: orange path and green box.
        HostRun broken = first.get(1).ok();
        assertEquals(List.of("#FFFF9600", "#FF00FF00"),
                broken.batches(0).stream().map(l -> field(l, "color")).toList());
        // With no toggle nothing is saved, so the broken text stays as it was.
        assertEquals("{ not json", broken.file(CONFIG));
    }

    @Test
    void screenLabelsComeFromTheModsEnglishTable() {
        // No Japanese table ships, so English fills in.
        put(tmp, "options.txt", "lang:ja_jp\n");
        // O at tick 1 opens the screen; Keys at tick 2 shows the binding labels.
        HostRun run = fabric(tmp, "--press", "O@1", "--click", "Keys@2", "--ticks", "3").ok();
        for (String label : new String[] {"Button \"Trajectory Types\"", "StringWidget \"Enable Trajectorys\"",
                "Button \"Always\"", "Button \"Reset\"", "StringWidget \"Press a key to bind, Esc to cancel\""}) {
            assertTrue(run.has("WIDGET 1 " + label), label);
        }
        assertTrue(run.has("TEXT 1 \"Trajectorys Settings\""));
        assertTrue(run.has("WIDGET 2 StringWidget \"Toggle Trajectories\""));
        // No widget, text or screen line may show a raw key containing .trajectorys., so every
        // label was resolved.
        assertFalse(run.lines().stream().anyMatch(l -> l.matches("(WIDGET|TEXT|SCREEN).*\\.trajectorys\\..*")),
                run::toString);
    }

    @Test
    void dataGenerationMakesOneEmptyPack() {
        // Checked by exit code alone instead of ok(), which would also require an END line ending
        // in errors=0.
        HostRun run = fabric(tmp, "--datagen");
        assertEquals(0, run.exit(), run::toString);
        assertTrue(run.has("ENTRYPOINT fabric-datagen JP.BrileTec.trajectorys.client.TrajectorysDataGenerator"));
        // Exactly one DATAGEN line, reporting one pack with no files.
        assertEquals(List.of("DATAGEN packs=1 files=0"), run.find("DATAGEN"));
    }

    /**
     * Width and colour of a path line, for comparing styles before and after Done.
     */
    private static List<String> style(String batch) {
        return List.of(field(batch, "width"), field(batch, "color"));
    }

    /** The midpoint of a landing box's first and last vertex. */
    private static double[] center(String box) {
        double[] a = vec(box, "first");
        double[] b = vec(box, "last");
        // Average of each coordinate; for example first 1,64,1 and last 3,64,3 give 2,64,2.
        return new double[] {(a[0] + b[0]) / 2, (a[1] + b[1]) / 2, (a[2] + b[2]) / 2};
    }
}
