package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the frame of a scene: the soft-key buttons row, or everything.
 */
public interface Painter {
	/**
	 * Draws only the soft-key row for the focused item.
	 */
	void drawPanel(Graphics g, MenuItem focusedItem);

	/**
	 * Draws the whole frame: backdrop, title and soft keys.
	 */
	void drawAll(Graphics g, MenuItem activeItem);
}
