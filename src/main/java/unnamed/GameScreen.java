/*
 * Holds a tree of Node objects whose contents are MenuItems, tracks the node shown now, and routes
 * input and painting to that node's content. A key goes first to the content. If the content does
 * not handle it, the key may be remapped through marginY or marginX. The left soft key then moves
 * down to a child, or lets a BaseScreen choose the next node, and the right soft key moves up to
 * the parent. Screen metrics are static and shared by all screens: some come from setScreenSize
 * and the rest are recomputed in paint. initRoot must run before handleKey, forwardKey or paint,
 * because all three read currentNode.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class GameScreen {
    public 	static int screenWidth,screenHeight,halfWidth,halfHeight,cellWidth,cellHeight,quarterWidth,topMargin,threeQuarterWidth,boardHeight;
    protected Node rootNode;
    protected Node currentNode;
    public 	static short rightSoftKey,leftSoftKey;
    /**
     * Two sentinel values at the top of the short range; noValueMarker marks a marginX or marginY
     * that has no remap.
     */
    public 	static short noValue 	 = 32766;
    public 	static short noValueMarker = 32767;
    protected Canvas canvas;

    public GameScreen(Canvas canvas) {
        this.canvas 	= canvas;
        setScreenSize(canvas.getWidth(), canvas.getHeight());
        // Key codes -50 and -51 serve as the left and right soft keys; handleKey compares against
        // these fields, not the literals.
        leftSoftKey 	= -50;
        rightSoftKey 	= -51;
    }

    /**
     * Example with a 240x320 canvas: halfWidth 120, halfHeight 160, cellWidth 4, cellHeight 6,
     * using integer division.
     */
    public static void setScreenSize(int width, int height) {
        screenWidth 	= width;
        halfWidth 		= screenWidth>>1;
        screenHeight 	= height;
        halfHeight 		= screenHeight>>1;
        cellWidth 		= screenWidth/50;
        cellHeight 		= screenHeight/50;
    }

    public boolean initRoot() {
        // Returns false without changes when a tree is already active; call reset first to start a
        // new one.
        if (currentNode != null) return false;
        rootNode = new Node();
        return (currentNode = rootNode) != null;
    }

    public void reset() {
        currentNode = rootNode = null;
        // Also clears the shared static handler in MenuItem, not just this screen's tree.
        MenuItem.activeHandler = null;
    }

    public final void setCurrentNode(Node n) {
        // A null target is ignored, which turns "go to parent" at the root into a no-op.
        if (n == null) return;
        // Moving to the current node's parent counts as going back. Toggleable content then gets
        // onReturn(true) instead of update().
        int backNav 	= (currentNode.parent == n ? 1 : 0);
        this.currentNode = n;
        if (backNav != 0 && currentNode.content instanceof Toggleable) ((Toggleable)currentNode.content).onReturn(true);
        else currentNode.content.update();
    }

    public void handleKey(int key, int keyCode) {
        MenuItem content = currentNode.content;
        boolean handled = content.handleKey(key, keyCode);
        if (!handled) {
            content = currentNode.content;
            // An unhandled left key (-50 or FIRE) is swapped for the item's marginY remap unless
            // marginY holds the marker. An unhandled -51 is swapped for marginX when that is set.
            if ((key != -50 && key != Canvas.FIRE)||content.marginY == noValueMarker ) {
                if (key == -51) {
                    if (content.marginX != noValueMarker) key = content.marginX;
                }
            }
            else key = content.marginY;

            // Compared after remapping, so an unhandled FIRE whose marginY holds leftSoftKey (set
            // by Node.addChild) navigates like the left soft key.
            if (key == leftSoftKey) {
                if (content instanceof BaseScreen) {
                    this.setCurrentNode(((BaseScreen)content).selectNode(key, keyCode));
                } else {
                    if (currentNode.childCount == 0) {
                        // A leaf treats the left soft key as "back" by running the right soft key
                        // path, which first offers -51 to the content.
                        handleKey(rightSoftKey, keyCode);
                    } else {
                        // The content is asked again with the remapped key, and only children[0]
                        // is ever entered from here.
                        if ((handled = currentNode.content.handleKey(key, keyCode)) && currentNode.children[0] != null) {
                            this.setCurrentNode(currentNode.children[0]);
                        }
                    }

                }
            } else if (key == rightSoftKey) {
                this.setCurrentNode(currentNode.parent);
            }
        }
    }

    public final void forwardKey(int key, int keyCode) {
        // Releases go straight to the content with no remapping or navigation.
        currentNode.content.handleRelease(key, keyCode);
    }

    public void paint(Graphics graphics) {
        // Derived from the halves each frame; for 240x320 this gives quarterWidth 30, topMargin 6,
        // threeQuarterWidth 180 and boardHeight 160-6-6=148.
        quarterWidth 		= halfWidth >> 2;
        topMargin 			= cellHeight;
        threeQuarterWidth 	= halfWidth + (halfWidth>>1);
        boardHeight 		= halfHeight - topMargin - cellHeight;
        currentNode.content.paint(graphics);
    }
}
