package unnamed;

/**
 * A screen that is told when the user comes back to it, instead of being set up anew.
 */
public interface Toggleable {
    void onReturn(boolean back);
}
