package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The image operations that depend on the phone's API: cutting out a region of an image and
 * drawing a region, each plain or mirrored.
 */
public interface GameHook {
    /** Returns the region of image as a new Image; mode 1 mirrors it. */
    Object transform(Image image, int x, int y, int width, int height, int mode);

    /** Draws the region at srcX, srcY of image at x, y on the Graphics target; flags 1 mirrors it. */
    void drawRegion(Object target, Image image, int srcX, int srcY, int x, int y, int width, int height, int flags);
}
