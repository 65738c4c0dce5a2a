/*
 * Drives the main menu through MenuScreen and Phone.press key codes, and checks what each screen
 * leaves in shared static state. The tests open a submenu and come back, toggle sound in the
 * options and find it saved, measure how fast help scrolls with and without a held key, and start
 * rounds both from Quick game and from a tier's info page. Each test starts from a freshly reset
 * and shown main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import app.GameCanvas;
import app.Phone;

/** The menus as GameCanvas drives them in state 2: -50 is the select key, -51 the back key. */
public class MenuTest {
    private GameCanvas canvas;
    private MenuScreen menu;

    /**
     * Reset comes before show so the cursor starts at entry 0. The first test relies on this when
     * it expects a cursor of 1 after one step of key 6.
     */
    @Before
    public void openMainMenu() throws Exception {
        this.canvas = Phone.quiet();
        this.menu = Phone.menu();
        this.menu.reset();
        this.menu.show();
    }

    @Test
    public void submenuOpensAndBackReturnsWithTheCursorKept() throws Exception {
        // One step of key 6 and a select open the second entry's submenu (state 19). Back must
        // return to the root content, with the cursor still on that entry.
        Phone.press(6, -50);
        assertEquals(19, Phone.current().state);
        Phone.press(-51);
        assertSame(MenuScreen.menuRoot.content, Phone.current());
        assertEquals(1, ((BaseScreen) Phone.current()).cursor);
    }

    @Test
    public void optionsToggleSwitchesSoundAndLeavingSavesIt() throws Exception {
        // The second select toggles settings[1]. This test expects it to go to 0 on the first
        // toggle and back to 1 on the next.
        Phone.press(6, -50, -50);
        assertEquals(0, SettingsStore.settings[1]);
        assertEquals(23, ((BaseScreen) Phone.current()).menuRoot.children[0].content.state);
        // Leaving the options with back writes the settings record, so the value is now in the
        // store and not only in memory.
        Phone.press(-51);
        assertEquals(0, SettingsStore.read("settings")[1]);
        // Two selects reopen the options and toggle sound again.
        Phone.press(-50, -50);
        assertEquals(1, SettingsStore.settings[1]);
    }

    @Test
    public void helpScrollsThreeTimesFasterWhileAKeyIsHeld() throws Exception {
        // Two steps of key 6 and a select open the help scene.
        Phone.press(6, 6, -50);
        GameScene help = (GameScene) Phone.current();
        assertEquals(1, scrollStep(help));
        // While key 8 is held, the frame counter advances 3 per measured interval. Forwarding key
        // 8 with 0 as the second argument brings the step back to 1.
        Phone.press(8);
        assertEquals(3, scrollStep(help));
        this.menu.forwardKey(8, 0);
        assertEquals(1, scrollStep(help));
    }

    /**
     * Reads the scene's private frame counter by reflection before and after one paint, with a 35
     * ms sleep before each paint, and returns the difference: 1 normally, 3 while key 8 is held.
     */
    private int scrollStep(GameScene help) throws Exception {
        Thread.sleep(35);
        this.menu.paint(Phone.screen());
        int before = ((Integer) Phone.field(help, "frame")).intValue();
        Thread.sleep(35);
        this.menu.paint(Phone.screen());
        return ((Integer) Phone.field(help, "frame")).intValue() - before;
    }

    @Test
    public void playStartsFromQuickGameAndTheInfoPageAndRoundsReturnToTheMenus() throws Exception {
        // focusNode is static, so clearing it keeps a node focused by an earlier test from
        // changing where this key sequence leads.
        MenuScreen.focusNode = null;
        this.menu.reset();
        this.menu.show();
        // New player, lineup 4-4-2, category 1, Quick game, the first tier
        Phone.press(-50, 6, -50, -50, 5, -50, 6, -50, -50);
        // One paint after the last select is needed before GameManager.scene holds the PlayScreen
        // at level 0.
        this.menu.paint(Phone.screen());
        assertTrue(GameManager.scene instanceof PlayScreen);
        assertEquals(0, GameState.getLevel());
        assertEquals(1, Phone.state());
        // Leaving a Quick game round with enterMenu(3) shows a screen in state 207. enterMenu(1)
        // returns to the main menu and enterMenu(2) to the start screen.
        this.canvas.enterMenu((byte) 3);
        assertEquals(207, Phone.current().state);

        this.canvas.enterMenu((byte) 1);
        assertSame(MenuScreen.menuRoot.content, Phone.current());
        this.canvas.enterMenu((byte) 2);
        assertSame(MenuScreen.startScreen.content, Phone.current());
        // Exercises, the first tier list, its second level, the info page's Play key
        Phone.press(-50, -50, 6, -50);
        // The info page is a GameScene in mode 4, and its Play key, -50, starts level 1.
        assertEquals(4, ((GameScene) Phone.current()).mode);
        Phone.press(-50);
        this.menu.paint(Phone.screen());
        assertTrue(GameManager.scene instanceof PlayScreen);
        assertEquals(1, GameState.getLevel());
        this.canvas.enterMenu((byte) 3);
        // A round started from the info page leads, through enterMenu(3), to a screen in state 8
        // instead of 207.
        assertEquals(8, Phone.current().state);
    }
}
