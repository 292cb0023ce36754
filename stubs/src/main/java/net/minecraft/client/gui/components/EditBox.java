// Stand-in for the game's EditBox: a one-line text field; typed characters append, Backspace deletes the last one.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setValue(String value) {
        String limited = value.length() > maxLength ? value.substring(0, maxLength) : value;
        // The responder runs only when the value changes; the game's EditBox calls it on every
        // setValue.
        if (!limited.equals(this.value)) {
            this.value = limited;
            if (responder != null) {
                responder.accept(limited);
            }
        }
    }

    public String getValue() {
        return value;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Backspace removes only the last character; the game's EditBox edits at the cursor and
        // handles more keys.
        if (!active || event.key() != GLFW.GLFW_KEY_BACKSPACE) {
            return false;
        }
        if (!value.isEmpty()) {
            setValue(value.substring(0, value.length() - 1));
        }
        return true;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!active || Character.isISOControl(event.codepoint()) || value.length() >= maxLength) {
            return false;
        }
        setValue(value + Character.toString(event.codepoint()));
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        if (visible) {
            graphics.text(font, Component.literal(value), getX() + 4, getY() + (height - 8) / 2, 0xFFE0E0E0);
        }
    }
}
