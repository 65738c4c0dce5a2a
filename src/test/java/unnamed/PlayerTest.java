/*
 * Exercises the player slots in GameState and the Progress kept for each, both through the menu
 * and through GameState.enter directly. New players fill the free slots, and a full list replaces
 * no slot. Continue picks a saved player, delete asks before removing, won rounds survive a reload
 * through prepare, history keeps twenty scores, and tier lists follow the rank. Before each test
 * every slot is cleared and the main menu's first entry is opened.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import app.GameCanvas;
import app.Phone;

/** The players and their progress, as the menu drives GameState: -50 selects, -51 goes back. */
public class PlayerTest {
    private GameCanvas canvas;

    @Before
    public void openPlayMenu() throws Exception {
        // Emptying every slot first means each test sees only the players it creates.
        this.canvas = Phone.quiet();
        for (int i = 0; i < GameState.slotCount; i++) {
            GameState.slots[i] = null;
        }
        Phone.menu().reset();
        Phone.menu().show();
        Phone.press(-50);
    }

    @Test
    public void newPlayersTakeTheFreeSlotsAndAFullListLosesNothing() throws Exception {
        // Each pass creates a player, which takes the lowest free slot and is named "Player n"
        // with n one more than the slot index. The keys -51 and 1 then return to where key 6 and a
        // select can repeat it.
        for (int i = 0; i < GameState.slotCount; i++) {
            Phone.press(6, -50);
            assertEquals("Player " + (i + 1), GameState.current().name);
            assertEquals(i, GameState.selectedSlot);
            Phone.press(-51, 1);
        }
        // Array clone copies only the references, so the assertSame checks below prove that no
        // Progress object was replaced.
        Progress[] before = (Progress[]) GameState.slots.clone();
        // With every slot taken, creating a player shows an item whose selection is noFreeSlot and
        // whose marginY is noValueMarker.
        Phone.press(6, -50);
        assertEquals(MenuScreen.noFreeSlot, Phone.current().selection);
        assertEquals(GameScreen.noValueMarker, Phone.current().marginY);
        MenuItem full = Phone.current();
        byte lineup = GameState.current().lineup;
        // Key 6 and a select on that item leave the same item showing and keep the current
        // player's lineup unchanged.
        Phone.press(6, -50);
        assertSame(full, Phone.current());
        assertEquals(lineup, GameState.current().lineup);
        for (int i = 0; i < GameState.slotCount; i++) {
            assertSame(before[i], GameState.slots[i]);
        }
    }

    @Test
    public void continueMakesASavedPlayerCurrent() throws Exception {
        // Slot 1 holds a saved player while slot 0 is empty. Two selects open the list in state
        // 206, and key 6 with a select makes slot 1 the selected one and leads to the start
        // screen.
        GameState.slots[1] = new Progress("Kept");
        Phone.press(-50, -50);
        assertEquals(206, Phone.current().state);
        Phone.press(6, -50);
        assertEquals(1, GameState.selectedSlot);
        assertSame(MenuScreen.startScreen.content, Phone.current());
    }

    @Test
    public void deleteAsksFirstAndBackCancels() throws Exception {
        GameState.slots[0] = new Progress("Kept");
        // These keys ask to delete slot 0 and set confirming. Back clears confirming and keeps the
        // player. Three selects then delete it and show state 52, and prepare reloads from the
        // store with slot 0 still empty, so the deletion was stored.
        Phone.press(6, 6, -50, -50);
        assertTrue(GameState.confirming);
        Phone.press(-51);
        assertFalse(GameState.confirming);
        assertNotNull(GameState.slots[0]);
        assertEquals(204, Phone.current().state);
        Phone.press(-50, -50, -50);
        assertNull(GameState.slots[0]);
        assertEquals(52, Phone.current().state);
        GameState.prepare();
        assertNull(GameState.slots[0]);
    }

    @Test
    public void aWonRoundIsRecordedAndKeptAndARisingTierShowsItsMessage() throws Exception {
        // Two rounds are played for slot 2 at level 4 of category 1. enter with 8 moves the canvas
        // to state 2, and enter with 10 moves it to state 32.
        GameState.slots[2] = new Progress("Winner");
        GameState.selectedSlot = 2;
        GameState.current().variant = 1;
        GameState.current().level = 4;
        GameState.enter(this.canvas, 8);
        assertEquals(2, Phone.state());
        GameState.enter(this.canvas, 10);
        assertEquals(32, Phone.state());

        // Clearing the slot and calling prepare reloads the player from the store. The reloaded
        // player has both rounds: scores 8 and 10 stored as 800 and 1000, both counted for variant
        // 1, level raised from 4 to 6, and rank 2.
        GameState.slots[2] = null;
        GameState.prepare();
        Progress kept = GameState.current();
        assertEquals(2, kept.count);
        assertEquals(800, kept.history[0]);
        assertEquals(1000, kept.history[1]);
        assertEquals(2, kept.countOf((byte) 1));
        assertEquals(6, kept.level);
        assertEquals(2, kept.rank);
        // Returns the canvas to state 2, where the first round left it.
        this.canvas.setState(2);
    }

    @Test
    public void historyKeepsTheLastTwentyRounds() throws Exception {
        GameState.slots[0] = new Progress("Busy");
        GameState.selectedSlot = 0;
        // Plays 21 rounds, scored 1 to 9, 0, 1 to 9, 0, 1 (i % 10), each from level 0. The count
        // reaches 21, but history keeps 20: entry 0 is round 2's score, 2 × 100 = 200, and entry
        // 19 is round 21's, 1 × 100 = 100, so round 1 was dropped.
        for (int i = 1; i <= 21; i++) {
            GameState.current().level = 0;
            GameState.enter(this.canvas, i % 10);
        }
        assertEquals(21, GameState.current().count);
        assertEquals(200, GameState.current().history[0]);
        assertEquals(100, GameState.current().history[19]);
    }

    @Test
    public void tierListsOpenWithTheRankAndPickTheirLevels() throws Exception {
        GameState.slots[0] = new Progress("Ranked");
        GameState.selectedSlot = 0;
        // With rank 12 the first tier list opens with 3 children. The key sequence that follows
        // picks level 13, whose info page is a GameScene in mode 4, and after enterMenu(2) a
        // second sequence picks level 12.
        GameState.current().rank = 12;
        Phone.press(-50, -50, -50);
        assertEquals(3, ((BaseScreen) Phone.current()).menuRoot.childCount);
        Phone.press(6, 6, -50, 6, 6, 6, -50);
        assertEquals(13, GameState.getLevel());
        assertEquals(4, ((GameScene) Phone.current()).mode);
        this.canvas.enterMenu((byte) 2);
        Phone.press(6, -50, 6, 6, -50);
        assertEquals(12, GameState.getLevel());
    }

    @Test
    public void settingsAreKeptInTheRecordStore() {
        // save(false) stores {0, 0}. The array is then replaced in memory by {0, 1}, so load must
        // bring back the stored second byte, 0.
        SettingsStore.settings = new byte[] { 0, 0 };
        SettingsStore.save(false);
        SettingsStore.settings = new byte[] { 0, 1 };
        SettingsStore.load();
        assertEquals(0, SettingsStore.settings[1]);
    }
}
