/*
 * Plays whole rounds through GameManager.scene without the canvas key loop. play sets the current
 * player's category and level and puts the canvas in state 1. step writes key bits into the
 * scene's flags, ticks it 50 ms and paints it. Private fields such as resultFlags, phase, offset
 * and score are read by reflection. The tests cover a free kick aimed both ways, a lost round with
 * retry, pause and leave, and rhythm rounds that are won, lost, paused and left.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;

import app.GameCanvas;
import app.Phone;

/**
 * The rounds, driven as GameCanvas drives them in state 1: key bits in flags, then tick and paint.
 * Bits: 8 left, 4 right, 1 up, 2 down, 16 fire, 64 the left soft key, 128 the right soft key.
 */
public class RoundTest {
    private GameCanvas canvas;
    private Graphics g;

    @Before
    public void makePlayer() throws Exception {
        this.canvas = Phone.quiet();
        this.g = Phone.screen();
        GameState.slots[0] = new Progress("Tester");
        GameState.selectedSlot = 0;
    }

    /**
     * The category becomes the player's variant, and the returned scene is whatever setState(1)
     * installed, a Session for category 0.
     */
    private Overlay play(int category, int level) {
        GameState.current().variant = (byte) category;
        GameState.current().level = level;
        this.canvas.setState(1);
        return GameManager.scene;
    }

    private void step(int bits) throws Exception {
        GameManager.scene.flags = bits;
        GameManager.scene.tick(50);
        // A tick can end the round and clear GameManager.scene, as leaving from the end menu does,
        // so paint is skipped then.
        if (GameManager.scene != null) {
            GameManager.scene.paint(this.g);
        }
    }

    /**
     * Going through Number lets a private byte, short or int field be read as an int.
     */
    private int field(Object owner, String name) throws Exception {
        return ((Number) Phone.field(owner, name)).intValue();
    }

    /** Plays on until the round's end menu shows (result bit 8) or the next shot begins. */
    private void untilShotEnds(Overlay round) throws Exception {
        // The 400-step cap, with 11 ms sleeps between steps, ends the wait even if neither the end
        // menu nor a new shot arrives.
        for (int i = 0; i < 400 && (field(round, "resultFlags") & 8) == 0; i++) {
            step(0);
            Thread.sleep(11);
            if (field(round, "phase") == 0) {
                return;
            }
        }
    }

    /** Plays level 3's perfect shot, side, spin 1, the given aim key and power 80, to its end. */
    private Overlay perfectShot(int aimKey) throws Exception {
        Overlay round = play(1, 3);
        step(8);
        step(4);
        step(16);
        step(aimKey);
        step(16);
        // Each step is one 50 ms tick, so the twenty down steps hold the key for 1000 ms of game
        // time.
        for (int i = 0; i < 20; i++) {
            step(2);
        }
        step(16);
        untilShotEnds(round);
        return round;
    }

    @Test
    public void aPerfectFreeKickScoresItsCellAndTheEndMenuLeads() throws Exception {
        // aim right: level 3's shot at cell 0, worth 10
        Overlay round = perfectShot(4);
        // In these tests result 6 goes with won rounds and 5 with lost ones, and bit 8 with the
        // end menu. The win is recorded once as 1000 and the level rises from 3 to 4. After the
        // left soft key, one more tick is needed before the scene clears and the start screen
        // shows.
        assertEquals(6 | 8, field(round, "resultFlags"));
        assertEquals(1, GameState.current().count);
        assertEquals(1000, GameState.current().history[0]);
        assertEquals(4, GameState.getLevel());
        step(64);
        step(0);
        assertNull(GameManager.scene);
        assertSame(MenuScreen.startScreen.content, Phone.current());
    }

    @Test
    public void aPerfectShotAimedLeftScoresTheRowsOtherCell() throws Exception {
        // aim left: level 3's shot at cell 4, worth 10
        assertEquals(10, field(perfectShot(8), "score"));
    }

    @Test
    public void missesLoseTheRoundWhichRetriesAndPauseAndLeaveWork() throws Exception {
        // Three shots with little input all miss, which gives result 5 | 8 and records nothing.
        // The right soft key then retries, clearing resultFlags and missCount.
        Overlay round = play(2, 5);
        for (int shot = 0; shot < 3; shot++) {
            step(8);
            step(16);
            step(16);
            step(16);
            untilShotEnds(round);
        }
        assertEquals(5 | 8, field(round, "resultFlags"));
        assertEquals(0, GameState.current().count);
        step(128);
        assertEquals(0, field(round, "resultFlags"));
        assertEquals(0, field(round, "missCount"));

        // After the first right soft key, key 8 leaves phase at 0. After the second, the same key
        // moves phase to 1. The left soft key and one tick then leave to the main menu.
        step(128);
        step(8);
        assertEquals(0, field(round, "phase"));
        step(128);
        step(8);
        assertEquals(1, field(round, "phase"));
        step(64);
        step(0);
        assertNull(GameManager.scene);
        assertSame(MenuScreen.menuRoot.content, Phone.current());
    }

    /**
     * topIndex as seen at the previous hitWhenDue call, so a note is pressed only on a tick where
     * topIndex did not change.
     */
    private int lastTop;

    /**
     * Presses the key of the rhythm game's next note while it crosses the line. The game works out
     * the note's offset before it judges it, so a tick that moved on to another note is waited out.
     */
    private void hitWhenDue(RhythmGame game) throws Exception {
        boolean fresh = game.topIndex == this.lastTop;
        this.lastTop = game.topIndex;
        int offset = field(game, "offset") + 2;
        int line = field(game, "hitLineY");
        int height = field(game, "hitHeight");
        short note = game.notes[game.topIndex];
        boolean due = offset >= line + (height >> 1) && offset <= line + height;
        step(fresh && due && note != 256 ? note : 0);
    }

    @Test
    public void aRhythmRoundWonByHitsIsRecordedAndAMissedOneIsLost() throws Exception {
        // Fire is sent while no note is active or the game is not waiting, and notes are hit on
        // time until the score reaches 100. The second loop keeps firing until the session sets
        // resultFlags.
        Session session = (Session) play(0, 0);
        RhythmGame game = (RhythmGame) Phone.field(session, "game");
        for (int i = 0; i < 3000 && game.score < 100; i++) {
            if (game.topIndex < 0 || !game.waiting) {
                step(game.topIndex < 0 ? 0 : 16);
            } else {
                hitWhenDue(game);
            }
        }
        for (int i = 0; i < 3000 && field(session, "resultFlags") == 0; i++) {
            step(game.topIndex >= 0 && !game.waiting ? 16 : 0);
        }
        // Result 6 records one round, stored as 500 in history.
        assertEquals(6, field(session, "resultFlags"));
        assertEquals(1, GameState.current().count);
        assertEquals(500, GameState.current().history[0]);

        // Forty idle ticks pass before the right soft key, which then clears the scene.
        for (int i = 0; i < 40; i++) {
            step(0);
        }
        step(128);
        assertNull(GameManager.scene);

        // Level 1 played with fire alone is lost (result 5) and adds nothing to count. The right
        // soft key then clears resultFlags and gives the session a new RhythmGame.
        session = (Session) play(0, 1);
        for (int i = 0; i < 3000 && field(session, "resultFlags") == 0; i++) {
            // The game is fetched on every step because the session can replace it.
            game = (RhythmGame) Phone.field(session, "game");
            step(game.topIndex >= 0 && !game.waiting ? 16 : 0);
        }
        assertEquals(5, field(session, "resultFlags"));
        assertEquals(1, GameState.current().count);
        for (int i = 0; i < 40; i++) {
            step(0);
        }
        step(128);
        assertEquals(0, field(session, "resultFlags"));
        assertTrue(game != Phone.field(session, "game"));
    }

    @Test
    public void theRhythmRoundPausesAndLeaves() throws Exception {
        // The right soft key pauses, so two ticks leave offset unchanged, and a second press
        // resumes it. The left soft key then clears the scene at once and shows the main menu.
        Session session = (Session) play(0, 0);
        RhythmGame game = (RhythmGame) Phone.field(session, "game");
        step(128);
        int before = field(game, "offset");
        step(0);
        step(0);
        assertEquals(before, field(game, "offset"));
        step(128);
        step(0);
        assertTrue(field(game, "offset") > before);
        step(64);
        assertNull(GameManager.scene);
        assertSame(MenuScreen.menuRoot.content, Phone.current());
    }
}
