/*
 * Draws animation frames either cut from one sprite sheet or taken from an array of separate
 * images, passing each frame's source region to GameHook.drawRegion. The constructor fixes the
 * frame size, and startAnimation creates the Cooldown whose counter selects the frame. draw and
 * drawAnimated tick their Cooldown after drawing; drawAt and drawAtAnimated draw the current frame
 * without advancing it.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class FrameSprite {
    private Image[] images;
    private Cooldown animation;
    private short[] frameSize;
    /**
     * Scratch source offset shared by every instance; drawFrame fills it and reads it back within
     * the same call.
     */
    private static short[] frameOffset = new short[2];

    public FrameSprite(Image[] images, byte[] layout) {
        this.images = images;
        this.frameSize = new short[2];
        
        // A single image is a sheet of layout[0] columns by layout[1] rows, so 96x64 with layout
        // {4, 2} gives 24x32 frames; with several images each one is a whole frame.
        if (images.length == 1) {
            this.frameSize[0] = (short) (images[0].getWidth() / layout[0]);
            this.frameSize[1] = (short) (images[0].getHeight() / layout[1]);
        } else {
            this.frameSize[0] = (short) images[0].getWidth();
            this.frameSize[1] = (short) images[0].getHeight();
        }
    }

    // The second argument is not used; the animation always gets 10.
    public final void startAnimation(byte frames, byte delay, boolean loop, boolean reverse) {
        this.animation = new Cooldown(frames, (byte) 10, loop, reverse);
    }

    public final void stopAnimation() {
        if (this.animation != null) {
            this.animation.resetCounter();
            this.animation.state = 2;
        }
    }

    public final Cooldown getAnimation() {
        return this.animation;
    }

    public final Cooldown copyAnimation() {
        return new Cooldown(this.animation);
    }

    public final short getWidth2() {
        return this.frameSize[0];
    }

    public final short getHeight2() {
        return this.frameSize[1];
    }

    public final byte getFrameCount() {
        // With no animation started this counts images, which is 1 for a sheet.
        return this.animation != null ? (byte) this.animation.maxCount : (byte) this.images.length;
    }

    /**
     * animation is read without a null check, so startAnimation must have been called first.
     */
    public final void draw(Object target, GameHook hook, short x, short y, byte flags) {
        drawFrame(target, hook, x, y, this.animation.counter, flags);
        this.animation.tick();
    }

    /**
     * Advances the Cooldown passed in rather than this sprite's own animation.
     */
    public final void drawAnimated(Object target, GameHook hook, Cooldown anim, short x, short y, byte flags) {
        drawFrame(target, hook, x, y, anim.counter, flags);
        anim.tick();
    }

    public final void drawFrame(Object target, GameHook hook, short x, short y, byte frame, byte flags) {
        short frameNum = (short) frame;
        if (this.images.length == 1) {
            // Frames run row by row: with 4 frames per row, frame 5 is row 1, column 1, giving a
            // source offset of one frame width and one frame height.
            short framesPerRow = (short) (this.images[0].getWidth() / this.frameSize[0]);
            int rowIndex = frameNum / framesPerRow;
            int colIndex = frameNum % framesPerRow;
            
            frameOffset[1] = (short) (rowIndex * this.frameSize[1]);
            frameOffset[0] = (short) (colIndex * this.frameSize[0]);
        } else {
            frameOffset[0] = 0;
            frameOffset[1] = 0;
        }

        // With separate images the frame number indexes the array and must stay below its length.
        Image img = this.images.length > 1 ? this.images[frame] : this.images[0];
        hook.drawRegion(target, img, frameOffset[0], frameOffset[1],
                x, y, this.frameSize[0], this.frameSize[1], flags);
    }

    public final void drawAt(Object target, GameHook hook, short x, short y, byte flags) {
        drawFrame(target, hook, x, y, this.animation.counter, flags);
    }

    public final void drawAtAnimated(Object target, GameHook hook, Cooldown anim, short x, short y, byte flags) {
        drawFrame(target, hook, x, y, anim.counter, flags);
    }
}
