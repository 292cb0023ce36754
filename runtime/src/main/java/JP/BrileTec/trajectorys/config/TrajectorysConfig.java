package JP.BrileTec.trajectorys.config;

import JP.BrileTec.trajectorys.client.TrajectoryType;
import JP.BrileTec.trajectorys.client.TrajectorysClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;

/**
 * Trajectorys の設定値。config/trajectorys.json に Gson でそのまま保存する。
 *
 * The defaults here must match TrajectorysConfigGui.EditableConfig.resetToDefaults(), so a fresh
 * install and the reset button give the same values.
 */
public final class TrajectorysConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static TrajectorysConfig instance;

    // 一般設定
    public boolean enableMod = true;
    public boolean showSelf = true;
    public boolean showOthers = true;
    public boolean showProjectiles = true;
    public boolean playSound = true;

    /**
     * Keyed by TrajectoryType.id() rather than the enum, so the file stays readable and an unknown
     * id left by another version is kept instead of failing the load.
     */
    private Map<String, Boolean> trajectoryTypeToggles = defaultTrajectoryTypeToggles();

    // HUD
    private HudHideTiming hudHideTiming = HudHideTiming.ALWAYS;
    public boolean hideBossBar = false;
    public boolean hideScoreboard = false;
    public boolean hideChat = false;
    public boolean hideHp = false;
    public boolean hideSp = false;
    public boolean hideLevelBar = false;
    public boolean hideHotbar = false;
    public boolean hideHeldItemName = false;

    // 描画設定（色は ARGB）
    public boolean renderLine = true;
    public double lineWidth = 2.0;
    public int lineColor = 0xFFFF9600;
    public boolean renderHitBox = true;
    public double hitBoxLineWidth = 2.0;
    public double boxSize = 0.1;
    public int entityHitColor = 0xFFFF0000;
    public int blockHitColor = 0xFF00FF00;

    // ズーム設定
    public boolean enableZoom = true;
    public double zoomDefaultDistance = 5.0;
    public double zoomScrollSensitivity = 0.2;

    /** Loaded on first use; later calls return the same live instance. */
    public static TrajectorysConfig get() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    public static void save() {
        Path path = configPath();
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(get(), writer);
            }
        } catch (IOException | RuntimeException exception) {
            TrajectorysClient.LOGGER.warn("Failed to save Trajectorys config {}", path, exception);
        }
    }

    /**
     * A missing or unreadable file gives the defaults; the file is left as it is until the next
     * save.
     */
    private static TrajectorysConfig load() {
        Path path = configPath();
        if (!Files.isRegularFile(path)) {
            return new TrajectorysConfig();
        }
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            TrajectorysConfig loaded = GSON.fromJson(reader, TrajectorysConfig.class);
            // An empty file parses to null.
            if (loaded == null) {
                return new TrajectorysConfig();
            }
            // A JSON null (or an unknown enum name, which Gson reads as null) must not reach the
            // callers.
            if (loaded.trajectoryTypeToggles == null) {
                loaded.trajectoryTypeToggles = defaultTrajectoryTypeToggles();
            }
            loaded.setHudHideTiming(loaded.hudHideTiming);
            return loaded;
        } catch (IOException | RuntimeException exception) {
            TrajectorysClient.LOGGER.warn("Failed to read Trajectorys config {}, using defaults", path, exception);
            return new TrajectorysConfig();
        }
    }

    private static Path configPath() {
        // No loader API here: the runtime runs under both Fabric and NeoForge.
        return Minecraft.getInstance().gameDirectory.toPath().resolve("config").resolve("trajectorys.json");
    }

    public HudHideTiming getHudHideTiming() {
        return hudHideTiming;
    }

    public void setHudHideTiming(HudHideTiming timing) {
        hudHideTiming = timing == null ? HudHideTiming.ALWAYS : timing;
    }

    public boolean isTrajectoryTypeEnabled(TrajectoryType type) {
        // A missing id (or a JSON null) counts as enabled, so a type added later starts visible.
        return !Boolean.FALSE.equals(trajectoryTypeToggles.get(type.id()));
    }

    public void setTrajectoryTypeEnabled(TrajectoryType type, boolean enabled) {
        trajectoryTypeToggles.put(type.id(), enabled);
    }

    public void resetTrajectoryTypeTogglesToDefaults() {
        trajectoryTypeToggles = defaultTrajectoryTypeToggles();
    }

    private static Map<String, Boolean> defaultTrajectoryTypeToggles() {
        // LinkedHashMap keeps the file in TrajectoryType declaration order.
        Map<String, Boolean> toggles = new LinkedHashMap<>();
        for (TrajectoryType type : TrajectoryType.values()) {
            toggles.put(type.id(), Boolean.TRUE);
        }
        return toggles;
    }
}
