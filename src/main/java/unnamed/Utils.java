/*
 * Static helpers shared by the game: checking whether a classpath resource exists, loading a PNG
 * by bare name, clearing the screen, drawing a translucent box and drawing numbers from a linear
 * congruential generator. The generator keeps its state in randomSeed, which setSeed sets.
 */
package unnamed;

import app.GameCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Utils {

    public static GameHook imageHook;
    private static long randomSeed;

    public static final boolean resourceExists(String fileName) {
        // Names are looked up as absolute classpath paths, for example "/name0.png".
        return (new StringBuffer().getClass().getResourceAsStream(fileName) != null);
    }

    public static final Image loadImage(String resourceName) {
        // Bare names become "/" + name + ".png".
        String path 		= new StringBuffer().append("/").append(resourceName).append(".png").toString();
        return ImageLoader.load(path);
    }

    public static final void clearScreen(Graphics graphics, int colorKey) {
        graphics.setColor(0);
        // Resets the clip to the full canvas before filling it black.
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    public static final void drawTranslucentBox(Graphics graphics, byte alphaLevel, int colorKey, int alpha, int x, int y, int width, int height) {
        // Draws only when the display reports more than two alpha levels; otherwise nothing is
        // drawn at all.
        if (GameCanvas.display.numAlphaLevels() > 2) {
            int pixelCount = width*height;
            int[] pixels = new int[pixelCount];

            for (int i = 0; i < pixelCount; i++) {
                // Each pixel is ARGB 0x7F00003F: alpha 127 with a blue component of 0x3f.
                pixels[i] = 0x3f | 127 << 24;  // ARGB
            }
            Image img = Image.createRGBImage(pixels, width, height, true);
            graphics.drawImage(img, x, y, 0);
            graphics.setColor(0x001f);
            graphics.drawRect(x, y, width, height);
        }
    }

    public static final void setSeed(long seed) {
        randomSeed = seed;
    }

    public static final int randomInRange(int min, int max) {
        // The range is inclusive of max. When max is one below min, the size would be 0, so min is
        // returned to avoid a modulo by zero.
        if (max + 1 - min == 0) return min;
        // One step of the generator: the seed is multiplied and incremented in long arithmetic,
        // which wraps on overflow.
        randomSeed = randomSeed*1664525+1013904223;
        long v = (randomSeed<<16)/2147483647l;
        long size = max+1-min;
        if (v < 0) v = -v;
        // Example with min 1 and max 6: size is 6, so v%6 lies in 0..5 and the result in 1..6.
        return (int)(min + (v%size));
    }

}
