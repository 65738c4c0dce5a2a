/*
 * Abstract base for menu entries, holding text, hint, state and selection and declaring update,
 * paint and key press and release hooks. Defaults: empty text and hint, selection -1, unfocused.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class MenuItem {
    public String text;
    public String hint;
    public int state;
    public int selection;
    public short marginX;
    public short marginY;
    public boolean focused;

    /**
     * Shared by all items; ModeScreen.paint casts it to MessageBox.
     */
    public static Painter activeHandler;

    public MenuItem() {
        this.text = "";
        this.hint = "";
        this.selection = -1;
        this.marginX = GameScreen.rightSoftKey;
        this.marginY = GameScreen.leftSoftKey;
        this.focused = false;
    }

    public abstract void update();
    public abstract void paint(Graphics g);
    public abstract boolean handleKey(int key, int keyCode);
    public abstract boolean handleRelease(int key, int keyCode);
}
