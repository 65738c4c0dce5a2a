package unnamed;

/**
 * The frame counter of one animation. A looping animation runs from the start; a one-shot
 * animation holds its frame until it is played (state 2), then stops on its last frame.
 */
public final class Cooldown {
    /** The frame shown. */
    public byte counter;
    public byte maxCount;
    /** 2 while the frames advance, 0 while the frame shown holds. */
    public byte state;
    /** Least time between two frames, in milliseconds. */
    private byte delay;
    private boolean loop;
    private long lastStep;

    public Cooldown(byte frames, byte delay, boolean loop, boolean reverse) {
        this.maxCount = frames;
        this.delay = delay;
        this.loop = loop;
        this.state = loop ? (byte) 2 : 0;
    }

    public Cooldown(Cooldown other) {
        this(other.maxCount, other.delay, other.loop, false);
        this.counter = other.counter;
        this.state = other.state;
    }

    /** Moves on to the next frame once the delay has passed since the last step. */
    public final void tick() {
        long now = System.currentTimeMillis();
        if (this.state != 2 || now - this.lastStep < this.delay) {
            return;
        }
        this.lastStep = now;
        if (++this.counter < this.maxCount) {
            return;
        }
        if (this.loop) {
            this.counter = 0;
        } else {
            this.counter = (byte) (this.maxCount - 1);
            this.state = 0;
        }
    }

    /** Holds the first frame. */
    public final void reset() {
        this.counter = 0;
        this.state = 0;
    }

    public final void resetCounter() {
        this.counter = 0;
    }
}
