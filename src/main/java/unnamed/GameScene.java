/*
 * A MenuItem screen whose paint picks one of several layouts from mode and state. Mode 5 draws a
 * line chart of the stored history or three rows of icons, and LEFT and RIGHT switch between them.
 * Mode 2 draws statistics, mode 4 scrolls a page of info text on a timer, and other modes draw the
 * standard frame with a credits box (state 21), a link request (state 24) or, in mode 0, a
 * scrolling message. The fields frame, speed and lastTick are shared by paint, the key handlers
 * and update. Several branches read GameScreen.topMargin and boardHeight, which MessageBox
 * recomputes while drawing.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.GameCanvas;

/**
 * Multi-mode screen: history chart and counters, statistics, paged info text,
 * credits, a WAP link and scrolling messages. The mode is chosen by the
 * constructor.
 */
public final class GameScene extends MenuItem {

    /**
     * In mode 5 this holds 25 or 26: 25 selects the chart and string 27, and anything else selects
     * the icon rows and string 28.
     */
    private int cursor;

    /** Scroll position of the paged text. */
    private int frame = 0;

    /**
     * Units added to frame on each 30 ms step in mode 0; handleKey raises it to 3 and
     * handleRelease sets it back to 1.
     */
    private int speed = 1;

    /**
     * Time of the last frame advance; mode 4 checks it against 100 ms and mode 0 against 30 ms.
     */
    private long lastTick;
    /**
     * String id scrolled in mode 0; only the three-argument constructor sets it, to 198.
     */
    private int messageId;

    /** Display mode, set by the constructor. */
    public byte mode;
    /**
     * Starting cursor for mode 5; update restores both cursor and state from it.
     */
    private int savedValue;

    /**
     * Mode 1 has no branch of its own in paint, so it gets the standard frame plus the state 21 or
     * 24 content, if any.
     */
    public GameScene(int messageId) {
        this.state = messageId;
        this.mode = 1;
    }

    /**
     * In mode 5 the id is also the starting cursor, so it should be 25 or 26 for the chart and
     * title to match.
     */
    public GameScene(int messageId, byte mode) {
        this.mode = mode;
        if (this.mode == 5) {
            this.savedValue = messageId;
            this.cursor = messageId;
        }
        this.state = messageId;
    }

    /**
     * All three arguments go unused: the result is always the mode 0 scrolling message with state
     * 20 and text id 198.
     */
    public GameScene(int messageId, int previousState, byte ignored) {
        this.mode = 0;
        this.state = 20;
        this.messageId = 198;
    }

    /**
     * Restarts scrolling from the top at normal speed, and restarts the timer so that the first
     * step waits a full interval.
     */
    public final void update() {
        this.frame = 0;
        this.speed = 1;
        this.lastTick = System.currentTimeMillis();

        // A cursor changed with LEFT or RIGHT in mode 5 does not survive update, because it is
        // reset to the constructor's value here.
        if (mode == 5) {
            this.cursor = savedValue;
            this.state = savedValue;
        }
    }

    /**
     * Returns true only for the speed-up keys outside mode 5; in mode 5 it changes the cursor but
     * always reports the key as not consumed.
     */
    public final boolean handleKey(int key, int keyCode) {
        boolean consumed = false;
        if (mode == 5) {
            if (key == Canvas.LEFT)
                cursor = 25;
            else if (key == Canvas.RIGHT)
                cursor = 26;
            return false;
        }
        // These codes switch the scrolling text to triple speed; handleRelease sets it back to 1.
        if (key == Canvas.FIRE || key == Canvas.KEY_NUM8 || key == Canvas.DOWN || key == -50) {
            speed = 3;
            consumed = true;
        }
        return consumed;
    }

    /**
     * Any release, not only of a speed-up key, restores normal speed and is reported as consumed.
     */
    public final boolean handleRelease(int key, int keyCode) {
        speed = 1;
        return true;
    }

    public final void paint(Graphics g) {
        if (mode == 5) {
            // --- History chart / counters ---
            MessageBox box = (MessageBox) activeHandler;
            // drawMessage shows scene.text when it is non-empty and selection is 0 or less, so
            // text is swapped for the player name just for this call and then restored.
            MessageBox.drawBackground(g);
            String text = this.text;
            this.text = GameState.current().name;
            MessageBox.drawMessage(g, this);
            this.text = text;

            // The banner's top: two cell rows, a style-0 line, the title image and two more cell
            // rows.
            int y = GameScreen.cellHeight * 2
                    + TextRenderer.getStyleHeight(0)
                    + Assets.peekImage(1).getHeight()
                    + GameScreen.cellHeight * 2;

            // The white fill starts at the banner's vertical midpoint, so the lower half of the
            // banner sits over white and the upper half over the backdrop.
            Image image = Assets.peekImage(4);
            g.setColor(16777215);
            g.fillRect(0,
                    y + (image.getHeight() >> 1),
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight - y - (image.getHeight() >> 1));
            g.drawImage(image, 0, y, 0);

            // When the chart is shown, the arrow sprite uses frame 1 at the right edge; otherwise
            // it uses frame 0 at the left edge.
            if (this.cursor == 25) {
                Assets.getAnim(0).draw(g, Utils.imageHook,
                        (short) (GameCanvas.screenWidth - GameScreen.cellWidth - Assets.getAnim(0).getWidth2()),
                        (short) GameScreen.topMargin, (byte) 1);
            } else {
                Assets.getAnim(0).draw(g, Utils.imageHook, (short) GameScreen.cellWidth,
                        (short) GameScreen.topMargin, (byte) 0);
            }
            TextRenderer.setStyle(1);
            TextRenderer.drawString(g, StringTable.getString((this.cursor == 25) ? 27 : 28), GameCanvas.centerX,
                    GameScreen.topMargin, 1);
            TextRenderer.setStyle(0);

            // The width of "1000", the widest axis label, is used as the left gutter.
            int offsetX = (TextRenderer.textWidth("1000"));
            // The right margin is 5 px plus 20 px per 240 of width, so a 240 px screen leaves 240
            // - 5 - 20 = 215 px.
            int graphWidth = GameCanvas.screenWidth - 5 - 20 * GameCanvas.screenWidth / 240;
            int offsetY = y + image.getHeight() + 10 * GameCanvas.screenHeight / 320;
            // Reserves the height of the soft-key image 2 at the bottom.
            int altoGrafica = GameCanvas.screenHeight - offsetY - Assets.peekImage(2).getHeight();
            TextRenderer.setStyle(8);

            if (this.cursor == 25) {
                // Line chart of the stored history values (0..1000)
                g.setColor(180, 180, 180);
                // Twenty-two columns leave two for the labels and twenty for data points; with 215
                // px, stepX is 9. Eleven rows give the grid lines for 1000 down to 0 in steps of
                // 100.
                int stepX = graphWidth / 22;
                int stepY = altoGrafica / 11;
                // The column numbers are drawn at posY2 + stepY, thirteen rows below offsetY.
                int posY2 = offsetY + stepY * 12;
                for (int i = 0; i < 11; i++) {
                    // Grid line i is at value 1000 - 100*i, so row 10 is value 0, and each label
                    // is drawn one row above its line.
                    g.drawLine(offsetX + stepX, offsetY + i * stepY, offsetX + graphWidth, offsetY + i * stepY);
                    TextRenderer.drawString(g, 1000 - i * 100 + "", stepX + 5, offsetY - stepY + i * stepY,
                            2);
                }
                // Vertical lines sit at columns 2 to 22, and only the even indices 0 to 20 get a
                // number.
                for (int i = 0; i < 21; i++) {
                    g.drawLine(offsetX + (2 + i) * stepX, offsetY - stepY, offsetX + (2 + i) * stepX,
                            offsetY + altoGrafica - stepY - (stepY >> 1));
                    if ((i & 1) == 0)
                        TextRenderer.drawString(g, i + "", offsetX + (2 + i) * stepX, posY2 + stepY, 9);
                }
                g.setColor(200, 0, 0);
                Progress record;
                // Every value is scaled by stepY/100 from the zero row; with stepY 20, a value of
                // 500 rises 100 px to the 500 line. The first segment starts at zero in column 2.
                if ((record = GameState.current()).count > 0) {
                    g.drawLine(offsetX + stepX * 2, offsetY + stepY * 10, offsetX + stepX * 3,
                            offsetY + stepY * 10 - record.history[0] * stepY / 100);
                }
                // Points after the 20th are not drawn, so the last segment ends at column 22, on
                // the last grid line.
                for (int i = 1; i < record.count && i < 20; i++) {
                    g.drawLine(offsetX + (i + 2) * stepX,
                            offsetY + stepY * 10 - record.history[i - 1] * stepY / 100, offsetX + (i + 3) * stepX,
                            offsetY + stepY * 10 - record.history[i] * stepY / 100);
                }
            } else {
                // Three rows of 20 icons, filled up to each count
                int posX;
                // Each of the three rows draws a label (strings 33, 34, 35), then countOf(k) icons
                // in frame 0, then frame-1 icons up to 20 in all. A count above 20 draws only
                // filled icons. Rows two and three reuse posX2, reset to 20.
                int posX2 = posX = 20;
                int posY2 = offsetY;
                TextRenderer.drawString(g, StringTable.getString(33), posX, posY2, 0);
                posY2 += TextRenderer.getLineHeight();
                int count = GameState.current().countOf((byte) 0);
                for (int i = 0; i < count; i++) {
                    Assets.getAnim(1).drawFrame(g, Utils.imageHook, (short) posX, (short) posY2, (byte) 0, (byte) 0);
                    posX += Assets.getAnim(1).getWidth2();
                }
                for (int i = count; i < 20; i++) {
                    Assets.getAnim(1).drawFrame(g, Utils.imageHook, (short) posX, (short) posY2, (byte) 1, (byte) 0);
                    posX += Assets.getAnim(1).getWidth2();
                }
                posY2 += TextRenderer.getLineHeight() + Assets.getAnim(1).getHeight2();
                posX2 = 20;
                TextRenderer.drawString(g, StringTable.getString(34), posX2, posY2, 0);
                posY2 += TextRenderer.getLineHeight();
                count = GameState.current().countOf((byte) 1);
                for (int i = 0; i < count; i++) {
                    Assets.getAnim(1).drawFrame(g, Utils.imageHook, (short) posX2, (short) posY2, (byte) 0, (byte) 0);
                    posX2 += Assets.getAnim(1).getWidth2();
                }
                for (int i = count; i < 20; i++) {
                    Assets.getAnim(1).drawFrame(g, Utils.imageHook, (short) posX2, (short) posY2, (byte) 1, (byte) 0);
                    posX2 += Assets.getAnim(1).getWidth2();
                }
                posY2 += TextRenderer.getLineHeight() + Assets.getAnim(1).getHeight2();
                posX2 = 20;
                TextRenderer.drawString(g, StringTable.getString(35), posX2, posY2, 0);
                posY2 += TextRenderer.getLineHeight();
                count = GameState.current().countOf((byte) 2);
                for (int i = 0; i < count; i++) {
                    Assets.getAnim(1).drawFrame(g, Utils.imageHook, (short) posX2, (short) posY2, (byte) 0, (byte) 0);
                    posX2 += Assets.getAnim(1).getWidth2();
                }
                for (int i = count; i < 20; i++) {
                    Assets.getAnim(1).drawFrame(g, Utils.imageHook, (short) posX2, (short) posY2, (byte) 1, (byte) 0);
                    posX2 += Assets.getAnim(1).getWidth2();
                }
            }
            // The soft keys are drawn last so they cover the graph area; drawPanel also recomputes
            // boardHeight.
            box.drawPanel(g, this);
            return;
        } else {
            if (mode == 2) {
                // --- Statistics ---
                MessageBox box = (MessageBox) activeHandler;
                // The title block uses the same text swap as mode 5.
                MessageBox.drawBackground(g);
                String tempWinText = this.text;
                this.text = GameState.current().name;
                MessageBox.drawMessage(g, this);
                this.text = tempWinText;

                // Resets any clip left by earlier drawing to the full screen.
                g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                int textY = GameScreen.topMargin;
                // Labels start at a quarter of quarterWidth and values at half of it, so with
                // quarterWidth 60 they sit at x 15 and x 30.
                int subTextX = GameScreen.quarterWidth >> 2;
                int valueX = GameScreen.quarterWidth >> 1;
                // Half a style-0 line is added as extra spacing after each row.
                int tabHeight = TextRenderer.getStyleHeight(0) >> 1;

                TextRenderer.setStyle(0);

                TextRenderer.drawString(g, StringTable.getString(67), subTextX,
                        textY, 0);

                textY += TextRenderer.getLineHeight() + tabHeight;
                TextRenderer.setStyle(1);

                // drawDigits fills its icons up to getSpeedTier() - 8, so a tier of 9 fills the
                // first two.
                MessageBox.drawDigits(g, (byte) valueX, (byte) textY);
                // The tier's name is placed two of these widths to the right of the icons; each
                // width is the sprite's frame width times its frame count.
                int anchoDig = Assets.getAnim(1)
                        .getWidth2() * Assets.getAnimFrameCount(1);

                // The speed tier also serves directly as the string id of its name.
                TextRenderer.drawString(g, StringTable
                        .getString(Polynomial.getSpeedTier()),
                                valueX + (anchoDig << 1), textY, 0);

                textY += TextRenderer.getLineHeight() + tabHeight;

                TextRenderer.setStyle(0);

                TextRenderer.drawString(g, StringTable.getString(68), subTextX,
                        textY, 0);

                textY += TextRenderer.getLineHeight() + tabHeight;
                TextRenderer.setStyle(1);

                // Anchor 20 is TOP|LEFT; the variant name goes 1.5 icon widths to the right of the
                // icon.
                g.drawImage(Assets.peekImage(14), valueX, textY,
                        20);
                int anchoIcon = Assets.peekImage(14).getWidth();
                // Variants 0 to 2 map to strings 33 to 35, the same labels as the icon rows in
                // mode 5.
                TextRenderer.drawString(g,
                        StringTable.getString(GameState.current().variant + 33),
                        valueX + anchoIcon
                                + (anchoIcon >> 1),
                        textY, 0);

                textY += TextRenderer.getLineHeight() + tabHeight;
                TextRenderer.setStyle(0);

                TextRenderer.drawString(g, StringTable.getString(69),
                        subTextX, textY, 0);

                textY += TextRenderer.getLineHeight();
                TextRenderer.setStyle(1);
                box.drawPanel(g, this);
                return;
            } else {
                if (mode == 4) {
                    // --- Paged info text ---
                    int y = GameCanvas.centerY;
                    Image image = Assets.peekImage(4);
                    g.setColor(16777215);
                    g.fillRect(0,
                            y + (image.getHeight() >> 1),
                            GameCanvas.screenWidth,
                            GameCanvas.screenHeight - y - (image.getHeight() >> 1));
                    g.drawImage(image, 0, y, 0);

                    // The horizontal margin is 20 px per 240 of width on each side, so a 240 px
                    // screen gives xx 20 and ww 200.
                    int xx = 0 + 20 * GameCanvas.screenWidth / 240;
                    int ww = GameCanvas.screenWidth - xx - 20 * GameCanvas.screenWidth / 240;
                    int yy = y + image.getHeight() + 10 * GameCanvas.screenHeight / 320;
                    int hh = GameCanvas.screenHeight - yy - Assets.peekImage(2).getHeight();
                    TextRenderer.setStyle(8);

                    int id;
                    // Each variant has its own block of 20 strings starting at 138, 158 or 178,
                    // offset by the level.
                    if (GameState.current().variant == 0) {
                        id = 138;
                    } else if (GameState.current().variant == 1) {
                        id = 158;
                    } else {
                        id = 178;
                    }

                    // frame serves as the scroll position of the page.
                    TextRenderer.drawTextPage(g, StringTable.getString(id + GameState.levelOffset()), xx, yy, ww, hh,
                            this.frame, 1);
                    activeHandler.drawPanel(g, this);

                    // Advances at most once per 100 ms and once per paint, ignores speed, and
                    // wraps after 500 whatever the text length.
                    if (System.currentTimeMillis() - lastTick > 100) {
                        this.frame++;
                        if (this.frame > 500)
                            this.frame = 0;
                        lastTick = System.currentTimeMillis();
                    }
                    return;
                } else {
                    // drawAll runs first because drawMessage and drawPanel set topMargin and
                    // boardHeight, which the next line reads.
                    activeHandler.drawAll(g, this);
                    int x = 0, y = GameScreen.topMargin, boxHeight = GameScreen.boardHeight;

                    if (this.state == 21) {
                        // --- Credits box ---
                        TextRenderer.setStyle(7);
                        // Lines are spaced by half a style-0 height after the title and by a
                        // quarter of it after the other lines.
                        int space = TextRenderer.getStyleHeight(0) >> 1;
                        String[] textos = { "FOOTBALL TRAINER", "Copyright (c) ", "2008. Example",
                                "Games", "Studio Ltd.", "All rights", "reserved" };

                        // The block height is one style-3 title line plus its gap, plus six
                        // style-7 lines with their smaller gaps. The loop below advances by the
                        // same amounts.
                        int alto = TextRenderer.getStyleHeight(3)
                                + space
                                + (((TextRenderer.getStyleHeight(7)
                                        + (space >> 1)))
                                        * (textos.length - 1));
                        // The box is two cells narrower on each side and one cell taller above and
                        // below the text block, which is centered on halfHeight.
                        int anchoCaja = GameCanvas.screenWidth - (GameScreen.cellWidth << 2);
                        int altoCaja = alto + (GameScreen.cellHeight << 1);
                        int yInicio = GameScreen.halfHeight - (alto >> 1);

                        Utils.drawTranslucentBox(g, (byte) 127, 63,
                                31, GameCanvas.centerX - (anchoCaja >> 1), yInicio - GameScreen.cellHeight,
                                anchoCaja, altoCaja);

                        for (int i = 0; i < textos.length; i++) {
                            TextRenderer.setStyle((i == 0) ? 3 : 7);
                            TextRenderer.drawString(g, textos[i],
                                    GameScreen.halfWidth, yInicio, 1);
                            // The gap is chosen from the style just drawn, so only the title line
                            // gets the full space.
                            yInicio += (TextRenderer.getLineHeight() +
                                    ((TextRenderer.currentStyle == 3) ? space : (space >> 1)));
                        }
                        return;
                    } else if (this.state == 24) {
                        // --- Show the WAP link and open it ---
                        try {
                            // Every paint in this state repeats the request and sets the exiting
                            // flag.
                            int posY = GameScreen.halfHeight - TextRenderer
                                    .getStyleHeight(7);
                            int posX = GameScreen.cellWidth;
                            int sizeWidth = GameScreen.screenWidth - GameScreen.cellWidth;

                            int sizeHeight = TextRenderer
                                    .getStyleHeight(7)
                                    * 3;
                            // A failure while drawing the box is ignored so the link text below
                            // still gets drawn.
                            try {
                                Utils.drawTranslucentBox(g,
                                        (byte) 127,
                                        63, 31, posX, posY,
                                        sizeWidth,
                                        sizeHeight);
                            } catch (Exception e) {
                            }
                            TextRenderer.setStyle(7);
                            TextRenderer.drawString(g, "http://wap.publisher.example",
                                    GameScreen.halfWidth,
                                    GameScreen.halfHeight, 1);

                            // platformRequest can throw, for example ConnectionNotFoundException;
                            // the outer catch then only draws the link text, and exiting stays
                            // unchanged.
                            GameCanvas.midlet
                                    .platformRequest("http://wap.publisher.example");
                            GameCanvas.exiting = true;

                        } catch (Exception e) {
                            try {
                                TextRenderer.setStyle(7);
                                TextRenderer.drawString(g, "http://wap.publisher.example",
                                        GameScreen.halfWidth,
                                        GameScreen.halfHeight, 1);
                            } catch (Exception e1) {
                            }
                        }
                    } else {
                        if (mode == 0) {
                            TextRenderer.setStyle(7);
                            // The box spans the width minus one cell on each side, from topMargin
                            // down boardHeight.
                            int anchoCaja = GameCanvas.screenWidth - (GameScreen.cellWidth << 1);
                            Utils.drawTranslucentBox(g, (byte) 127,
                                    63, 31, GameScreen.cellWidth, y, anchoCaja, boxHeight);
                            // frame grows by speed at most once per 30 ms and once per paint; the
                            // text column is narrower than the box by two cells and 6 px.
                            if (System.currentTimeMillis() - lastTick > 30) {
                                this.frame += speed;
                                lastTick = System.currentTimeMillis();
                            }
                            // Restart the scroll once the whole text was shown
                            boolean completed = TextRenderer.drawTextPage(g,
                                    StringTable.getString(this.messageId),
                                    GameScreen.cellWidth, y, anchoCaja - (GameScreen.cellWidth << 1) - 6,
                                    boxHeight, frame, 1);
                            if (completed)
                                this.frame = 0;
                        }
                    }
                }
            }
        }
    }
}
