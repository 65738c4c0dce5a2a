/*
 * A timed key-matching minigame run as an Overlay. start fills notes with random single-bit lane
 * values, with the last slot judged first. tick moves the column down and compares the inherited
 * flags with the note at topIndex. When the note is in the hit window it is judged a hit;
 * otherwise a press, or the note passing the window, counts as a miss. testNote ORs 64 (hit) or
 * 128 (miss) into the note, and paint uses that mark to pick the sprite's frame group. Nothing
 * scrolls until the first hit sets waiting, and isFinished turns true after maxMisses misses.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import app.GameCanvas;

/**
 * Rhythm minigame: notes scroll down towards a hit line and must be matched
 * with the right key while they cross it.
 */
public final class RhythmGame extends Overlay {

    /**
     * The y reference of the column; slot k from the end is drawn at scrollPos - 2 -
     * k*pixelsPerBeat.
     */
    private short scrollPos = 0;
    /**
     * The x of the time text: half the width left beside background image 32.
     */
    private short centerX;

    /**
     * Each slot holds one lane bit (1, 2, 4, 8 or 16) or 256 for an empty slot; 64 or 128 is ORed
     * in once the note is judged.
     */
    public short notes[];
    // Sprite frame for each note bit position
    private static final byte[] keyOrder = { 0, 3, 1, 2, 4 };

    private int scrollStep; // How many pixels to advance

    /**
     * Adds up delta until it passes interval, then drops back to 0; any overshoot is discarded.
     */
    private int tickTimer = 0;
    /**
     * Counts only while waiting; each full second takes one from timeLeft.
     */
    private int lifeTimer = 0;
    /** Milliseconds between scroll steps. */
    public int interval;
    private byte misses = 0;
    private byte maxMisses = 4;

    /**
     * The hit marker's y; start and paint both compute it from images 31 and 26, and the two
     * results agree.
     */
    private int hitLineY;
    /**
     * The slot now being judged; it counts down from the last slot, which is drawn lowest on
     * screen.
     */
    public int topIndex;
    /**
     * Set only by the first hit; until then the column stays still and misses are not counted.
     */
    public boolean waiting = false;
    /**
     * Set to 99 only if showTime is true when start runs.
     */
    private byte timeLeft;
    private boolean showTime;
    private int hitHeight;
    /**
     * The height of one note sprite, which is also the spacing between slots.
     */
    private int pixelsPerBeat;
    private int hitCount;
    /**
     * The judged note's y: drawn top + 2*pixelsPerBeat + 2 px.
     */
    private int offset;

    /**
     * The last marked note returned by testNote, such as 4|64 = 68 for a hit in lane 4, or 0 when
     * nothing changed.
     */
    public short result;

    public int score;

    /**
     * Both arguments go unused; start(1) always builds a two-slot sequence.
     */
    public RhythmGame(boolean super_result, int level) {
        Assets.loadGroup(Assets.passAssets);
        this.hitHeight = Assets.peekImage(26).getHeight();
        this.pixelsPerBeat = Assets.getAnim(16).getHeight2();
        this.showTime = false;
        this.centerX = (short) ((GameCanvas.screenWidth - Assets.peekImage(32)
                .getWidth()) >> 1);

        start(1);

        // Pixels per display pass advances (higher = faster scrolling)
        this.scrollStep = 2;
        this.hitCount = 0;
        // Subtracts a second beat height on top of the one start removed, so scrollPos ends at
        // hitLineY - 2*pixelsPerBeat and the first offset equals hitLineY.
        this.scrollPos = (short) (scrollPos - Assets.getAnim(16).getHeight2());
    }

    /**
     * Allocates the note array and fills it with a random sequence of notes.
     */
    public final void start(int level) {

        super.flags = 0;

        // The space left below the hit marker covers three heights of image 31 plus two eighths of
        // that height, matching the layout in paint.
        this.hitLineY = GameCanvas.screenHeight
                - ((Assets.peekImage(31).getHeight() +
                        (Assets.peekImage(31).getHeight() >> 3))
                        + (Assets.peekImage(31).getHeight() +
                                (Assets.peekImage(31).getHeight() >> 3)))
                - Assets.peekImage(31).getHeight() - Assets.peekImage(26).getHeight();
        this.scrollPos = (short) (((short) hitLineY - Assets.getAnim(16)
                .getHeight2()));

        this.tickTimer = 0;
        this.lifeTimer = 0;
        this.misses = 0;
        this.maxMisses = 4;
        this.waiting = false;
        // The base rate is 1000 ms over 30 steps per 320 px of screen height, less 10 ms per game
        // level; at 320 px and level 1 that gives 33 - 10 = 23 ms.
        this.interval = (1000 / ((30 * GameCanvas.screenHeight) / 320))
                - 10 * GameState.current().level;
        // Two slots per level.
        this.notes = new short[level << 1];

        // The last slot always holds note 16; odd slots are mostly empty (256)
        this.notes[notes.length - 1] = 16;
        // Odd slots are empty (256) unless randomInRange(0, 10) returns 0. Other slots get 1
        // shifted left by randomInRange(0, 4), so a shift of 2 gives note 4.
        for (int i = 0; i < notes.length - 1; i++) {
            if (i % 2 != 0 && Utils.randomInRange(0, 10) != 0) {
                this.notes[i] = 64 * 4;
            } else {
                int offset = Utils.randomInRange(0, 4);
                this.notes[i] = 1;
                for (int j = 0; j < offset; j++)
                    this.notes[i] <<= 1;
            }
        }
        this.topIndex = notes.length - 1;

        if (this.showTime)
            this.timeLeft = 99;
    }

    public final void stop() {
        this.notes = null;
        Assets.unloadGroup(Assets.passAssets);
    }

    /**
     * Clears the modifier bits (0x20, 0x40, 0x80) before testing basic
     * directions.
     */
    private static short stripModifiers(short n) {
        // Removes the 0x20, 0x40 and 0x80 bits so a judged note still compares equal to its lane,
        // for example 66 becomes 2.
        if ((n & 0x20) != 0)
            n &= ~0x20;

        if ((n & 0x40) != 0)
            n &= ~0x40;

        if ((n & 0x80) != 0)
            n &= ~0x80;
        return n;
    }

    /**
     * Gives the position of the single lane bit, 0 to 4 for notes 1 to 16, used to index keyOrder.
     */
    private byte indexOfBit(short x) {
        x = stripModifiers(x);
        byte i = 0, bit = 1;
        while (bit != x) {
            bit <<= 1;
            i++;
        }
        return i;
    }

    /**
     * Before waiting, only a hit counts: it marks the note, starts the game and moves on, with no
     * score. A miss returns 0 and leaves the note in place. Once waiting, the note is marked first
     * and topIndex moves past it whether it was a hit or a miss.
     */
    private short testNote(short res) {
        if (!waiting) {
            if (res == 64) {
                this.waiting = true;
                notes[topIndex] |= res;
                return notes[topIndex--];
            }
        } else {
            notes[topIndex] |= res;
            if (res == 64) {
                score += 20;
                return notes[topIndex--];
            } else if (res == 128) {
                // Misses count up to maxMisses; isFinished uses the same count.
                misses++;
                return notes[topIndex--];
            }
        }
        return 0;
    }

    public static boolean hasBit(short v, short b) {
        return (b & v) != 0;
    }

    /**
     * delta is in milliseconds, the same unit as interval and the 1000 ms lifeTimer limit.
     */
    public final void tick(final int delta) {
        this.tickTimer += delta;

        if (waiting)
            this.lifeTimer += delta;

        // Advance the notes once per interval
        if (tickTimer > interval) {
            // Moves scrollStep (2 px) per interval, and only once waiting is set.
            if (waiting)
                this.scrollPos += this.scrollStep;
            tickTimer = 0;
        }

        if (lifeTimer > 1000) {
            timeLeft--;
            lifeTimer = 0;
        }

        // UPDATE the position for drawing
        offset = scrollPos
                - (Math.abs(topIndex - notes.length + 1) * pixelsPerBeat)
                + (pixelsPerBeat << 1);

        // CHECK the hit line / result status
        if (notes[topIndex] != 1 << 8) {

            // The window runs from half of the marker height below hitLineY to its full height,
            // inclusive; with hitLineY 200 and hitHeight 20 that is 210 to 220.
            if (offset >= hitLineY + (hitHeight >> 1)
                    && offset <= hitLineY + hitHeight) {
                // IN time
                if (this.flags != 0) {
                    // The pressed bits must equal the note's lane bits exactly; any other non-zero
                    // flags is a miss.
                    if (this.flags ==
                            RhythmGame.stripModifiers(notes[topIndex]))
                        result = testNote((short) 64);
                    else
                        result = testNote((short) 128);

                    // Reset after judging state
                    this.flags = 0;
                }
            } else if (offset > hitLineY + hitHeight
                    + (hitHeight >> 2)) {
                // A note more than 1.25 marker heights past hitLineY (above 225 in the example) is
                // a miss even without a press.
                result = testNote((short) 128);

            } else if (flags != 0) {
                // Key pressed outside the hit window
                result = testNote((short) 128);
                // A press before the window is a miss; while waiting is false this returns 0 and
                // only clears the press.
                flags = 0;
            }
        } else {
            // Empty slots are passed over at once, one per tick.
            topIndex--;
        }

    }

    public final void paint(Graphics g) {
        TextRenderer.setStyle(7);

        // The row gap is an eighth of image 31's height.
        final int gap = Assets.peekImage(31).getHeight() >> 3;
        // Both margins scale with screen width, 10 px per 240.
        final int xx = (GameCanvas.screenWidth * 10) / 240;
        final int yy = (GameCanvas.screenWidth * 10) / 240;

        // DRAW Background
        g.drawImage(Assets.peekImage(32), GameCanvas.screenWidth, 0,
                24);

        final int bottomY = GameCanvas.screenHeight
                - (Assets.peekImage(31).getHeight() + gap);
        TextRenderer.setStyle(9);
        TextRenderer.drawString(g, score + "", xx, yy, 0);

        // -------Lives
        int xLifes = xx;
        // One icon per allowed miss: the first misses icons use image 30, the rest image 29.
        for (int i = 0; i < maxMisses; i++) {
            g.drawImage(misses > i ? Assets.peekImage(30) : Assets.peekImage(29), xLifes,
                    yy << 2, 0);
            xLifes += Assets.peekImage(29).getWidth();
        }

        // Notes
        hitLineY = bottomY
                - (Assets.peekImage(31).getHeight() + gap)
                - Assets.peekImage(31).getHeight() - Assets.peekImage(26).getHeight();

        FrameSprite beat = Assets.getAnim(16);
        // The first slot is drawn 2 px above scrollPos, and each earlier slot one sprite height
        // higher.
        int height = -2;
        // The lane column is right-aligned, as wide as image 31, and clipped to that width.
        final short ofsX = (short) (GameCanvas.screenWidth - Assets.peekImage(31).getWidth());

        g.setClip(ofsX, 0, Assets.peekImage(31).getWidth(), GameCanvas.screenHeight);

        // Drawing stops once a slot would be fully above the screen top; empty slots still take up
        // a row.
        for (int i = notes.length - 1; i >= 0 && scrollPos
                + height >= -beat.getHeight2(); height -= beat
                .getHeight2(), i--) {
            if (this.notes[i] == 1 << 8)
                continue;

            // Lane bits 1, 2 and 16 shift the note one sprite width to the right, bit 4 two
            // widths, and bit 8 none.
            int xPixels = ofsX;
            if (hasBit(notes[i], (short) 1) ||
                    hasBit(notes[i], (short) (1 << 1)) ||
                    hasBit(notes[i], (short) (1 << 4)))
                xPixels += beat.getWidth2();
            else if (hasBit(notes[i], (short) (1 << 2)))
                xPixels += beat.getWidth2() << 1;

            // The frame is keyOrder[lane] plus a group of 0, 5 or 10 for an unjudged, hit or
            // missed note; note 2 hit (66) uses 3 + 5 = 8.
            byte iFrame = indexOfBit(notes[i]);
            int firstFrame = 0;

            if (hasBit(notes[i], (short) (1 << 6)))
                firstFrame = 5;
            else if (hasBit(notes[i], (short) (1 << 7)))
                firstFrame = 10;

            beat.drawFrame(g, Utils.imageHook, (short) xPixels,
                    (short) (scrollPos + height),
                    (byte) (keyOrder[iFrame] + firstFrame), (byte) 0);
        }

        // Hit line
        g.drawImage(Assets.peekImage(26), ofsX, hitLineY, 36);

        // Remaining time
        if (showTime) {
            TextRenderer.setStyle(5);
            TextRenderer.drawString(g, String.valueOf(timeLeft), centerX,
                    (GameCanvas.screenHeight) - TextRenderer.getLineHeight()
                            + (TextRenderer.getLineHeight() >> 2), 1);
        }
        // Restores the full-screen clip so that later drawing is not confined to the lane column.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Finished once misses reaches maxMisses.
     */
    public final boolean isFinished() {
        // misses rises only from 128 results while waiting is set.
        return misses >= maxMisses;
    }
}
