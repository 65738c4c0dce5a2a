package unnamed;

import javax.microedition.lcdui.Graphics;

import app.GameCanvas;

/**
 * Base of the game scenes that GameCanvas runs in state 1. GameCanvas keeps the bits of the held
 * keys in flags; tick runs the scene and paint draws it.
 */
public abstract class Overlay {
    public int flags;

    public final boolean pressed(short bit) {
        return (this.flags & bit) != 0;
    }

    public abstract void tick(int delta);

    public abstract void paint(Graphics g);

    /** Frees what the scene loaded. */
    public abstract void stop();

    /** Draws the labels of the left and right soft keys at the bottom corners. */
    protected final void drawLabels(Graphics g, String left, String right) {
        TextRenderer.setStyle(3);
        int y = GameCanvas.screenHeight - TextRenderer.getLineHeight();
        TextRenderer.drawString(g, left, 2, y, 0);
        TextRenderer.drawString(g, right, GameCanvas.screenWidth - TextRenderer.textWidth(right) - 2, y, 0);
    }
}
