package JP.BrileTec.simpleguiapi.client;

import JP.BrileTec.simpleguiapi.api.SimpleGuiDefinition;
import JP.BrileTec.simpleguiapi.api.SimpleGuiDefinition.BooleanSetting;
import JP.BrileTec.simpleguiapi.api.SimpleGuiDefinition.ColorSetting;
import JP.BrileTec.simpleguiapi.api.SimpleGuiDefinition.DoubleSetting;
import JP.BrileTec.simpleguiapi.api.SimpleGuiDefinition.EnumSetting;
import JP.BrileTec.simpleguiapi.api.SimpleGuiDefinition.KeyBindSetting;
import JP.BrileTec.simpleguiapi.api.SimpleGuiDefinition.SettingEntry;
import JP.BrileTec.simpleguiapi.api.SimpleGuiTab;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * A tabbed settings screen built from a SimpleGuiDefinition: tab buttons on top, one row of label and
 * control per entry of the selected tab, then reset, Cancel and Done.
 *
 * Each control's message is its value text ("On", "2.00", the key name), so what is shown and what
 * is clicked are the same thing.
 */
public class SimpleGuiConfigScreen extends Screen {
    private static final int TAB_Y = 18;
    private static final int ROWS_TOP = 44;
    private static final int ROW_HEIGHT = 24;
    private static final int CONTROL_WIDTH = 150;

    private final Screen parent;
    private final SimpleGuiDefinition definition;
    private final Function<String, Component> translator;

    /** Kept across rebuilds, so reset and resizing stay on the same tab and scroll position. */
    private int selectedTab;
    private int firstRow;

    /** The widgets of each row of the selected tab; a row is shown or hidden as a whole. */
    private final List<List<AbstractWidget>> rows = new ArrayList<>();
    private final List<ColorField> colorFields = new ArrayList<>();
    private KeyBindSetting capturing;
    private Button captureButton;
    private StringWidget captureHint;

    private record ColorField(ColorSetting setting, EditBox box) {
    }

    public SimpleGuiConfigScreen(Screen parent, SimpleGuiDefinition definition, Function<String, Component> translator) {
        super(translator.apply(definition.titleKey()));
        this.parent = parent;
        this.definition = definition;
        this.translator = translator;
    }

    @Override
    protected void init() {
        rows.clear();
        colorFields.clear();
        capturing = null;
        captureButton = null;

        List<SimpleGuiTab> tabs = definition.tabs();
        int tabWidth = Math.min(90, (width - 20) / tabs.size() - 2);
        int tabX = (width - tabs.size() * (tabWidth + 2) + 2) / 2;
        for (int i = 0; i < tabs.size(); i++) {
            int index = i;
            Button tab = addRenderableWidget(Button.builder(translator.apply(tabs.get(i).titleKey()),
                    button -> selectTab(index)).bounds(tabX + i * (tabWidth + 2), TAB_Y, tabWidth, 20).build());
            // The selected tab cannot be pressed, which is also how it is marked.
            tab.active = i != selectedTab;
        }

        for (SettingEntry entry : definition.entriesOf(tabs.get(selectedTab))) {
            rows.add(createRow(entry));
        }
        int maxFirst = Math.max(0, rows.size() - visibleRowCount());
        firstRow = Math.min(firstRow, maxFirst);
        layoutRows();

        int centerX = width / 2;
        int bottomY = height - 28;
        captureHint = addRenderableWidget(new StringWidget(centerX - 154, bottomY - 16, 308, 12,
                translator.apply(definition.keyCaptureHintKey()), font));
        captureHint.visible = false;
        addRenderableWidget(Button.builder(translator.apply(definition.resetButtonKey()), button -> reset())
                .bounds(centerX - 154, bottomY, 100, 20).build());
        addRenderableWidget(Button.builder(translator.apply("gui.cancel"), button -> onClose())
                .bounds(centerX - 50, bottomY, 100, 20).build());
        addRenderableWidget(Button.builder(translator.apply("gui.done"), button -> done())
                .bounds(centerX + 54, bottomY, 100, 20).build());
    }

    private List<AbstractWidget> createRow(SettingEntry entry) {
        int labelX = width / 2 - 155;
        int controlX = width / 2 + 5;
        List<AbstractWidget> row = new ArrayList<>();
        row.add(addRenderableWidget(new StringWidget(labelX, 0, 150, 20, translator.apply(entry.key()), font)));

        if (entry instanceof BooleanSetting setting) {
            row.add(addRenderableWidget(Button.builder(onOff(setting), button -> {
                setting.toggle();
                button.setMessage(onOff(setting));
            }).bounds(controlX, 0, CONTROL_WIDTH, 20).build()));
        } else if (entry instanceof EnumSetting<?> setting) {
            row.add(addRenderableWidget(Button.builder(setting.label(), button -> {
                setting.cycle();
                button.setMessage(setting.label());
            }).bounds(controlX, 0, CONTROL_WIDTH, 20).build()));
        } else if (entry instanceof DoubleSetting setting) {
            // "-" and "+" beside a value label: each press is one step, so bounds are easy to reach.
            StringWidget value = new StringWidget(controlX + 24, 0, CONTROL_WIDTH - 48, 20,
                    Component.literal(setting.text()), font);
            row.add(addRenderableWidget(Button.builder(Component.literal("-"), button -> {
                setting.step(-1);
                value.setMessage(Component.literal(setting.text()));
            }).bounds(controlX, 0, 20, 20).build()));
            row.add(addRenderableWidget(value));
            row.add(addRenderableWidget(Button.builder(Component.literal("+"), button -> {
                setting.step(1);
                value.setMessage(Component.literal(setting.text()));
            }).bounds(controlX + CONTROL_WIDTH - 20, 0, 20, 20).build()));
        } else if (entry instanceof ColorSetting setting) {
            EditBox box = new EditBox(font, controlX, 0, CONTROL_WIDTH, 20, translator.apply(entry.key()));
            box.setMaxLength(9);
            box.setValue(setting.text());
            colorFields.add(new ColorField(setting, box));
            row.add(addRenderableWidget(box));
        } else if (entry instanceof KeyBindSetting setting) {
            row.add(addRenderableWidget(Button.builder(setting.keyMapping().getTranslatedKeyMessage(),
                    button -> startCapture(setting, button)).bounds(controlX, 0, CONTROL_WIDTH, 20).build()));
        }
        return row;
    }

    /** Shows the rows from firstRow on that fit above the bottom buttons; the rest are hidden. */
    private void layoutRows() {
        int shown = visibleRowCount();
        for (int i = 0; i < rows.size(); i++) {
            boolean visible = i >= firstRow && i < firstRow + shown;
            int y = ROWS_TOP + (i - firstRow) * ROW_HEIGHT;
            for (AbstractWidget widget : rows.get(i)) {
                widget.visible = visible;
                widget.setY(y);
            }
        }
    }

    private int visibleRowCount() {
        // Leaves room for the capture hint and the bottom buttons.
        return Math.max(1, (height - 50 - ROWS_TOP) / ROW_HEIGHT);
    }

    private void selectTab(int index) {
        // Typed but unconfirmed colours would be lost with their boxes.
        applyColorFields();
        selectedTab = index;
        firstRow = 0;
        rebuildWidgets();
    }

    private void startCapture(KeyBindSetting setting, Button button) {
        endCapture();
        capturing = setting;
        captureButton = button;
        button.setMessage(translator.apply(definition.pressKeyValueKey()));
        captureHint.visible = true;
    }

    private void endCapture() {
        if (capturing != null) {
            captureButton.setMessage(capturing.keyMapping().getTranslatedKeyMessage());
        }
        capturing = null;
        captureButton = null;
        captureHint.visible = false;
    }

    private void applyColorFields() {
        for (ColorField field : colorFields) {
            applyColorField(field);
        }
    }

    /** A malformed text changes nothing; the box then shows the value it still has. */
    private void applyColorField(ColorField field) {
        field.setting().parse(field.box().getValue());
        field.box().setValue(field.setting().text());
    }

    private void reset() {
        definition.callbacks().reset().run();
        // Rebuilding reads every value again, so the defaults show at once.
        rebuildWidgets();
    }

    private void done() {
        applyColorFields();
        definition.callbacks().save().run();
        minecraft.setScreen(parent);
    }

    /** Cancel and Escape both land here. */
    @Override
    public void onClose() {
        definition.callbacks().cancel().run();
        minecraft.setScreen(parent);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (capturing != null) {
            // The captured key must not also close the screen or reach a widget.
            if (event.key() != GLFW.GLFW_KEY_ESCAPE) {
                capturing.keyMapping().setKey(InputConstants.getKey(event));
                KeyMapping.resetMapping();
            }
            endCapture();
            return true;
        }
        if (event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_KP_ENTER) {
            for (ColorField field : colorFields) {
                if (field.box() == getFocused()) {
                    applyColorField(field);
                    return true;
                }
            }
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int maxFirst = Math.max(0, rows.size() - visibleRowCount());
        if (scrollY == 0 || maxFirst == 0) {
            return false;
        }
        // One row per notch; wheel up (positive) shows earlier rows.
        firstRow = Math.max(0, Math.min(maxFirst, firstRow - (int) Math.signum(scrollY)));
        layoutRows();
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Only roughly centred: the screen does not measure text widths.
        graphics.text(font, getTitle(), width / 2 - 60, 6, 0xFFFFFFFF);
    }

    private Component onOff(BooleanSetting setting) {
        return translator.apply(setting.getter().get() ? definition.onValueKey() : definition.offValueKey());
    }
}
