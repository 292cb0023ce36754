package JP.BrileTec.trajectorys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One start of the built universal jar in a stand-in host: its output lines, exit code and game dir. */
record HostRun(List<String> lines, int exit, Path dir) {

    static HostRun fabric(Path dir, String... args) {
        return start("standin.host.FabricHost", dir, args);
    }

    static HostRun neoForge(Path dir, String... args) {
        return start("standin.host.NeoForgeHost", dir, args);
    }

    private static HostRun start(String host, Path dir, String... args) {
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        List<String> command = new ArrayList<>(List.of(java, "-cp", System.getProperty("trajectorys.hostJar"), host,
                System.getProperty("trajectorys.universalJar"), dir.toString()));
        command.addAll(Arrays.asList(args));
        try {
            Files.createDirectories(dir);
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(process.waitFor(60, TimeUnit.SECONDS), "host did not stop");
            return new HostRun(out.lines().toList(), process.exitValue(), dir);
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs several hosts at once; each costs about a second. */
    @SafeVarargs
    static List<HostRun> all(Supplier<HostRun>... runs) {
        ExecutorService pool = Executors.newFixedThreadPool(Math.min(runs.length, 4));
        try {
            return Arrays.stream(runs).map(run -> CompletableFuture.supplyAsync(run, pool)).toList()
                    .stream().map(CompletableFuture::join).toList();
        } finally {
            pool.shutdown();
        }
    }

    /** Writes a file into a game dir before a run. */
    static Path put(Path dir, String file, String text) {
        try {
            Path path = dir.resolve(file);
            Files.createDirectories(path.getParent());
            Files.writeString(path, text);
            return dir;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Asserts the host started the game and the scene ran without a failure. */
    HostRun ok() {
        assertEquals(0, exit, this::toString);
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("END ") && l.endsWith(" errors=0")), this::toString);
        return this;
    }

    /** Lines starting with the prefix. */
    List<String> find(String prefix) {
        return lines.stream().filter(l -> l.startsWith(prefix)).toList();
    }

    boolean has(String prefix) {
        return !find(prefix).isEmpty();
    }

    /** The BATCH lines of tick T: each path's line, then its landing box. */
    List<String> batches(int tick) {
        return find("BATCH " + tick + " ");
    }

    String file(String name) {
        try {
            return Files.readString(dir.resolve(name));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The x,y,z of a "key=x,y,z" field of an output line. */
    static double[] vec(String line, String key) {
        return Arrays.stream(field(line, key).split(",")).mapToDouble(Double::parseDouble).toArray();
    }

    static String field(String line, String key) {
        Matcher m = Pattern.compile("\\b" + key + "=(\\S+)").matcher(line);
        assertTrue(m.find(), () -> key + " not in " + line);
        return m.group(1);
    }

    @Override
    public String toString() {
        return "exit " + exit + " in " + dir + ":\n" + String.join("\n", lines);
    }
}
