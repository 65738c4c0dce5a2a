/*
 * A MenuItem whose state is either fixed at construction or flips between two values on every key
 * press. Only the flipping form reports keys as handled; releases never are.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ToggleButton extends MenuItem {
    private 		int onValue;
    private 		int offValue;
    private 		boolean on;
    private 		boolean toggleable;

    public ToggleButton(int state) {
        this.state = state;
        // Fixed buttons keep state as given, and handleKey returns false for them.
        toggleable = false;
    }

    public ToggleButton(int onValue_, int offValue_, boolean on_) {
        onValue = onValue_;
        offValue = offValue_;
        on = on_;
        // The initial state follows on_: true gives onValue and false gives offValue.
        state = on ? onValue : offValue;
        toggleable = true;
    }

    public final void update(){}

    public boolean handleKey(int key, int keyCode) {
        boolean handled = false;
        if (toggleable) {
            // Each press flips the state, so two presses bring it back to where it started.
            on = !on;
            state = on ? onValue : offValue;
            handled = true;
        }
        return handled;
    }

    public boolean handleRelease(int key, int keyCode) {
        return false;
    }

    public void paint(Graphics graphics) {}
}
