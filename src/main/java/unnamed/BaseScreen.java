package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A list screen: the children of menuRoot, the node that holds it, are its entries, and the cursor
 * points at one of them.
 */
public abstract class BaseScreen extends MenuItem implements Toggleable {
    protected Node menuRoot;
    protected int cursor;

    public BaseScreen(int stringId) {
        this.state = stringId;
    }

    public final void attach(Node node) {
        this.menuRoot = node;
    }

    /** Entering the screen puts the cursor on the first entry and sets the entries up. */
    public final void update() {
        this.cursor = 0;
        this.setupItems();
    }

    /** Coming back to the screen keeps the cursor where the user left it. */
    public void onReturn(boolean back) {
    }

    public void setupItems() {
    }

    public boolean handleKey(int key, int keyCode) {
        if (key == Canvas.UP && this.cursor > 0) {
            --this.cursor;
            return true;
        }
        if (key == Canvas.DOWN && this.cursor < this.menuRoot.childCount - 1) {
            ++this.cursor;
            return true;
        }
        return false;
    }

    public boolean handleRelease(int key, int keyCode) {
        return false;
    }

    /**
     * The child under the cursor opens. A MenuButton is no screen: it gets the key, and the list
     * stays.
     */
    public Node pickItem(int key, int keyCode) {
        Node child = this.menuRoot.children[this.cursor];
        if (child.content instanceof MenuButton) {
            child.content.handleKey(key, keyCode);
            return null;
        }
        return child;
    }

    /**
     * Returns the node that the select key opens, or null where the list stays, as it does when a
     * pick returns the screen's own node. A pick may change the current player, so the players are
     * saved.
     */
    public final Node selectNode(int key, int keyCode) {
        Node node = this.pickItem(key, keyCode);
        GameState.save();
        return node == this.menuRoot ? null : node;
    }

    public void paint(Graphics g) {
        activeHandler.drawAll(g, this);
    }
}
