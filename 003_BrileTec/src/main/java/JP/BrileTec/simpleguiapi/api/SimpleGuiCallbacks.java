package JP.BrileTec.simpleguiapi.api;

/**
 * What the screen's Done, reset and Cancel buttons do. The screen itself only edits through the
 * setting getters and setters; persisting and undoing belong to the caller.
 */
public record SimpleGuiCallbacks(Runnable save, Runnable reset, Runnable cancel) {
    private static final Runnable NOTHING = () -> {
    };

    public SimpleGuiCallbacks {
        // A missing callback does nothing rather than failing when its button is pressed.
        save = save == null ? NOTHING : save;
        reset = reset == null ? NOTHING : reset;
        cancel = cancel == null ? NOTHING : cancel;
    }

    public static SimpleGuiCallbacks of(Runnable save, Runnable reset, Runnable cancel) {
        return new SimpleGuiCallbacks(save, reset, cancel);
    }

    static SimpleGuiCallbacks none() {
        return new SimpleGuiCallbacks(null, null, null);
    }
}
