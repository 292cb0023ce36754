// Part of the stand-in host: the scene. Builds the game, level and entities from plain arguments, runs the ticks
// and frames, feeds the input, and prints one fact per line (see the scene README section).
package standin.scene;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.math.Axis;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class Scene {
    private static final Set<String> FLAGS = Set.of("--offhand", "--use", "--spectator");
    private static final Set<String> VALUED = Set.of("--item", "--yaw", "--pitch", "--pos", "--ground", "--block",
            "--water", "--other", "--entity", "--open-config", "--ticks", "--gui");
    private static final Set<String> TIMED = Set.of("--press", "--hold", "--type", "--scroll", "--click");
    private final Minecraft minecraft;
    private final Path gameDir;
    private final List<Action> actions = new ArrayList<>();
    private int ticks = 20;
    private int openConfigAt = -1;
    private int errors;
    private int tick = -1;
    private Screen lastScreen;
    private String lastWidgets = "";
    private int lastSlot;
    private Map<Path, Integer> files = new HashMap<>();

    /** A timed input: kind is press, hold, type, scroll or click; end is the last tick a hold lasts. */
    private record Action(String kind, String value, int tick, int end) {
    }

    private Scene(Minecraft minecraft, Path gameDir) {
        this.minecraft = minecraft;
        this.gameDir = gameDir;
    }

    // A bad argument or a failed build throws; the host prints it
    public static Scene create(String[] args, Path gameDir) {
        Map<String, List<String>> options = new HashMap<>();
        List<String[]> timed = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            String name = args[i];
            boolean flag = FLAGS.contains(name);
            if (!flag && !(VALUED.contains(name) || TIMED.contains(name)) || (!flag && i + 1 >= args.length)) {
                throw new IllegalArgumentException("bad scene argument: " + name);
            }
            String value = flag ? "" : args[++i];
            options.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            if (TIMED.contains(name)) {
                timed.add(new String[] {name.substring(2), value});
            }
        }
        Scene scene = new Scene(new Minecraft(gameDir.toFile()), gameDir);
        Minecraft minecraft = scene.minecraft;
        int ground = (int) number(last(options, "--ground", "64"));
        ClientLevel level = new ClientLevel(ground);
        for (String spec : options.getOrDefault("--block", List.of())) {
            forEachBlock(spec, pos -> level.setBlock(pos, true));
        }
        for (String spec : options.getOrDefault("--water", List.of())) {
            forEachBlock(spec, level::setWater);
        }
        minecraft.level = level;

        LocalPlayer player = new LocalPlayer(level, "Player");
        double[] pos = numbers(last(options, "--pos", "0.5," + ground + ",0.5"), 3);
        player.setPos(pos[0], pos[1], pos[2]);
        player.setYRot((float) number(last(options, "--yaw", "0")));
        player.setXRot((float) number(last(options, "--pitch", "0")));
        InteractionHand hand = options.containsKey("--offhand") ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        player.setItemInHand(hand, item(last(options, "--item", "none")));
        player.setSpectator(options.containsKey("--spectator"));
        if (options.containsKey("--use")) {
            player.startUsingItem(hand);
        }
        level.addEntity(player);
        minecraft.player = player;
        printPlayer(player);

        List<RemotePlayer> others = new ArrayList<>();
        for (String spec : options.getOrDefault("--other", List.of())) {
            String[] parts = at(spec);
            RemotePlayer other = new RemotePlayer(level, "Other" + (others.size() + 1));
            String[] fields = parts[1].split(",");
            double[] values = numbers(String.join(",", Arrays.copyOf(fields, Math.min(fields.length, 5))), 3);
            other.setPos(values[0], values[1], values[2]);
            other.setYRot(values.length > 3 ? (float) values[3] : 0F);
            other.setXRot(values.length > 4 ? (float) values[4] : 0F);
            other.setItemInHand(InteractionHand.MAIN_HAND, item(parts[0]));
            if (fields.length > 5 && fields[5].equals("use")) {
                other.startUsingItem(InteractionHand.MAIN_HAND);
            }
            level.addEntity(other);
            others.add(other);
            printPlayer(other);
        }

        for (String spec : options.getOrDefault("--entity", List.of())) {
            String[] parts = at(spec);
            Entity entity = (Entity) ((EntityType) field(EntityType.class, parts[0], "entity type"))
                    .create(level, EntitySpawnReason.LOAD);
            String[] fields = parts[1].split(",");
            double[] values = numbers(String.join(",", Arrays.copyOf(fields, Math.min(fields.length, 6))), 6);
            entity.setPos(values[0], values[1], values[2]);
            entity.setDeltaMovement(new Vec3(values[3], values[4], values[5]));
            String owner = fields.length > 6 ? fields[6] : "";
            if (!owner.isEmpty()) {
                if (!(entity instanceof Projectile projectile)) {
                    throw new IllegalArgumentException(parts[0] + " takes no owner");
                }
                projectile.setOwner(owner(owner, player, others, level));
            }
            level.addEntity(entity);
            System.out.println("ENTITY " + parts[0] + " pos=" + vec(entity.position()) + " motion="
                    + vec(entity.getDeltaMovement()) + (owner.isEmpty() ? "" : " owner=" + owner));
        }

        for (String[] input : timed) {
            String[] parts = at(input[1]);
            String[] range = parts[1].split("-");
            int start = Integer.parseInt(range[0]);
            scene.actions.add(new Action(input[0], parts[0], start, range.length > 1 ? Integer.parseInt(range[1]) : start));
            if (input[0].equals("press") || input[0].equals("hold")) {
                key(parts[0]);
            }
        }
        scene.openConfigAt = (int) number(last(options, "--open-config", "-1"));
        scene.ticks = (int) number(last(options, "--ticks", "20"));
        String[] gui = last(options, "--gui", "427x240").split("x");
        minecraft.resize(Integer.parseInt(gui[0]), Integer.parseInt(gui[1]));
        System.out.println("SCENE ground=" + ground + " gui=" + gui[0] + "x" + gui[1] + " ticks=" + scene.ticks);
        scene.files = scene.scanFiles();
        return scene;
    }

    public void run(Runnable afterEachTick, UnaryOperator<Object> modListConfigScreen) {
        reportFiles("init");
        printBindings("init");
        for (tick = 0; tick < ticks; tick++) {
            System.out.println("TICK " + tick);
            if (tick == openConfigAt) {
                step(() -> {
                    System.out.println("INPUT " + tick + " open-config");
                    minecraft.setScreen((Screen) modListConfigScreen.apply(minecraft.screen));
                });
            }
            for (Action action : actions) {
                if (action.tick == tick) {
                    step(() -> input(action));
                }
            }
            step(minecraft::tick);
            step(afterEachTick);
            step(this::frame);
            for (Action action : actions) {
                if ((action.kind.equals("press") && action.tick == tick) || (action.kind.equals("hold") && action.end == tick)) {
                    KeyMapping.set(key(action.value), false);
                    if (action.kind.equals("hold")) {
                        System.out.println("INPUT " + tick + " release " + action.value);
                    }
                }
            }
            step(this::report);
        }
        printBindings("end");
        System.out.println("END ticks=" + ticks + " errors=" + errors);
    }

    public int errorCount() {
        return errors;
    }

    private void input(Action action) {
        Screen screen = minecraft.screen;
        System.out.println("INPUT " + tick + " " + action.kind + " " + action.value
                + (action.kind.equals("hold") ? " until " + action.end : ""));
        switch (action.kind) {
            case "press", "hold" -> {
                InputConstants.Key key = key(action.value);
                if (screen != null) {
                    screen.keyPressed(new KeyEvent(key.getValue(), 0, 0));
                } else {
                    KeyMapping.click(key);
                    KeyMapping.set(key, true);
                }
            }
            case "type" -> {
                requireScreen(screen);
                action.value.codePoints().forEach(c -> minecraft.screen.charTyped(new CharacterEvent(c, 0)));
            }
            case "scroll" -> {
                int notches = Integer.parseInt(action.value);
                for (int i = 0; i < Math.abs(notches); i++) {
                    minecraft.mouseHandler.scroll(Math.signum(notches));
                }
            }
            default -> click(action.value);
        }
    }

    // Clicks the widget with that label; one out of sight is first scrolled into view (at most 60 notches)
    private void click(String spec) {
        requireScreen(minecraft.screen);
        int split = spec.indexOf('>');
        String label = split < 0 ? spec : spec.substring(0, split);
        String part = split < 0 ? null : spec.substring(split + 1);
        int direction = 0;
        for (int scrolled = 0; ; scrolled++) {
            Screen screen = minecraft.screen;
            AbstractWidget widget = find(screen, label);
            if (widget == null) {
                throw new IllegalStateException("no widget \"" + label + "\" on " + screen.getClass().getSimpleName());
            }
            if (shown(screen, widget)) {
                AbstractWidget target = control(screen, widget, part);
                String text = "\"" + widget.getMessage().getString() + "\""
                        + (target == widget ? "" : " > \"" + target.getMessage().getString() + "\"");
                double x = target.getX() + target.getWidth() / 2.0;
                double y = target.getY() + target.getHeight() / 2.0;
                minecraft.mouseHandler.xpos = x;
                minecraft.mouseHandler.ypos = y;
                boolean taken = screen.mouseClicked(new MouseButtonEvent(x, y, 0), false);
                System.out.println("CLICK " + tick + " " + text + " at " + (int) x + "," + (int) y
                        + (scrolled > 0 ? " after scrolling " + scrolled : "") + (taken ? "" : " (not taken)"));
                return;
            }
            if (scrolled == 60) {
                throw new IllegalStateException("widget \"" + label + "\" not shown after scrolling");
            }
            int y = widget.getY();
            if (direction == 0) {
                direction = y < screen.height / 2 ? 1 : -1;
            }
            minecraft.mouseHandler.xpos = screen.width / 2.0;
            minecraft.mouseHandler.ypos = screen.height / 2.0;
            minecraft.mouseHandler.scroll(direction);
            AbstractWidget after = find(minecraft.screen, label);
            if (after != null && after.getY() == y && !shown(minecraft.screen, after)) {
                direction = -direction;
            }
        }
    }

    // A row's label stands for the row's control: the widget named part, or else the first active one, right of it
    private static AbstractWidget control(Screen screen, AbstractWidget label, String part) {
        if (part == null && label.active) {
            return label;
        }
        AbstractWidget best = null;
        for (AbstractWidget widget : screen.children()) {
            if (widget.getY() == label.getY() && widget.getX() > label.getX() && widget.visible
                    && (part == null ? widget.active : widget.getMessage().getString().equals(part))
                    && (best == null || widget.getX() < best.getX())) {
                best = widget;
            }
        }
        if (best == null) {
            throw new IllegalStateException("no control " + (part == null ? "" : "\"" + part + "\" ") + "in the row of \""
                    + label.getMessage().getString() + "\"");
        }
        return best;
    }

    // Exact label first, then a label starting with it, then one containing it (ignoring case); shown ones first
    private static AbstractWidget find(Screen screen, String label) {
        String lower = label.toLowerCase(Locale.ROOT);
        List<Predicate<String>> tests = List.of(label::equals, text -> text.startsWith(label),
                text -> text.toLowerCase(Locale.ROOT).contains(lower));
        for (Predicate<String> test : tests) {
            AbstractWidget first = null;
            for (AbstractWidget widget : screen.children()) {
                if (test.test(widget.getMessage().getString())) {
                    if (shown(screen, widget) && widget.active) {
                        return widget;
                    }
                    first = first == null ? widget : first;
                }
            }
            if (first != null) {
                return first;
            }
        }
        return null;
    }

    private static boolean shown(Screen screen, AbstractWidget widget) {
        return widget.visible && widget.getY() >= 0 && widget.getY() + widget.getHeight() <= screen.height;
    }

    private void requireScreen(Screen screen) {
        if (screen == null) {
            throw new IllegalStateException("no open screen at tick " + tick);
        }
    }

    private void frame() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        minecraft.gameRenderer.render(minecraft.getDeltaTracker(), graphics);
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        buffers.endBatch();
        Camera camera = minecraft.gameRenderer.getMainCamera();
        System.out.printf(Locale.ROOT, "CAMERA %d pos=%s yaw=%.2f pitch=%.2f%n", tick, vec(camera.position()),
                camera.yRot(), camera.xRot());
        // Undo the view rotation the level hook applies, then add the camera position
        Matrix4f toWorld = new Matrix4f().rotate(Axis.XP.rotationDegrees(camera.xRot()))
                .rotate(Axis.YP.rotationDegrees(camera.yRot() + 180.0F)).invert();
        for (MultiBufferSource.Batch batch : buffers.takeBatches()) {
            List<Vector3f> points = batch.positions;
            System.out.println("BATCH " + tick + " " + batch.renderType + " " + batch.renderType.describeState()
                    + " vertices=" + points.size() + " first=" + world(toWorld, camera, points.get(0))
                    + " last=" + world(toWorld, camera, points.get(points.size() - 1)) + " color="
                    + String.join(",", batch.colors.stream().distinct().map(c -> String.format("#%08X", c)).toList()));
        }
        System.out.println("HUD " + tick + " " + (graphics.elements.isEmpty() ? "none" : String.join(" ", graphics.elements)));
        Screen screen = minecraft.screen;
        if (screen != null) {
            StringBuilder lines = new StringBuilder();
            List<String> shownTexts = new ArrayList<>();
            for (AbstractWidget widget : screen.children()) {
                shownTexts.add("\"" + (widget instanceof EditBox box ? box.getValue() : widget.getMessage().getString()) + "\" ");
                lines.append("WIDGET %d ").append(widgetType(widget)).append(" \"").append(widget.getMessage().getString())
                        .append("\" ").append(widget.getX()).append(',').append(widget.getY()).append(' ')
                        .append(widget.getWidth()).append('x').append(widget.getHeight())
                        .append(widget.visible ? "" : " hidden").append(widget.active ? "" : " inactive")
                        .append(widget.isFocused() ? " focused" : "")
                        .append(widget instanceof EditBox box ? " value=\"" + box.getValue() + "\"" : "").append('\n');
            }
            // Texts other than the widgets' own labels and values (the title, for one)
            graphics.texts.stream().filter(text -> shownTexts.stream().noneMatch(text::startsWith))
                    .forEach(text -> lines.append("TEXT %d ").append(text).append('\n'));
            if (!lines.toString().equals(lastWidgets)) {
                lastWidgets = lines.toString();
                System.out.print(lastWidgets.replace("%d", Integer.toString(tick)));
            }
        }
    }

    private static String widgetType(AbstractWidget widget) {
        Class<?> type = widget.getClass();
        while (!type.getName().startsWith("net.minecraft.")) {
            type = type.getSuperclass();
        }
        return type.getSimpleName();
    }

    private static String world(Matrix4f toWorld, Camera camera, Vector3f view) {
        Vector3f relative = toWorld.transformPosition(new Vector3f(view));
        return vec(camera.position().add(relative.x, relative.y, relative.z));
    }

    private void report() {
        minecraft.getSoundManager().takePlayed().forEach(sound -> System.out.println("SOUND " + tick + " " + sound));
        if (minecraft.mouseHandler.selectedSlot != lastSlot) {
            lastSlot = minecraft.mouseHandler.selectedSlot;
            System.out.println("SLOT " + tick + " " + lastSlot);
        }
        reportFiles(Integer.toString(tick));
    }

    private void checkScreen() {
        Screen screen = minecraft.screen;
        if (screen != lastScreen) {
            lastScreen = screen;
            lastWidgets = "";
            System.out.println(screen == null ? "SCREEN " + tick + " closed" : "SCREEN " + tick + " open "
                    + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"");
        }
    }

    private void printBindings(String when) {
        for (KeyMapping mapping : minecraft.options.keyMappings) {
            System.out.println("BINDING " + when + " " + mapping.getName() + " " + mapping.saveString());
        }
    }

    private void reportFiles(String when) {
        Map<Path, Integer> now = scanFiles();
        now.forEach((path, hash) -> {
            if (!hash.equals(files.get(path))) {
                System.out.println("FILE " + when + " " + gameDir.relativize(path).toString().replace('\\', '/'));
            }
        });
        files = now;
    }

    // Content hashes of the game directory's files, leaving out hidden folders (extracted jars) and large files
    private Map<Path, Integer> scanFiles() {
        Map<Path, Integer> hashes = new HashMap<>();
        try (Stream<Path> paths = Files.walk(gameDir, 4)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                String relative = gameDir.relativize(path).toString();
                boolean hidden = relative.startsWith(".") || relative.contains("/.") || relative.contains("\\.");
                if (!hidden && Files.isRegularFile(path) && Files.size(path) < (1 << 20)) {
                    hashes.put(path, Arrays.hashCode(Files.readAllBytes(path)));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return hashes;
    }

    private void step(Runnable runnable) {
        try {
            runnable.run();
            checkScreen();
        } catch (Throwable e) {
            errors++;
            System.out.println("ERROR " + message(e));
            e.printStackTrace();
        }
    }

    private static String message(Throwable e) {
        while (e.getCause() != null && (e.getMessage() == null || e instanceof ReflectiveOperationException)) {
            e = e.getCause();
        }
        return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
    }

    private static void printPlayer(AbstractClientPlayer player) {
        System.out.printf(Locale.ROOT, "PLAYER %s pos=%s yaw=%.2f pitch=%.2f mainhand=%s offhand=%s using=%b spectator=%b%n",
                player.getScoreboardName(), vec(player.position()), player.getYRot(), player.getXRot(),
                player.getMainHandItem().getItem(), player.getOffhandItem().getItem(), player.isUsingItem(),
                player.isSpectator());
    }

    // "owner" of an entity in flight: self, otherN, or an item held by an owner who is not in the level
    private static Entity owner(String spec, LocalPlayer self, List<RemotePlayer> others, ClientLevel level) {
        if (spec.equals("self")) {
            return self;
        }
        if (spec.matches("other\\d+")) {
            return others.get(Integer.parseInt(spec.substring(5)) - 1);
        }
        RemotePlayer owner = new RemotePlayer(level, "Owner");
        owner.setItemInHand(InteractionHand.MAIN_HAND, item(spec));
        return owner;
    }

    // bow, crossbow:arrow, crossbow:firework, trident, snowball, ..., stone, none
    private static ItemStack item(String spec) {
        String[] parts = spec.split(":");
        if (parts[0].equals("none")) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = new ItemStack((Item) field(Items.class, parts[0], "item"));
        if (parts.length > 1) {
            Item charge = parts[1].equals("firework") ? Items.FIREWORK_ROCKET : (Item) field(Items.class, parts[1], "item");
            stack.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(List.of(new ItemStack(charge))));
        }
        return stack;
    }

    // G, Z, ESCAPE, ENTER, BACKSPACE, LEFT_SHIFT, ...: GLFW key names without GLFW_KEY_
    private static InputConstants.Key key(String name) {
        InputConstants.Key key = InputConstants.getKey("key.keyboard." + name.toLowerCase(Locale.ROOT).replace('_', '.'));
        if (key == InputConstants.UNKNOWN) {
            throw new IllegalArgumentException("unknown key " + name);
        }
        return key;
    }

    private static Object field(Class<?> owner, String name, String what) {
        try {
            return owner.getField(name.toUpperCase(Locale.ROOT)).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("unknown " + what + " " + name);
        }
    }

    // "x,y,z" or a box "x1,y1,z1:x2,y2,z2"
    private static void forEachBlock(String spec, java.util.function.Consumer<BlockPos> action) {
        String[] corners = spec.split(":");
        double[] a = numbers(corners[0], 3);
        double[] b = numbers(corners[corners.length - 1], 3);
        for (int x = (int) Math.min(a[0], b[0]); x <= Math.max(a[0], b[0]); x++) {
            for (int y = (int) Math.min(a[1], b[1]); y <= Math.max(a[1], b[1]); y++) {
                for (int z = (int) Math.min(a[2], b[2]); z <= Math.max(a[2], b[2]); z++) {
                    action.accept(new BlockPos(x, y, z));
                }
            }
        }
    }

    private static String[] at(String spec) {
        int split = spec.lastIndexOf('@');
        if (split <= 0) {
            throw new IllegalArgumentException("expected VALUE@TICK or WHAT@POSITION: " + spec);
        }
        return new String[] {spec.substring(0, split), spec.substring(split + 1)};
    }

    private static String last(Map<String, List<String>> options, String name, String fallback) {
        List<String> values = options.get(name);
        return values == null ? fallback : values.get(values.size() - 1);
    }

    private static double number(String text) {
        return Double.parseDouble(text);
    }

    private static double[] numbers(String text, int atLeast) {
        double[] values = Arrays.stream(text.split(",")).mapToDouble(Double::parseDouble).toArray();
        if (values.length < atLeast) {
            throw new IllegalArgumentException("expected " + atLeast + " numbers: " + text);
        }
        return values;
    }

    private static String vec(Vec3 v) {
        return String.format(Locale.ROOT, "%.3f,%.3f,%.3f", v.x, v.y, v.z);
    }
}
