/*
 * A menu button that first lets ToggleButton flip its state, then acts on the resulting state
 * value: 15 raises the exit flag in GameCanvas, 22 turns sound on and plays track 0, and 23 turns
 * sound off. Any of these three states marks the key as handled.
 */
package unnamed;

import app.GameCanvas;
import javax.microedition.lcdui.Graphics;

public final class MenuButton extends ToggleButton {
    public MenuButton(int state) {
        super(state);
    }

    public MenuButton(int state, int offState, boolean initialState) {
        // Always toggles between 22 and 23, whatever state and offState are passed. With
        // initialState true the button starts at 22, so the first press flips it to 23 and
        // disables sound.
        super(22, 23, initialState);
    }

    public final boolean handleKey(int key, int keyCode) {
        boolean handled = super.handleKey(key, keyCode);
        // Checked after super.handleKey, so the action follows the new state, not the one shown
        // before the press.
        if (state == 15) {
            GameCanvas.exiting 		= true;
            handled 				= true;
        } else if (state == 22) {
            SoundManager.enableSound();
            GameCanvas.engine.play((byte)0);
            handled = true;
        } else if (state == 23) {
            GameCanvas.engine.disableSound();
            handled = true;
        }
        return handled;
    }

    public final boolean handleRelease(int key, int keyCode) {
        return super.handleRelease(key, keyCode);
    }

    public final void paint(Graphics graphics) {
        super.paint(graphics);
    }
}
