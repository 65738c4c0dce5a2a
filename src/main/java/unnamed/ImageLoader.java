package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageLoader {
    /** Returns the image of the resource at path, or null when there is none. */
    public static Image load(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            return null;
        }
    }
}
