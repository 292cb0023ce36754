/*
 * Builds the settings screen by copying the current TrajectorysConfig into a detached draft and
 * pointing each widget's getter and setter at that draft. The definition then goes to the generic
 * SimpleGuiConfigScreen. Edits stay in the draft until the save callback copies them onto the
 * config, saves it, writes key options and notifies TrajectorysClient, in that order. Key bind
 * entries are handed the shared TrajectorysKeyBindings objects rather than draft fields. For that
 * reason a KeySnapshot is taken when the definition is built, and keySnapshot::restore is passed
 * as the third callback to put those keys back. Each call to create builds a new draft and
 * snapshot, so a reopened screen starts from whatever was saved last.
 */
package JP.BrileTec.trajectorys.client;

import JP.BrileTec.simpleguiapi.api.SimpleGuiCallbacks;
import JP.BrileTec.simpleguiapi.api.SimpleGuiDefinition;
import JP.BrileTec.simpleguiapi.api.SimpleGuiTab;
import JP.BrileTec.simpleguiapi.client.SimpleGuiConfigScreen;
import JP.BrileTec.trajectorys.config.HudHideTiming;
import JP.BrileTec.trajectorys.config.TrajectorysConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_437;

// 設定画面の GUI 定義を生成する。
@Environment(EnvType.CLIENT)
public final class TrajectorysConfigGui {
    private TrajectorysConfigGui() {}

    /**
     * Each call runs createDefinition again, so the draft and key snapshot reflect the config and
     * bindings at the moment this screen is created. Labels are resolved through
     * TrajectorysLocalization.tr.
     */
    public static class_437 create(class_437 parent) {
        return new SimpleGuiConfigScreen(parent, createDefinition(), TrajectorysLocalization::tr);
    }

    private static SimpleGuiDefinition createDefinition() {
        // Widgets write only into this copy. Leaving the screen without the save callback leaves
        // the live config unchanged, because applyTo is the only place the draft is copied back.
        EditableConfig draft = EditableConfig.from(TrajectorysConfig.get());
        // Taken before any entry exists. The key entries below edit the shared bindings directly,
        // so this snapshot is the only record of their earlier keys.
        KeySnapshot keySnapshot = KeySnapshot.capture();
        List<SimpleGuiDefinition.SettingEntry> entries = new ArrayList<>();

        // The first argument is the tab id and matches one of the ids registered with addTab at
        // the end. The second is the text key for the row, and the two lambdas read and write the
        // draft field of the same name.
        entries.add(new SimpleGuiDefinition.BooleanSetting(
                "general",
                "option.trajectorys.enableMod",
                () -> draft.enableMod,
                value -> draft.enableMod = value
        ));
        entries.add(new SimpleGuiDefinition.BooleanSetting(
                "general",
                "option.trajectorys.showSelf",
                () -> draft.showSelf,
                value -> draft.showSelf = value
        ));
        entries.add(new SimpleGuiDefinition.BooleanSetting(
                "general",
                "option.trajectorys.showOthers",
                () -> draft.showOthers,
                value -> draft.showOthers = value
        ));
        entries.add(new SimpleGuiDefinition.BooleanSetting(
                "general",
                "option.trajectorys.showProjectiles",
                () -> draft.showProjectiles,
                value -> draft.showProjectiles = value
        ));
        entries.add(new SimpleGuiDefinition.BooleanSetting(
                "general",
                "option.trajectorys.playSound",
                () -> draft.playSound,
                value -> draft.playSound = value
        ));
        // The choices come from HudHideTiming.values() in declaration order. Each choice is
        // displayed through its own translation key rather than the enum constant name.
        entries.add(new SimpleGuiDefinition.EnumSetting<>(
                "hud",
                "option.trajectorys.hudHideTiming",
                () -> draft.hudHideTiming,
                value -> draft.hudHideTiming = value,
                List.of(HudHideTiming.values()),
                value -> TrajectorysLocalization.tr(value.translationKey())
        ));
        entries.add(new SimpleGuiDefinition.BooleanSetting(
                "hud",
                "option.trajectorys.hideBossBar",
                () -> draft.hideBossBar,
                value -> draft.hideBossBar = value
        ));
        entries.add(new SimpleGuiDefinition.BooleanSetting(
                "hud",
                "option.trajectorys.hideScoreboard",
                () -> draft.hideScoreboard,
                value -> draft.hideScoreboard = value
        ));
        entries.add(new SimpleGuiDefinition.BooleanSetting(
                "hud",
                "option.trajectorys.hideChat",
                () -> draft.hideChat,
                value -> draft.hideChat = value
        ));
        entries.add(new SimpleGuiDefinition.BooleanSetting(
                "hud",
                "option.trajectorys.hideHp",
                () -> draft.hideHp,
                value -> draft.hideHp = value
        ));
        entries.add(new SimpleGuiDefinition.BooleanSetting(
                "hud",
                "option.trajectorys.hideSp",
                () -> draft.hideSp,
                value -> draft.hideSp = value
        ));
        entries.add(new SimpleGuiDefinition.BooleanSetting(
                "hud",
                "option.trajectorys.hideLevelBar",
                () -> draft.hideLevelBar,
                value -> draft.hideLevelBar = value
        ));
        entries.add(new SimpleGuiDefinition.BooleanSetting(
                "hud",
                "option.trajectorys.hideHotbar",
                () -> draft.hideHotbar,
                value -> draft.hideHotbar = value
        ));
        entries.add(new SimpleGuiDefinition.BooleanSetting(
                "hud",
                "option.trajectorys.hideHeldItemName",
                () -> draft.hideHeldItemName,
                value -> draft.hideHeldItemName = value
        ));

        // One toggle is added per TrajectoryType value, so a new enum constant gets a row here
        // without further changes. Each lambda captures its own type and reads or writes the
        // draft's id-keyed map through the helper methods.
        for (TrajectoryType type : TrajectoryType.values()) {
            entries.add(new SimpleGuiDefinition.BooleanSetting(
                    "types",
                    type.translationKey(),
                    () -> draft.isTrajectoryTypeEnabled(type),
                    value -> draft.setTrajectoryTypeEnabled(type, value)
            ));
        }

        // Unlike every other entry, these receive the static binding objects instead of draft
        // accessors. That is why the snapshot restore exists and why the reset callback touches
        // the bindings themselves.
        entries.add(new SimpleGuiDefinition.KeyBindSetting("keys", "key.trajectorys.toggle", TrajectorysKeyBindings.TOGGLE));
        entries.add(new SimpleGuiDefinition.KeyBindSetting("keys", "key.trajectorys.zoom", TrajectorysKeyBindings.ZOOM));
        entries.add(new SimpleGuiDefinition.KeyBindSetting("keys", "key.trajectorys.config", TrajectorysKeyBindings.OPEN_CONFIG));

        entries.add(new SimpleGuiDefinition.BooleanSetting(
                "render",
                "option.trajectorys.renderLine",
                () -> draft.renderLine,
                value -> draft.renderLine = value
        ));
        // Line width is given 0.25, 0.5 and 8.0 and formatted with "%.2f", so the default 2.0 is
        // shown as 2.00.
        entries.add(new SimpleGuiDefinition.DoubleSetting(
                "render",
                "option.trajectorys.lineWidth",
                () -> draft.lineWidth,
                value -> draft.lineWidth = value,
                0.25D, 0.5D, 8.0D, "%.2f"
        ));
        entries.add(new SimpleGuiDefinition.ColorSetting(
                "render",
                "option.trajectorys.lineColor",
                () -> draft.lineColor,
                value -> draft.lineColor = value,
                true
        ));
        entries.add(new SimpleGuiDefinition.BooleanSetting(
                "render",
                "option.trajectorys.renderHitBox",
                () -> draft.renderHitBox,
                value -> draft.renderHitBox = value
        ));
        entries.add(new SimpleGuiDefinition.DoubleSetting(
                "render",
                "option.trajectorys.hitBoxLineWidth",
                () -> draft.hitBoxLineWidth,
                value -> draft.hitBoxLineWidth = value,
                0.25D, 0.5D, 8.0D, "%.2f"
        ));
        // Box size uses much smaller numbers, 0.01, 0.01 and 1.0, than the width sliders; its
        // default of 0.1 is displayed as 0.10.
        entries.add(new SimpleGuiDefinition.DoubleSetting(
                "render",
                "option.trajectorys.boxSize",
                () -> draft.boxSize,
                value -> draft.boxSize = value,
                0.01D, 0.01D, 1.0D, "%.2f"
        ));
        entries.add(new SimpleGuiDefinition.ColorSetting(
                "render",
                "option.trajectorys.entityHitColor",
                () -> draft.entityHitColor,
                value -> draft.entityHitColor = value,
                true
        ));
        entries.add(new SimpleGuiDefinition.ColorSetting(
                "render",
                "option.trajectorys.blockHitColor",
                () -> draft.blockHitColor,
                value -> draft.blockHitColor = value,
                true
        ));

        // This flag gates zoom everywhere it is read, including TrajectorysHudVisibility's ZOOMING
        // timing, which also requires the zoom key to be held.
        entries.add(new SimpleGuiDefinition.BooleanSetting(
                "zoom",
                "option.trajectorys.enableZoom",
                () -> draft.enableZoom,
                value -> draft.enableZoom = value
        ));
        entries.add(new SimpleGuiDefinition.DoubleSetting(
                "zoom",
                "option.trajectorys.zoomDefaultDistance",
                () -> draft.zoomDefaultDistance,
                value -> draft.zoomDefaultDistance = value,
                0.25D, 1.0D, 50.0D, "%.2f"
        ));
        // Scroll sensitivity shares the two-decimal format, so the default 0.2 is displayed as
        // 0.20.
        entries.add(new SimpleGuiDefinition.DoubleSetting(
                "zoom",
                "option.trajectorys.zoomScrollSensitivity",
                () -> draft.zoomScrollSensitivity,
                value -> draft.zoomScrollSensitivity = value,
                0.01D, 0.01D, 2.0D, "%.2f"
        ));

        // SimpleGuiCallbacks.of receives the save action, then the reset action, then the snapshot
        // restore.
        SimpleGuiCallbacks callbacks = SimpleGuiCallbacks.of(
                () -> {
                    // applyTo runs before TrajectorysConfig.save() so the saved data includes the
                    // edits. onConfigSaved is called last, after both the config and the key
                    // options have been written.
                    TrajectorysConfig config = TrajectorysConfig.get();
                    draft.applyTo(config);
                    TrajectorysConfig.save();
                    saveKeyMappings();
                    TrajectorysClient.onConfigSaved();
                },
                () -> {
                    // Reset changes only the draft and the bindings. The config itself is not
                    // touched until a later save runs applyTo.
                    draft.resetToDefaults();
                    for (class_304 keyBinding : TrajectorysKeyBindings.all()) {
                        // Each binding is passed the value its own method_1429 returns through
                        // method_1422.
                        keyBinding.method_1422(keyBinding.method_1429());
                    }
                    // Called once after the loop, the same closing call KeySnapshot.restore makes
                    // after setting its keys.
                    class_304.method_1426();
                },
                keySnapshot::restore
        );

        // Every tab id except "all" matches the first argument of some entries above. The "all"
        // tab is built with allTab instead of of, and no entry names it.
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
     * Writes the key options through field_1690.method_1640. When method_1551 returns null it
     * returns without writing, and the save callback still goes on to onConfigSaved.
     */
    private static void saveKeyMappings() {
        class_310 minecraft = class_310.method_1551();
        if (minecraft != null) {
            minecraft.field_1690.method_1640();
        }
    }

    /**
     * Stores one key per binding by array position. restore therefore relies on
     * TrajectorysKeyBindings.all() giving the same order at capture and restore time, which holds
     * because all() always returns the same array.
     */
    @Environment(EnvType.CLIENT)
    private static class KeySnapshot {
        private final class_3675.class_306[] keys;

        private KeySnapshot(class_3675.class_306[] keys) {
            this.keys = keys;
        }

        static KeySnapshot capture() {
            class_304[] bindings = TrajectorysKeyBindings.all();
            class_3675.class_306[] keys = new class_3675.class_306[bindings.length];
            for (int i = 0; i < bindings.length; i++) {
                // The stored value is rebuilt from method_1428's result through
                // class_3675.method_15981, at the same index i the binding has in all().
                keys[i] = class_3675.method_15981(bindings[i].method_1428());
            }
            return new KeySnapshot(keys);
        }

        void restore() {
            class_304[] bindings = TrajectorysKeyBindings.all();
            // Taking the smaller length keeps both arrays in range. With three bindings and three
            // stored keys, all three are restored; any binding beyond the stored length would keep
            // its current key.
            int length = Math.min(bindings.length, this.keys.length);
            for (int i = 0; i < length; i++) {
                bindings[i].method_1422(this.keys[i]);
            }
            class_304.method_1426();
        }
    }

    /**
     * Mutable mirror of the editable config fields. It is the draft the screen's lambdas read and
     * write, created by from and written back only by applyTo.
     */
    @Environment(EnvType.CLIENT)
    private static class EditableConfig {
        boolean enableMod;
        boolean showSelf;
        boolean showOthers;
        boolean showProjectiles;
        /**
         * Keyed by TrajectoryType.id() in insertion order. An id missing from the map counts as
         * enabled through isTrajectoryTypeEnabled.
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

        /**
         * Copies field by field. The timing comes from getHudHideTiming instead of a field read,
         * and type toggles are read once per current TrajectoryType value, so only those ids enter
         * the map.
         */
        static EditableConfig from(TrajectorysConfig source) {
            EditableConfig editable = new EditableConfig();
            editable.enableMod = source.enableMod;
            editable.showSelf = source.showSelf;
            editable.showOthers = source.showOthers;
            editable.showProjectiles = source.showProjectiles;
            editable.copyTrajectoryTypeTogglesFrom(source);
            editable.playSound = source.playSound;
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
         * Mirrors from in reverse. The timing goes through setHudHideTiming, and the type toggles
         * go through applyTrajectoryTypeTogglesTo instead of a map copy.
         */
        void applyTo(TrajectorysConfig target) {
            target.enableMod = enableMod;
            target.showSelf = showSelf;
            target.showOthers = showOthers;
            target.showProjectiles = showProjectiles;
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
         * Only the draft is changed. Resetting and then leaving without saving keeps the old
         * config, because nothing reaches TrajectorysConfig until applyTo.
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
            lineWidth = 2.0D;
            lineColor = 0xFFFF9600;
            renderHitBox = true;
            hitBoxLineWidth = 2.0D;
            boxSize = 0.1D;
            entityHitColor = 0xFFFF0000;
            blockHitColor = 0xFF00FF00;
            enableZoom = true;
            zoomDefaultDistance = 5.0D;
            zoomScrollSensitivity = 0.2D;
        }

        boolean isTrajectoryTypeEnabled(TrajectoryType type) {
            // getOrDefault yields TRUE for an id that was never put. After from or resetToDefaults
            // every current type has an explicit entry anyway.
            return this.trajectoryTypeToggles.getOrDefault(type.id(), Boolean.TRUE);
        }

        void setTrajectoryTypeEnabled(TrajectoryType type, boolean enabled) {
            // put replaces any earlier value for the id, so repeated toggles of one type keep a
            // single entry.
            this.trajectoryTypeToggles.put(type.id(), enabled);
        }

        private void copyTrajectoryTypeTogglesFrom(TrajectorysConfig source) {
            // Clearing first drops ids left from an earlier fill, so the map ends with exactly one
            // entry per TrajectoryType value.
            this.trajectoryTypeToggles.clear();
            for (TrajectoryType type : TrajectoryType.values()) {
                this.trajectoryTypeToggles.put(type.id(), source.isTrajectoryTypeEnabled(type));
            }
        }

        private void applyTrajectoryTypeTogglesTo(TrajectorysConfig target) {
            // The target's toggles are reset before the loop. Each type is then written from this
            // draft, with an id absent from the map written as TRUE.
            target.resetTrajectoryTypeTogglesToDefaults();
            for (TrajectoryType type : TrajectoryType.values()) {
                target.setTrajectoryTypeEnabled(type, isTrajectoryTypeEnabled(type));
            }
        }

        private void resetTrajectoryTypeTogglesToDefaults() {
            // Each type is put explicitly as TRUE, so the map holds one entry per type, just as it
            // does after copyTrajectoryTypeTogglesFrom.
            this.trajectoryTypeToggles.clear();
            for (TrajectoryType type : TrajectoryType.values()) {
                this.trajectoryTypeToggles.put(type.id(), Boolean.TRUE);
            }
        }
    }
}
