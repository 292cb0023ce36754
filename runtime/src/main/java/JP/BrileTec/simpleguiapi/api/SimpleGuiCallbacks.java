package JP.BrileTec.simpleguiapi.api;

/**
 * What the screen's Done, reset and Cancel buttons do. The screen itself only edits through the
 * setting getters and setters; persisting and undoing belong to the caller.
 */
public record SimpleGuiCallbacks(Runnable save, Runnable reset, Runnable cancel) {
    public static SimpleGuiCallbacks of(Runnable save, Runnable reset, Runnable cancel) {
        return new SimpleGuiCallbacks(save, reset, cancel);
    }
}
