/*
 * Checks that the menu music follows the menu, the sound toggle and a pause of the MIDlet. Before
 * each test, listen starts the shared emulated game and puts Tracks in place of SoundManager's
 * static midi channel by reflection. Tracks writes each load, start and stop call to a log, such
 * as "stop0" or "load0", and the tests compare that log with exact strings.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.ByteChannel;
import unnamed.GameManager;
import unnamed.MenuScreen;
import unnamed.SettingsStore;
import unnamed.SoundManager;

public class SoundTest {
    /** Notes what SoundManager asks of its tracks. */
    static final class Tracks implements ByteChannel {
        final StringBuffer log = new StringBuffer();
        /**
         * Four entries, one for each of the tracks 0 to 3 that the logs stop; a track counts as
         * loaded only when its stream was not null.
         */
        private final boolean[] loaded = new boolean[4];

        public void prepare(int count) {
        }

        public void load(InputStream stream, int track) {
            this.loaded[track] = stream != null;
            this.log.append("load" + track + " ");
        }

        public int getState(int track) {
            return this.loaded[track] ? 0 : -1;
        }

        public void start(int track) {
            this.log.append("start" + track + " ");
        }

        public void stop(int track) {
            this.log.append("stop" + track + " ");
        }

        public void close(int track) {
        }

        public void flush() {
        }
    }

    private Tracks tracks;

    @Before
    public void listen() throws Exception {
        Phone.start();
        this.tracks = new Tracks();
        Field midi = SoundManager.class.getDeclaredField("midi");
        midi.setAccessible(true);
        midi.set(null, this.tracks);
    }

    @Test
    public void menuMusicStartsInTheMenuAndTheToggleStopsIt() throws Exception {
        Phone.quiet();
        // Clearing the log drops the calls made while the game started.
        this.tracks.log.setLength(0);
        Phone.menu().reset();
        Phone.menu().show();
        GameCanvas.engine.resume();
        // All four tracks stop, then track 0 is loaded and started.
        assertEquals("stop0 stop1 stop2 stop3 load0 start0 ", this.tracks.log.toString());

        this.tracks.log.setLength(0);
        // Canvas.DOWN (6) moves to the second main-menu entry, the first select opens it, and the
        // second reaches its MenuButton, which turns sound off.
        Phone.press(6, -50, -50);
        // With sound off, asking for track 3 logs only the stops.
        GameCanvas.engine.play((byte) 3);
        GameCanvas.engine.resume();
        assertEquals(0, SettingsStore.settings[1]);
        assertEquals("stop0 stop1 stop2 stop3 ", this.tracks.log.toString());

        this.tracks.log.setLength(0);
        // A further select turns sound back on; track 0 starts without a new load, since it is
        // still marked loaded.
        Phone.press(-50);
        GameCanvas.engine.resume();
        assertEquals("stop0 stop1 stop2 stop3 start0 ", this.tracks.log.toString());
    }

    @Test
    public void pausingShowsTheMessageDropsHeldKeysAndStartingResumes() throws Exception {
        final GameCanvas canvas = Phone.start();
        // Two held key bits are set so the pause can be seen to clear them.
        GameManager.heldKeys = 0x11;
        MIDletBridge.getMIDletAccess(GameCanvas.midlet).pauseApp();
        assertEquals(0, GameManager.heldKeys);
        assertTrue(this.tracks.log.toString().startsWith("stop0 stop1 stop2 stop3 "));
        canvas.keyPressed(-7);
        assertEquals(MenuScreen.menuRoot.content, Phone.current());

        Image screen = Image.createImage(240, 320);
        canvas.paint(screen.getGraphics());
        int[] pixels = new int[240 * 320];
        screen.getRGB(pixels, 0, 240, 0, 0, 240, 320);
        int lit = 0;
        for (int i = 0; i < pixels.length; i++) {
            // Counts pixels whose RGB is not black, leaving out the alpha byte.
            lit += (pixels[i] & 0xFFFFFF) != 0 ? 1 : 0;
        }
        // the paused message, white on black
        assertTrue(lit > 0 && lit < pixels.length / 10);

        this.tracks.log.setLength(0);
        MIDletBridge.getMIDletAccess(GameCanvas.midlet).startApp();
        // Polls for up to 30 s until start0 is logged, instead of checking once right after
        // startApp.
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return SoundTest.this.tracks.log.toString().indexOf("start0") >= 0;
            }
        });
        canvas.keyPressed(-7);
        // BaseScreen keeps its string id in state, so 204 means the screen shown is the Play menu.
        assertEquals(204, Phone.current().state);
    }
}
