package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import unnamed.Assets;
import unnamed.MenuScreen;

public class StartTest {
    /** The MIDlet shows the logo, then the splash, then the menu, and the soft keys drive it. */
    @Test
    public void passesLogoAndSplashToTheMenu() throws Exception {
        GameCanvas canvas = Phone.start();
        assertNull(Assets.peekImage(12));
        assertNull(Assets.peekImage(13));
        assertEquals(205, Phone.current().state);
        canvas.keyPressed(-7);
        assertEquals(204, Phone.current().state);
        canvas.keyPressed(-6);
        assertEquals(MenuScreen.menuRoot.content, Phone.current());
    }
}
