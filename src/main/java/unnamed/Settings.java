package unnamed;

/**
 * Data record holding a name (or a list of names), four flags and a byte
 * array that defaults to { 1, 1 }.
 */
public final class Settings {

    FrameSprite sprite = null;

    boolean mirrored;

    boolean animated;

    boolean loop;

    boolean reverse;

    byte[] layout;

    String name;

    String[] names;

    public Settings(String name, boolean mirrored, boolean animated,
            byte[] layout, boolean loop, boolean reverse) {
        this.name = name;
        init(mirrored, animated, layout, loop, reverse);
    }

    // The list variant always forces animated and reverse to true.
    public Settings(String[] names, boolean mirrored, boolean animated,
            byte[] layout, boolean loop, boolean reverse) {
        this.names = names;
        // The animated and reverse arguments are ignored here; init receives true for both, so
        // callers cannot turn them off.
        init(mirrored, true, layout, loop, true);
    }

    private void init(boolean mirrored, boolean animated,
            byte[] layout, boolean loop, boolean reverse) {
        this.mirrored = mirrored;
        this.animated = animated;
        // A null array is replaced by a fresh { 1, 1 }, so layout is never null after construction.
        this.layout = layout == null ? new byte[] { 1, 1 } : layout;
        this.loop = loop;
        this.reverse = reverse;
    }
}
