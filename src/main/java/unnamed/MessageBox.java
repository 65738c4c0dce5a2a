package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.GameCanvas;

/**
 * Draws the standard screen frame: backdrop, title bar and the two soft-key
 * buttons.
 */
public final class MessageBox implements Painter {

    /** Press-feedback state: -1 idle, -3 pressed. */
    private static short state = -1;
    private static long stateTime = System.currentTimeMillis();

    /** Starts the press feedback timer if idle. */
    public static void startPress() {
        if (state == -1) {
            state = -3;
            stateTime = System.currentTimeMillis();
        }
    }

    /**
     * Returns true once more than 500 ms have passed since the press started,
     * and resets the state to idle.
     */
    public static boolean consumeLongPress() {
        // A press is reported once, only after more than 500 ms, and the state returns to idle so
        // the next press restarts the timer.
        if (state == -3 &&
                System.currentTimeMillis() - stateTime > 500) {
            state = -1;
            return true;
        }
        return false;
    }

    /**
     * Draws the full-screen backdrop.
     */
    public static void drawBackground(Graphics g) {
        g.drawImage(Assets.peekImage(0), 0, 0, 20);
    }

    public static void drawMessage(Graphics g, MenuItem scene) {
        Image image = Assets.peekImage(1);
        // Sets the shared topMargin and boardHeight from the title image height; other screens
        // read these after this call.
        GameScreen.topMargin = image.getHeight() + (GameScreen.cellHeight << 1);
        GameScreen.boardHeight = GameScreen.screenHeight - GameScreen.topMargin - GameScreen.cellHeight;
        g.drawImage(image, GameCanvas.centerX, 0, 17);
        TextRenderer.setStyle(5);

        // Select which of the two texts to get
        String mensaje = null;
        // A positive selection shows its hint, or string id selection if the hint is empty;
        // otherwise text, or string id state.
        if (scene.selection > 0) {
            if (scene.hint.length() > 0)
                mensaje = scene.hint;
            else
                mensaje = StringTable.getString(scene.selection);
        } else {
            if (scene.text.length() > 0)
                mensaje = scene.text;
            else
                mensaje = StringTable.getString(scene.state);
        }

        // Fall back to the smaller style when the title does not fit
        int y = 0 - (image.getHeight() >> 6);
        // Titles wider than the image minus two cells are redrawn in the smaller style 3 from y 0.
        if (TextRenderer.textWidth(mensaje) > (image.getWidth() - (GameScreen.cellWidth << 1))) {
            TextRenderer.setStyle(3);
            y = 0;
        }
        TextRenderer.drawString(g, mensaje, GameCanvas.centerX, y, 17);
    }

    /**
     * Draws the left and right soft-key buttons.
     */
    public final void drawPanel(Graphics g, MenuItem activeItem) {

        Image image = Assets.peekImage(2);
        // Reserves room for the buttons, so this also shrinks boardHeight after drawMessage set
        // it.
        GameScreen.boardHeight = GameScreen.screenHeight - image.getHeight()
                - GameScreen.topMargin - GameScreen.cellHeight;

        // DRAW the Menu Buttons - highlighted when applicable
        int[] ofsY = { 0, 0 };
        // While a press is pending, the button whose id matches the focused id is drawn lower by
        // 1/16 of its height.
        if (state == -3)
            ofsY[(MenuScreen.focusedId == activeItem.marginX) ? 0 : 1] = image
                    .getHeight() >> 4;

        // A soft key whose id equals noValueMarker is not drawn.
        if (activeItem.marginX != GameScreen.noValueMarker) {
            TextRenderer.setStyle(ofsY[0] > 0 ? 4 : 3);
            g.drawImage(image, GameScreen.cellWidth, GameCanvas.screenHeight + ofsY[0], 36);

            // For these language codes the left label is left-aligned at the button edge instead
            // of centred.
            if (StringTable.getString(61).equals("al") || StringTable.getString(61).equals("it")
                    || StringTable.getString(61).equals("fr")) {
                TextRenderer.drawString(g,
                        StringTable.getString(activeItem.marginX),
                        GameScreen.cellWidth,
                        GameCanvas.screenHeight
                                - (image.getHeight() >> 4)
                                - TextRenderer.getLineHeight(),
                        0);
            } else {
                TextRenderer.drawString(g,
                        StringTable.getString(activeItem.marginX),
                        image.getWidth() >> 1,
                        GameCanvas.screenHeight
                                - (image.getHeight() >> 4)
                                - TextRenderer.getLineHeight(),
                        1);
            }
        }

        // Right soft key
        if (activeItem.marginY != GameScreen.noValueMarker) {
            TextRenderer.setStyle(ofsY[1] > 0 ? 4 : 3);
            g.drawImage(image,
                    GameCanvas.screenWidth
                            - GameScreen.cellWidth,
                    GameCanvas.screenHeight + ofsY[1], 40);

            TextRenderer.drawString(g,
                    StringTable.getString(activeItem.marginY),
                    GameCanvas.screenWidth
                            - GameScreen.cellWidth
                            - (image.getWidth() >> 1),
                    GameCanvas.screenHeight
                            - (image.getHeight() >> 4)
                            - TextRenderer.getLineHeight(),
                    1);
        }
    }

    /**
     * Draws everything
     */
    public final void drawAll(Graphics g, MenuItem activeItem) {
        drawBackground(g); // Draw the Background
        drawMessage(g, activeItem); // Draw the Message
        drawPanel(g, activeItem); // Draw the Buttons panel
    }

    /** Draws four icons; those up to getSpeedTier() - 8 use the first frame. */
    public static void drawDigits(Graphics g, short x, short y) {

        int tier = Polynomial.getSpeedTier();

        // Icon i uses frame 0 while i <= tier - 8; for example a tier of 10 fills icons 0 to 2.
        int lastFilled = tier - 8;

        // Draw icons
        for (int i = 0; i < 4; i++) {
            int frame = (i <= lastFilled) ? 0 : 1;
            FrameSprite icon;
            (icon = Assets.getAnim(1)).drawFrame(
                    g, Utils.imageHook, x, y, (byte) frame, (byte) 0);

            // Advance to the right
            x += icon.getWidth2();
        }
    }
}
