/*
 * Keeps two lazily built tables: an image cache indexed like imageNames, and animation definitions
 * whose FrameSprite is built on demand. A group is a pair of index arrays. The first array picks
 * entries of imageNames and imageCache, and the second picks entries of animDefs. loadGroup fills
 * both sides of a group and unloadGroup drops them again. Sprites exist only between these two
 * calls, so getAnim for a definition whose group was never loaded returns null. Single images can
 * also be fetched one at a time through getImage, which loads on a cache miss.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Assets {

    // ---------------------------------------------------------------
    // Image cache — indexed like imageNames
    // ---------------------------------------------------------------

    private static final String[] imageNames = new String[]{
            "menu", "mt", "soft", "", "paper", "box1", "box2", "box7",
            "box8", "cat1", "cat2", "cat3", "kit", "title", "ball0", "grass1",
            "", "", "", "fbg1f", "fbg2f", "fbg3f",
            "", "", "", "", "box", "cono", "", "cgreen",
            "cred", "marco", "guidd", "lan_back", "lan_bday", "lan_bnite",
            "lan_porteria", "lan_boxsel", "lan_kmban", "lan_selleg", "lan_cursor", "lan_ballpos",
            "lan_power", "lan_power_bar", "lan_barrier", "lan_grid", "lan_player0"};
    /**
     * Same length as imageNames, so every valid image id has a slot; each slot stays null until
     * getImage or loadGroup fills it.
     */
    private 		 static Image[] imageCache = new Image[imageNames.length];

    // ---------------------------------------------------------------
    // Animation definitions
    // ---------------------------------------------------------------

    private static Settings[] animDefs = new Settings[]{
            new Settings("arr",false, true, new byte[]{6,1},true, false),
            new Settings("pts2", false, true, new byte[]{3,1}, true, false),
            new Settings("fa", false, true, new byte[]{5,1}, false, true),
            new Settings("fa", true, true, new byte[]{5,1}, false, true),
            new Settings("fb", false, true, new byte[]{3,1}, true, true),
            new Settings("fb", true, true, new byte[]{3,1}, true, true),
            new Settings("fc", false, true, new byte[]{3,1}, true, true),
            new Settings("fc", true, true, new byte[]{3,1}, true, true),
            new Settings("fd", false, true, new byte[]{3,1}, true, true),
            new Settings("fd", true, true, new byte[]{3,1}, true, true),
            new Settings(new String[]{"fd0", "fd3", "fd4"}, false, true, new byte[]{3,1}, true, true),
            new Settings(new String[]{"fd0", "fd3", "fd4"}, true, true, new byte[]{3,1}, true, true),
            new Settings("fe", false, true, new byte[]{3,1}, true, true),
            new Settings("fe", true, true, new byte[]{3,1}, true, true),
            new Settings("fg1", false, false, null, false, false),
            new Settings("ff1", false, true, new byte[]{3,1}, true, true),
            new Settings("rarr", false, false, new byte[]{5,3}, false, false),
            new Settings("lan_f_todos", false, true, new byte[]{4,1}, false, false),
            new Settings("lan_b_todos", false, true, new byte[]{10,1}, false, false),
            new Settings("lan_p", false, true, new byte[]{3,1}, true, false),
            new Settings("ball_todas", false, true, new byte[]{10,1}, true, false),
            new Settings("ctl_x", false, true, new byte[]{6,1}, false, false),
            new Settings("ctl_y_todos", false, true, new byte[]{6,1}, false, false),
            new Settings("ctl_z_todos", false, true, new byte[]{6,1}, false, false),
            new Settings("ctl_coneL", false, true, new byte[]{4,1}, false, true),
            new Settings("ctl_coneR", false, true, new byte[]{4,1}, false, true),
            new Settings("ctl_contrario_todos", false, true, new byte[]{3,1}, true, false),
            new Settings(new String[]{"ctl_contrarioML", "ctl_contrarioLL"}, false, true, new byte[]{2,1}, false, true),
            new Settings(new String[]{"ctl_contrarioMR", "ctl_contrarioLR"}, false, true, new byte[]{2,1}, false, true),
            new Settings(new String[]{"ctl_paseL", "ctl_paseL"}, false, true, new byte[]{2,1}, true, true),
            new Settings(new String[]{"ctl_paseR", "ctl_paseR"}, false, true, new byte[]{2,1}, true, true),
            new Settings("ctl_win", false, true, new byte[]{2,1}, false, false),
            new Settings("lan_player", false, true, new byte[]{13,1}, false, true),
            new Settings("lan_player", true, true, new byte[]{13,1}, false, true),
            new Settings("lan_sgk_todos", false, true, new byte[]{3,1}, true, false),
            new Settings("lan_mgk_m", false, true, new byte[]{1,2}, false, true),
            new Settings("lan_mgk", false, true, new byte[]{1,2}, false, true),
            new Settings("lan_scoreInactive", false, true, new byte[]{6,1}, false, true),
            new Settings("lan_scoreActive", false, true, new byte[]{6,1}, false, true)};

    // ---------------------------------------------------------------
    // Asset group compositions: [imageArray, animArray]
    // ---------------------------------------------------------------

    public static final short[][] layoutAssets 		= new short[][]{ { 0, 1, 2, 4, 5, 6, 7, 8, 9, 10, 11, 14 }, { 0, 1 } };
    /**
     * Image ids 29 and 30 also appear in passAssets and goalAssets, and image 26 in passAssets;
     * anim ids 16 and 20 recur in other groups too.
     */
    public static final short[][] playAssets 		= new short[][]{ { 15, 29, 30 }, { 20, 21, 22, 23, 24, 25, 29, 30, 26, 27, 28, 16, 31 } };
    public static final short[][] kickAssets 		= new short[][]{ { 19, 21 }, {} };
    public static final short[][] cornerAssets 		= new short[][]{ { 19, 20 }, {} };
    /**
     * The anim list holds ids 2 through 15 in order, plus 20.
     */
    public static final short[][] tackleAssets 		= new short[][]{ { 27 }, { 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 20 } };
    public static final short[][] passAssets 		= new short[][]{ { 29, 30, 26, 31, 32 }, { 16 } };
    public static final short[][] shotAssets 		= new short[][]{ { 33, 34 }, {} };
    public static final short[][] dribbleAssets 	= new short[][]{ { 33, 35 }, {} };
    /**
     * Image 37 is listed twice, so loadGroup loads it twice; the second load simply overwrites the
     * first in the cache.
     */
    public static final short[][] goalAssets 		= new short[][]{ { 37, 36, 37, 38, 39, 40, 41, 42, 43, 29, 30, 44, 45 }, { 16, 17, 18, 32, 33, 34, 35, 36, 37, 38 } };
    private static final short[][] unusedGroup 		= new short[][]{ { 12, 13 }, {} };

    // ---------------------------------------------------------------
    // Single image access
    // ---------------------------------------------------------------

    public static Image peekImage(int id) {
        // Never loads, so it returns null for an id whose image is not cached; use getImage when a
        // load is acceptable.
        return imageCache[id];
    }

    public static Image getImage(int id) {
        // A miss loads "/" + name + ".png" through Utils.loadImage and keeps it, so later calls
        // for the same id return the cached Image.
        if (imageCache[id] == null) {
            imageCache[id] = Utils.loadImage(imageNames[id]);
        }
        return imageCache[id];
    }

    public static void unloadImage(int id) {
        // Only the cache reference is cleared; the next getImage for this id loads the file again.
        imageCache[id] = null;
    }

    // ---------------------------------------------------------------
    // Animation access
    // ---------------------------------------------------------------

    public static FrameSprite getAnim(int id) {
        Settings def 	= animDefs[id];
        // animDefs entries are never null here, so def.sprite is null only when the owning group
        // is not loaded.
        return  			def.sprite;
    }

    public static void resetAnim(int id) {
        // Works on animDefs[0], and its sprite exists only after a group listing anim 0, such as
        // layoutAssets, has been loaded; otherwise def.sprite is null here.
        Settings def 	= animDefs[0];
        def.sprite.stopAnimation();
    }

    // ---------------------------------------------------------------
    // Group load / unload  - loads or unloads pairs [imageIds, animIds]
    // ---------------------------------------------------------------

    public static void loadGroup(short[][] group) {
        // Load all images in the image index array
        for (int i = 0; i < group[0].length; i++) {
            // Unlike getImage, this reloads every listed image even when it is already cached.
            imageCache[group[0][i]] = Utils.loadImage(imageNames[group[0][i]]);
        }
        // Build FrameSprite animations for each entry in the anim index array
        for (int ai = 0; ai < group[1].length; ai++) {
            // Each definition is rebuilt from scratch, so loading a group twice replaces the
            // previous sprite.
            Settings def 	= animDefs[group[1][ai]];
            // The frame total is columns times rows from layout; for example {5,3} gives 15 and
            // {13,1} gives 13.
            byte total 	= (byte)(def.layout[0]*def.layout[1]);
            boolean numberedFrames = false;
            int frameCount 	= 1;

            if (def.names == null) {
                // With no name list, the frames come from numbered files when "/name0.png" exists,
                // and from a single file named after the definition otherwise. For example, "rarr"
                // with layout {5,3} loads rarr0 to rarr14 (15 frames) if rarr0.png is present, or
                // just rarr.png if it is not.
                numberedFrames 	= Utils.resourceExists(new StringBuffer().append("/").append(def.name).append("0").append(".png").toString()) ;
                frameCount 	= numberedFrames ? total : 1;
            } else {
                // An explicit name list sets the frame count by itself. For example,
                // {"fd0","fd3","fd4"} gives 3 frames, and the list's order is the frame order.
                frameCount 	= def.names.length;
            }

            Image[] frames = new Image[frameCount];

            for (int fi = 0; fi < frames.length; fi++) {
                String frameName;
                if (def.names == null) {
                    frameName = def.name;
                    if (numberedFrames) {
                        // Numbered frames append fi to the base name, so fi=0 loads name0 and fi=2
                        // loads name2.
                        frameName = new StringBuffer().append(frameName).append(fi).toString() ;
                    }
                } else {
                    frameName = def.names[fi];
                }

                frames[fi] = Utils.loadImage(frameName);

                if (def.mirrored) {
                    // Mirrored definitions store each frame mirrored (mode 1).
                    frames[fi] = (Image)Utils.imageHook.transform(frames[fi], 0, 0,frames[fi].getWidth(), frames[fi].getHeight(), (byte)1);
                }
            }

            // The sprite gets the loaded frames together with the column and row layout from the
            // definition.
            def.sprite = new FrameSprite(frames,def.layout);

            // Only definitions with animated set start at once, at speed 10.
            if (def.animated) {
                // The length passed is total, the layout product, even when frames were loaded
                // under an explicit name list.
                def.sprite.startAnimation(total, (byte)10, def.loop, def.reverse);
            }
        }
    }

    /**
     * Clears every listed slot even if another loaded group shares it. For example, unloading
     * passAssets drops images 29, 30 and 26, which playAssets also lists, until one of those
     * groups is loaded again.
     */
    public static void unloadGroup(short[][] group) {
        for (int i = 0; i < group[0].length; i++) {
            imageCache[group[0][i]] = null;
        }
        for (int ai = 0; ai < group[1].length; ai++) {
            // Only the sprite is dropped; the Settings stays for a later loadGroup.
            animDefs[group[1][ai]].sprite = null;
        }
    }

    // ---------------------------------------------------------------
    // Query helpers
    // ---------------------------------------------------------------

    public static byte getAnimFrameCount(int id) {
        // Computes the layout product of animDefs[1]; with its layout {3,1} this gives 3.
        return (byte) (animDefs[1].layout[0] * animDefs[1].layout[1]);
    }
}
