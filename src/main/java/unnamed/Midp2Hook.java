/*
 * Implements GameHook with MIDP 2.0's own image calls: transform copies a region into a new Image,
 * and drawRegion draws a region through Graphics.drawRegion, each mirrored only for mode or flags
 * 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * GameHook over MIDP 2.0, which cuts and mirrors image regions itself. GameCanvas creates it by
 * name.
 */
public final class Midp2Hook implements GameHook {
    public final Object transform(Image image, int x, int y, int width, int height, int mode) {
        return Image.createImage(image, x, y, width, height, mode == 1 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE);
    }

    /**
     * The TOP | LEFT anchor puts the region's top-left corner at x, y.
     */
    public final void drawRegion(Object target, Image image, int srcX, int srcY, int x, int y, int width, int height, int flags) {
        ((Graphics) target).drawRegion(image, srcX, srcY, width, height, flags == 1 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
                x, y, Graphics.TOP | Graphics.LEFT);
    }
}
