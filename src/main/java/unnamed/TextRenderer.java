/*
 * Draws text through the MIDP Font API using ten fixed styles, word-wrapping into a static line
 * table that is reused while the same String object is drawn again. setStyle picks the style that
 * later measuring and drawing use. drawTextBox and drawTextPage wrap through wrapText, then call
 * drawString once per visible line. All state is static, so every caller shares the current style,
 * the wrapped lines and lineCount.
 */
package unnamed;

import app.GameCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
    // Each style is {face, style, size, color}: the first three go to Font.getFont, the last to Graphics.setColor.
    private static final int[] plainWhite = {Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xFFFFFF};
    private static final int[] plainYellow = {Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xFFFF00};
    private static final int[] plainBlack = {Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0x000000};
    private static final int[] smallWhite = {Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL, 0xFFFFFF};
    private static final int[] smallYellow = {Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL, 0xFFFF00};
    private static final int[] largeYellow = {Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_LARGE, 0xFFFF00};
    private static final int[] largeWhite = {Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_LARGE, 0xFFFFFF};
    private static final int[] plainWhiteSecond = {Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xFFFFFF};
    private static final int[] plainBlackSecond = {Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0x000000};
    private static final int[] largeRed = {Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE, 0xFF4400};

    /**
     * Indexed by style number 0 to 9; setStyle, getFontHeight and getCharWidth take indexes into
     * this table.
     */
    private static final int[][] styleTable = {
            plainWhite, plainYellow, plainBlack,
            smallWhite, smallYellow, largeYellow,
            largeWhite, plainWhiteSecond, plainBlackSecond,
            largeRed
    };

    public static int currentStyle = 0;
    
    /**
     * Identity of the last wrapped String: a different object triggers rewrapping, while a change
     * of width or style alone does not.
     */
    private static String lastText;

    /**
     * Lines from the last wrap; ModeScreen reads it after drawTextBox.
     */
    public static int lineCount;

    /**
     * Holds at most 128 wrapped lines.
     */
    private static String[] lines = new String[128];
    private static StringBuffer lineBuffer = new StringBuffer();
    private static StringBuffer wordBuffer = new StringBuffer();

    /**
     * Greedy word wrap: characters collect in wordBuffer, and a finished word moves to lineBuffer
     * at a space, newline, comma, colon or the last character. lineBuffer is emitted once the
     * width reaches maxWidth, at a newline, or at the end.
     */
    private static final void wrapText(String text, int maxWidth) {
        // Clear buffers
        lineBuffer.delete(0, lineBuffer.length());
        wordBuffer.delete(0, wordBuffer.length());
        lastText = text;
        lineCount = 0;
        
        int textLength = text.length();
        // Width starts at one capital A, leaving that much slack on each line.
        int lineWidth = getCharWidth(currentStyle, 'A');
        int charWidth = 0;

        for (int i = 0; i <= textLength - 1; i++) {
            char ch = text.charAt(i);
            charWidth = getCharWidth(currentStyle, ch);
            
            if (ch != '\n') {
                wordBuffer.append(ch);
                lineWidth += charWidth;
            }
            
            // Check for word boundaries
            if (ch == ' ' || ch == '\n' || ch == ',' || ch == ':' || i == textLength - 1) {
                lineBuffer.append(wordBuffer);
                wordBuffer.delete(0, wordBuffer.length());
            }
            
            // A word whose boundary character crosses the limit has already moved into the line
            // and stays there; a word cut midway stays in wordBuffer and starts the next line.
            if (ch == '\n' || lineWidth >= maxWidth || i == textLength - 1) {
                if (lineBuffer.length() > 0) {
                    if (lineBuffer.charAt(lineBuffer.length() - 1) == ' ') {
                        // A trailing space is dropped from the emitted line.
                        lineBuffer.deleteCharAt(lineBuffer.length() - 1);
                        getCharWidth(currentStyle, ' ');
                    }
                    
                    // The next line's width restarts with the carried partial word, estimated as
                    // its length times the current character's width.
                    lineWidth = getCharWidth(currentStyle, ch) + charWidth * wordBuffer.length();
                    lines[lineCount] = lineBuffer.toString();
                    lineCount++;
                    lineBuffer.delete(0, lineBuffer.length());
                } else if (ch == '\n') {
                    lines[lineCount] = lineBuffer.toString();
                    lineCount++;
                    lineBuffer.delete(0, lineBuffer.length());
                }
            }
        }
    }

    public static final int textWidth(String text) {
        return currentFont().charsWidth(text.toCharArray(), 0, text.toCharArray().length);
    }

    public static final int getStyleHeight(int style) {
        return getFontHeight(style);
    }

    public static final int getFontHeight(int style) {
        return Font.getFont(styleTable[style][0], styleTable[style][1], styleTable[style][2]).getHeight();
    }

    public static final int getLineHeight() {
        return getFontHeight(currentStyle);
    }

    public static final int getCapitalWidth() {
        return getCharWidth(currentStyle, 'A');
    }

    public static final int getCharWidth(int style, char c) {
        Font font = Font.getFont(styleTable[style][0], styleTable[style][1], styleTable[style][2]);
        int width = font.charWidth(c);
        
        // Style 9 is narrowed by a quarter (12 becomes 9), and styles 7 and 8 are widened by one
        // pixel.
        if (style == 9) {
            width -= width >> 2;
        }
        
        if (style == 7 || style == 8) {
            ++width;
        }
        
        return width;
    }

    private static Font currentFont() {
        return Font.getFont(styleTable[currentStyle][0], styleTable[currentStyle][1], styleTable[currentStyle][2]);
    }

    public static final void setStyle(int style) {
        currentStyle = style;
    }

    public static final int drawString(Graphics g, String text, int x, int y, int options) {
        // Empty text draws nothing and returns -1.
        if (text.length() == 0) {
            return -1;
        }
        
        g.setColor(styleTable[currentStyle][3]);
        
        Font font = currentFont();
        g.setFont(font);
        
        int startOffset = 0;
        boolean leftToRight = true;
        boolean drawShadow = false;
        
        int len = text.length();

        if (options > 0) {
            // 1: centered, 2: right aligned, 8: moved up by two lines
            if ((options & 1) != 0) {
                // Centering shifts left by half the width less 4, so a 60 px string moves 26 px
                // left of x.
                x -= (textWidth(text) >> 1) - 4;
            } else if ((options & 2) != 0) {
                // Right alignment moves x left by only the last character's width, and the result
                // becomes x minus the full width.
                leftToRight = false;
                startOffset = len - 1;
                int lastCharWidth = getCharWidth(currentStyle, text.charAt(startOffset));
                x -= lastCharWidth;
            }
            
            if ((options & 8) != 0) {
                y -= getFontHeight(currentStyle) << 1;
            }
            
            if ((options & 0x10) != 0) {
                drawShadow = true;
            }
        }

        // Anchor 0 treats x and y as the top-left corner.
        g.drawString(text, x, y, 0);
        int width = textWidth(text);
        // Left-to-right text returns its right edge: x 10 with width 60 gives 70.
        int result = leftToRight ? (x + width) : (x - width);

        if (drawShadow) {
            text.charAt(startOffset);
            getFontHeight(currentStyle);
        }

        return result;
    }

    /**
     * Draws the wrapped lines inside a maxHeight box starting at y, scrolled by scrollOffset, and
     * restores the caller's clip afterwards. Returns true once scrollOffset - maxHeight exceeds
     * the height of the content.
     */
    public static final boolean drawTextPage(Graphics g, String text, int x, int y, int maxWidth, int maxHeight, int scrollOffset, int options) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        if (lastText != text) {
            wrapText(text, maxWidth);
        }

        // 0x20: center the box vertically on the screen
        if ((options & 0x20) != 0) {
            y = GameCanvas.centerY - (maxHeight >> 1);
        }

        // 4: already positioned, draw without clipping to the box
        if ((options & 4) == 0) {
            // Without option 4, the clip is the box's rows across the full screen width.
            g.setClip(0, y, GameCanvas.screenWidth, maxHeight);
        } else {
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }

        if ((options & 4) == 0) {
            if ((options & 1) != 0) {
                // Option 1 centers each line on the box's middle. The bit 4 set here only marks
                // the box as positioned, and drawString ignores it.
                x += maxWidth >> 1;
            }
            options |= 4;
        }

        int scrollableHeight = scrollOffset - maxHeight;
        int boundsBottom = maxHeight + (y + getFontHeight(currentStyle));
        int boundsTop = y - getFontHeight(currentStyle);
        // Lines are spaced by a font height plus an eighth of it.
        int padding = getFontHeight(currentStyle) >> 3;

        int contentHeight = lineCount * (getFontHeight(currentStyle) + padding);
        int lineIndex = 0;
        
        // The first line's top: when scrollOffset equals maxHeight it starts at y.
        int currentY = maxHeight + y - scrollOffset;
        
        while (currentY < boundsBottom) {
            // Only lines whose top lies within one font height of the box are drawn.
            if (currentY >= boundsTop && lineIndex < lineCount) {
                drawString(g, lines[lineIndex], x, currentY, options);
            }
            lineIndex++;
            currentY += getFontHeight(currentStyle) + padding;
        }

        g.setClip(clipX, clipY, clipW, clipH);

        if (scrollableHeight > contentHeight) {
            return true;
        }
        return false;
    }

    public static final void drawTextBox(Graphics g, String text, int x, int y, int maxWidth, int options) {
        if (lastText != text) {
            wrapText(text, maxWidth);
        }
        
        // The box is one font height taller than the lines, and scrollOffset equals that height,
        // so the first line lands at y: 2 lines at a 16 px font give 48 and 48.
        int boxHeight = lineCount * getFontHeight(currentStyle) + getFontHeight(currentStyle);
        int scrollOffset = (lineCount + 1) * getFontHeight(currentStyle);

        drawTextPage(g, text, x, y, maxWidth, boxHeight, scrollOffset, options | 0x40);
    }
}
