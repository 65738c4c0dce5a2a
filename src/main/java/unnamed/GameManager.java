package unnamed;

import app.GameCanvas;

/**
 * Singleton holding shared references (display, current overlay). The overlay
 * is created according to {@link GameState#variant}.
 */
public final class GameManager {

    // Singleton
    private static GameManager instance;

    // Shared references
    public static GameCanvas display;
    public static Overlay scene;
    public static int heldKeys;

    public static final void create() {
        instance = new GameManager();
    }

    /**
     * Stops the current overlay before dropping the references, so scene is null afterwards even
     * if stop was skipped.
     */
    public static final void destroy() {
        if (scene != null)
            scene.stop();
        scene = null;
        instance = null;
    }

    public static final GameManager getInstance() {
        return instance;
    }

    /**
     * Constructs the initial scene based on GameState.current().variant.
     */
    public GameManager() {
        // A variant other than 0, 1 or 2 leaves scene unchanged, possibly still holding the
        // previous overlay or null.
        switch (GameState.current().variant) {
            case 0:
                scene = new Session();
                break;
            case 1:
                scene = new PlayScreen();
                break;
            case 2:
                scene = new PlayScreen();
                break;
        }
    }
}
