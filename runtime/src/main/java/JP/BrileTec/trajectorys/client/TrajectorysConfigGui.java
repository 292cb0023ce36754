/*
 * Builds the mod's settings screen as a SimpleGuiDefinition and hands it to SimpleGuiConfigScreen.
 * Each opening copies the live TrajectorysConfig into an EditableConfig draft and records the
 * current key bindings in a KeySnapshot. Every value entry reads and writes only the draft, so the
 * live config stays untouched until the save callback copies the draft over, saves the config and
 * the game options, and notifies TrajectorysClient. Key entries receive the KeyMapping objects
 * themselves rather than draft fields. For that reason the reset callback sets keys on the
 * mappings directly, and the third callback restores the snapshot.
 */
package JP.BrileTec.trajectorys.client;

import JP.BrileTec.trajectorys.config.HudHideTiming;
import JP.BrileTec.trajectorys.config.TrajectorysConfig;
import JP.BrileTec.simpleguiapi.api.SimpleGuiCallbacks;
import JP.BrileTec.simpleguiapi.api.SimpleGuiDefinition;
import JP.BrileTec.simpleguiapi.api.SimpleGuiTab;
import JP.BrileTec.simpleguiapi.client.SimpleGuiConfigScreen;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Trajectorys の設定画面を構築する。
 *
 * 画面そのものは JP.BrileTec.simpleguiapi が共通処理として担う。
 * ここではこのMODの「設定項目」と「キーバインド」だけをSimpleGuiへ登録する。
 *
 * タブ:
 * - すべて    : 全カテゴリの一覧
 * - キー設定  : 3つのキーバインド
 * - 一般設定  : enableMod / showSelf / showOthers / showProjectiles / playSound
 * - HUD       : 隠すタイミング + 隠すHUD要素（8項目）
 * - 弾道種類  : 種類ごとの表示ON/OFF
 * - 描画設定  : ライン / 着弾ボックス / 色
 * - ズーム設定: enableZoom / 初期ズーム距離 / スクロール感度
 */
public final class TrajectorysConfigGui {
    /**
     * Static-only holder; never instantiated.
     */
    private TrajectorysConfigGui() {
    }

    /**
     * Each call builds a new definition, so every opening of the screen starts from a fresh draft
     * and a key snapshot taken at that moment.
     */
    public static Screen create(Screen parent) {
        return new SimpleGuiConfigScreen(parent, createDefinition(), TrajectorysLocalization::tr);
    }

    private static SimpleGuiDefinition createDefinition() {
        // The draft is a field-by-field copy, so edits made in the screen leave
        // TrajectorysConfig.get() unchanged until the save callback runs.
        EditableConfig draft = EditableConfig.from(TrajectorysConfig.get());
        // Captured before any entry exists, so it holds the bindings as they were when the screen
        // opened, before the user can change them.
        KeySnapshot keySnapshot = KeySnapshot.capture();
        // The first argument of each entry is a category id that must match a tab id registered in
        // the builder below, or the entry has no category tab of its own.
        List<SimpleGuiDefinition.SettingEntry> entries = new ArrayList<>();

        // 一般設定
        entries.add(new SimpleGuiDefinition.BooleanSetting("general", "option.trajectorys.enableMod",
                () -> draft.enableMod, value -> draft.enableMod = value));
        entries.add(new SimpleGuiDefinition.BooleanSetting("general", "option.trajectorys.showSelf",
                () -> draft.showSelf, value -> draft.showSelf = value));
        entries.add(new SimpleGuiDefinition.BooleanSetting("general", "option.trajectorys.showOthers",
                () -> draft.showOthers, value -> draft.showOthers = value));
        entries.add(new SimpleGuiDefinition.BooleanSetting("general", "option.trajectorys.showProjectiles",
                () -> draft.showProjectiles, value -> draft.showProjectiles = value));
        entries.add(new SimpleGuiDefinition.BooleanSetting("general", "option.trajectorys.playSound",
                () -> draft.playSound, value -> draft.playSound = value));

        // HUD（タイミングを先頭に配置）
        entries.add(new SimpleGuiDefinition.EnumSetting<>("hud", "option.trajectorys.hudHideTiming",
                () -> draft.hudHideTiming, value -> draft.hudHideTiming = value, List.of(HudHideTiming.values()),
                value -> TrajectorysLocalization.tr(value.translationKey())));
        entries.add(new SimpleGuiDefinition.BooleanSetting("hud", "option.trajectorys.hideBossBar",
                () -> draft.hideBossBar, value -> draft.hideBossBar = value));
        entries.add(new SimpleGuiDefinition.BooleanSetting("hud", "option.trajectorys.hideScoreboard",
                () -> draft.hideScoreboard, value -> draft.hideScoreboard = value));
        entries.add(new SimpleGuiDefinition.BooleanSetting("hud", "option.trajectorys.hideChat",
                () -> draft.hideChat, value -> draft.hideChat = value));
        entries.add(new SimpleGuiDefinition.BooleanSetting("hud", "option.trajectorys.hideHp",
                () -> draft.hideHp, value -> draft.hideHp = value));
        entries.add(new SimpleGuiDefinition.BooleanSetting("hud", "option.trajectorys.hideSp",
                () -> draft.hideSp, value -> draft.hideSp = value));
        entries.add(new SimpleGuiDefinition.BooleanSetting("hud", "option.trajectorys.hideLevelBar",
                () -> draft.hideLevelBar, value -> draft.hideLevelBar = value));
        entries.add(new SimpleGuiDefinition.BooleanSetting("hud", "option.trajectorys.hideHotbar",
                () -> draft.hideHotbar, value -> draft.hideHotbar = value));
        entries.add(new SimpleGuiDefinition.BooleanSetting("hud", "option.trajectorys.hideHeldItemName",
                () -> draft.hideHeldItemName, value -> draft.hideHeldItemName = value));

        // 弾道種類
        for (TrajectoryType type : TrajectoryType.values()) {
            // One toggle per TrajectoryType, labelled by the type's own translation key; reads and
            // writes go through the draft's id-keyed map rather than a dedicated field.
            entries.add(new SimpleGuiDefinition.BooleanSetting("types", type.translationKey(),
                    () -> draft.isTrajectoryTypeEnabled(type),
                    value -> draft.setTrajectoryTypeEnabled(type, value)));
        }

        // キー設定
        entries.add(new SimpleGuiDefinition.KeyBindSetting("keys", "key.trajectorys.toggle", TrajectorysKeyBindings.TOGGLE));
        entries.add(new SimpleGuiDefinition.KeyBindSetting("keys", "key.trajectorys.zoom", TrajectorysKeyBindings.ZOOM));
        entries.add(new SimpleGuiDefinition.KeyBindSetting("keys", "key.trajectorys.config", TrajectorysKeyBindings.OPEN_CONFIG));

        // 描画設定
        entries.add(new SimpleGuiDefinition.BooleanSetting("render", "option.trajectorys.renderLine",
                () -> draft.renderLine, value -> draft.renderLine = value));
        entries.add(new SimpleGuiDefinition.DoubleSetting("render", "option.trajectorys.lineWidth",
                () -> draft.lineWidth, value -> draft.lineWidth = value, 0.25, 0.5, 8.0, "%.2f"));
        entries.add(new SimpleGuiDefinition.ColorSetting("render", "option.trajectorys.lineColor",
                () -> draft.lineColor, value -> draft.lineColor = value, true));
        entries.add(new SimpleGuiDefinition.BooleanSetting("render", "option.trajectorys.renderHitBox",
                () -> draft.renderHitBox, value -> draft.renderHitBox = value));
        entries.add(new SimpleGuiDefinition.DoubleSetting("render", "option.trajectorys.hitBoxLineWidth",
                () -> draft.hitBoxLineWidth, value -> draft.hitBoxLineWidth = value, 0.25, 0.5, 8.0, "%.2f"));
        entries.add(new SimpleGuiDefinition.DoubleSetting("render", "option.trajectorys.boxSize",
                () -> draft.boxSize, value -> draft.boxSize = value, 0.01, 0.01, 1.0, "%.2f"));
        entries.add(new SimpleGuiDefinition.ColorSetting("render", "option.trajectorys.entityHitColor",
                () -> draft.entityHitColor, value -> draft.entityHitColor = value, true));
        entries.add(new SimpleGuiDefinition.ColorSetting("render", "option.trajectorys.blockHitColor",
                () -> draft.blockHitColor, value -> draft.blockHitColor = value, true));

        // ズーム設定
        entries.add(new SimpleGuiDefinition.BooleanSetting("zoom", "option.trajectorys.enableZoom",
                () -> draft.enableZoom, value -> draft.enableZoom = value));
        entries.add(new SimpleGuiDefinition.DoubleSetting("zoom", "option.trajectorys.zoomDefaultDistance",
                () -> draft.zoomDefaultDistance, value -> draft.zoomDefaultDistance = value, 0.25, 1.0, 50.0, "%.2f"));
        entries.add(new SimpleGuiDefinition.DoubleSetting("zoom", "option.trajectorys.zoomScrollSensitivity",
                () -> draft.zoomScrollSensitivity, value -> draft.zoomScrollSensitivity = value, 0.01, 0.01, 2.0, "%.2f"));

        // The three callbacks are passed in this order: save, reset, then snapshot restore.
        SimpleGuiCallbacks callbacks = SimpleGuiCallbacks.of(
                () -> {
                    TrajectorysConfig config = TrajectorysConfig.get();
                    // The draft must be applied to the live config object before save() so that
                    // the saved data contains the edits.
                    draft.applyTo(config);
                    TrajectorysConfig.save();
                    // Key bindings live in the game options rather than in TrajectorysConfig, so
                    // they need their own save step.
                    saveKeyMappings();
                    // Runs last, after both the config and the options have been written.
                    TrajectorysClient.onConfigSaved();
                },
                () -> {
                    // Reset changes only the draft and the live key mappings; nothing is saved
                    // here, so the reset values persist only if save runs afterwards.
                    draft.resetToDefaults();
                    for (KeyMapping keyBinding : TrajectorysKeyBindings.all()) {
                        keyBinding.setKey(keyBinding.getDefaultKey());
                    }
                    // After setKey, the game's key-to-mapping lookup is rebuilt so the default
                    // keys take effect at once.
                    KeyMapping.resetMapping();
                },
                keySnapshot::restore
        );

        // The tab ids here ("keys", "general", "hud", "types", "render", "zoom") are the same
        // strings used as entry categories above; "all" is built with allTab.
        return SimpleGuiDefinition.builder("screen.trajectorys.settings")
                .addTab(SimpleGuiTab.allTab("all", "tab.trajectorys.all"))
                .addTab(SimpleGuiTab.of("keys", "category.trajectorys.keys"))
                .addTab(SimpleGuiTab.of("general", "category.trajectorys.general"))
                .addTab(SimpleGuiTab.of("hud", "category.trajectorys.hud"))
                .addTab(SimpleGuiTab.of("types", "category.trajectorys.types"))
                .addTab(SimpleGuiTab.of("render", "category.trajectorys.render"))
                .addTab(SimpleGuiTab.of("zoom", "category.trajectorys.zoom"))
                .addEntries(entries)
                .callbacks(callbacks)
                .resetButtonKey("button.trajectorys.reset")
                .keyCaptureHintKey("hint.trajectorys.key_capture")
                .onValueKey("value.trajectorys.on")
                .offValueKey("value.trajectorys.off")
                .pressKeyValueKey("value.trajectorys.press_key")
                .build();
    }

    /**
     * Writes the game options, which include the current key of each KeyMapping.
     */
    private static void saveKeyMappings() {
        Minecraft minecraft = Minecraft.getInstance();
        // Skips the save when no client instance is available.
        if (minecraft != null) {
            minecraft.options.save();
        }
    }

    /**
     * キー設定の取り消しスナップショット。
     * キーバインド値は options に保存される値なので、Configとは
     * 別管理して取り消し時に復元する。
     */
    private static class KeySnapshot {
        /**
         * Parallel to TrajectorysKeyBindings.all(): keys[i] belongs to the mapping at index i of
         * that array.
         */
        private final InputConstants.Key[] keys;

        /** 自クラスからのみ生成（captureファクトリ経由で取得）。 */
        private KeySnapshot(InputConstants.Key[] keys) {
            this.keys = keys;
        }

        /** 各キーバインドの現在値を保持したスナップショットを取得する。 */
        static KeySnapshot capture() {
            KeyMapping[] bindings = TrajectorysKeyBindings.all();
            InputConstants.Key[] keys = new InputConstants.Key[bindings.length];
            for (int i = 0; i < bindings.length; i++) {
                // Stores the key by parsing the mapping's save string back into a Key, so later
                // changes to the mapping do not alter the snapshot.
                keys[i] = InputConstants.getKey(bindings[i].saveString());
            }
            return new KeySnapshot(keys);
        }

        /** スナップショットの値に各キーバインドを復元する。 */
        void restore() {
            KeyMapping[] bindings = TrajectorysKeyBindings.all();
            // all() returns the same fixed array on every call, so the lengths match; the minimum
            // only keeps the index in range for both arrays.
            int length = Math.min(bindings.length, keys.length);
            for (int i = 0; i < length; i++) {
                bindings[i].setKey(keys[i]);
            }
            // Rebuilds the game's key lookup so the restored keys are the ones that respond to
            // input.
            KeyMapping.resetMapping();
        }
    }

    /**
     * Mutable working copy of the settings shown in the screen; from, applyTo and resetToDefaults
     * each list every field, so a new option has to be added to all three and given an entry.
     */
    private static class EditableConfig {
        boolean enableMod;
        boolean showSelf;
        boolean showOthers;
        boolean showProjectiles;
        /**
         * Keyed by TrajectoryType.id(); insertion order follows TrajectoryType.values() whenever
         * the map is rebuilt.
         */
        final Map<String, Boolean> trajectoryTypeToggles = new LinkedHashMap<>();
        boolean playSound;
        HudHideTiming hudHideTiming;
        boolean hideBossBar;
        boolean hideScoreboard;
        boolean hideChat;
        boolean hideHp;
        boolean hideSp;
        boolean hideLevelBar;
        boolean hideHotbar;
        boolean hideHeldItemName;
        boolean renderLine;
        double lineWidth;
        int lineColor;
        boolean renderHitBox;
        double hitBoxLineWidth;
        double boxSize;
        int entityHitColor;
        int blockHitColor;
        boolean enableZoom;
        double zoomDefaultDistance;
        double zoomScrollSensitivity;

        static EditableConfig from(TrajectorysConfig source) {
            EditableConfig editable = new EditableConfig();
            editable.enableMod = source.enableMod;
            editable.showSelf = source.showSelf;
            editable.showOthers = source.showOthers;
            editable.showProjectiles = source.showProjectiles;
            editable.copyTrajectoryTypeTogglesFrom(source);
            editable.playSound = source.playSound;
            // The HUD timing is read through its getter rather than a public field, and applyTo
            // writes it through the matching setter.
            editable.hudHideTiming = source.getHudHideTiming();
            editable.hideBossBar = source.hideBossBar;
            editable.hideScoreboard = source.hideScoreboard;
            editable.hideChat = source.hideChat;
            editable.hideHp = source.hideHp;
            editable.hideSp = source.hideSp;
            editable.hideLevelBar = source.hideLevelBar;
            editable.hideHotbar = source.hideHotbar;
            editable.hideHeldItemName = source.hideHeldItemName;
            editable.renderLine = source.renderLine;
            editable.lineWidth = source.lineWidth;
            editable.lineColor = source.lineColor;
            editable.renderHitBox = source.renderHitBox;
            editable.hitBoxLineWidth = source.hitBoxLineWidth;
            editable.boxSize = source.boxSize;
            editable.entityHitColor = source.entityHitColor;
            editable.blockHitColor = source.blockHitColor;
            editable.enableZoom = source.enableZoom;
            editable.zoomDefaultDistance = source.zoomDefaultDistance;
            editable.zoomScrollSensitivity = source.zoomScrollSensitivity;
            return editable;
        }

        /**
         * Copies every draft value into the target object; persisting it is left to the caller, as
         * the save callback does.
         */
        void applyTo(TrajectorysConfig target) {
            target.enableMod = enableMod;
            target.showSelf = showSelf;
            target.showOthers = showOthers;
            target.showProjectiles = showProjectiles;
            // Type toggles go through the config's own methods rather than a shared map.
            applyTrajectoryTypeTogglesTo(target);
            target.playSound = playSound;
            target.setHudHideTiming(hudHideTiming);
            target.hideBossBar = hideBossBar;
            target.hideScoreboard = hideScoreboard;
            target.hideChat = hideChat;
            target.hideHp = hideHp;
            target.hideSp = hideSp;
            target.hideLevelBar = hideLevelBar;
            target.hideHotbar = hideHotbar;
            target.hideHeldItemName = hideHeldItemName;
            target.renderLine = renderLine;
            target.lineWidth = lineWidth;
            target.lineColor = lineColor;
            target.renderHitBox = renderHitBox;
            target.hitBoxLineWidth = hitBoxLineWidth;
            target.boxSize = boxSize;
            target.entityHitColor = entityHitColor;
            target.blockHitColor = blockHitColor;
            target.enableZoom = enableZoom;
            target.zoomDefaultDistance = zoomDefaultDistance;
            target.zoomScrollSensitivity = zoomScrollSensitivity;
        }

        /**
         * The default values are written out in this method rather than read from
         * TrajectorysConfig.
         */
        void resetToDefaults() {
            enableMod = true;
            showSelf = true;
            showOthers = true;
            showProjectiles = true;
            resetTrajectoryTypeTogglesToDefaults();
            playSound = true;
            hudHideTiming = HudHideTiming.ALWAYS;
            hideBossBar = false;
            hideScoreboard = false;
            hideChat = false;
            hideHp = false;
            hideSp = false;
            hideLevelBar = false;
            hideHotbar = false;
            hideHeldItemName = false;
            renderLine = true;
            lineWidth = 2.0;
            lineColor = 0xFFFF9600;
            renderHitBox = true;
            hitBoxLineWidth = 2.0;
            boxSize = 0.1;
            entityHitColor = 0xFFFF0000;
            blockHitColor = 0xFF00FF00;
            enableZoom = true;
            zoomDefaultDistance = 5.0;
            zoomScrollSensitivity = 0.2;
        }

        boolean isTrajectoryTypeEnabled(TrajectoryType type) {
            // A type id missing from the map counts as enabled. After from or resetToDefaults
            // every type has an entry, so the default applies only to ids added some other way.
            return trajectoryTypeToggles.getOrDefault(type.id(), Boolean.TRUE);
        }

        void setTrajectoryTypeEnabled(TrajectoryType type, boolean enabled) {
            trajectoryTypeToggles.put(type.id(), enabled);
        }

        private void copyTrajectoryTypeTogglesFrom(TrajectorysConfig source) {
            // Clears first so the map holds only the current TrajectoryType ids, each with the
            // value read from the source.
            trajectoryTypeToggles.clear();
            for (TrajectoryType type : TrajectoryType.values()) {
                trajectoryTypeToggles.put(type.id(), source.isTrajectoryTypeEnabled(type));
            }
        }

        private void applyTrajectoryTypeTogglesTo(TrajectorysConfig target) {
            // The target's toggles are reset first, then each type is set from the draft, so after
            // this call every type in the target matches the draft.
            target.resetTrajectoryTypeTogglesToDefaults();
            for (TrajectoryType type : TrajectoryType.values()) {
                target.setTrajectoryTypeEnabled(type, isTrajectoryTypeEnabled(type));
            }
        }

        private void resetTrajectoryTypeTogglesToDefaults() {
            // Rebuilds the map with every type set to TRUE, matching the fallback used by
            // isTrajectoryTypeEnabled.
            trajectoryTypeToggles.clear();
            for (TrajectoryType type : TrajectoryType.values()) {
                trajectoryTypeToggles.put(type.id(), Boolean.TRUE);
            }
        }
    }
}
