package unnamed;

/**
 * Data record holding a name (or a list of names), four flags and a byte
 * array that defaults to { 1, 1 }.
 */
public final class Settings {

    FrameSprite handler = null;

    boolean looping;

    boolean repeat;

    boolean muted;

    boolean paused;

    byte[] data;

    String name;

    String[] names;

    public Settings(String name, boolean looping, boolean repeat,
            byte[] data, boolean muted, boolean paused) {
        this.name = name;
        init(looping, repeat, data, muted, paused);
    }

    // The list variant always forces repeat and paused to true.
    public Settings(String[] names, boolean looping, boolean repeat,
            byte[] data, boolean muted, boolean paused) {
        this.names = names;
        // The repeat and paused arguments are ignored here; init receives true for both, so
        // callers cannot turn them off.
        init(looping, true, data, muted, true);
    }

    private void init(boolean looping, boolean repeat,
            byte[] data, boolean muted, boolean paused) {
        this.looping = looping;
        this.repeat = repeat;
        // A null array is replaced by a fresh { 1, 1 }, so data is never null after construction.
        this.data = data == null ? new byte[] { 1, 1 } : data;
        this.muted = muted;
        this.paused = paused;
    }
}
