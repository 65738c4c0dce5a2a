/*
 * Checks that choosing Exit from the main menu writes the settings record and then ends the
 * MIDlet. The test moves the cursor five entries down with key 6 and selects, then polls until the
 * record appears and until MicroEmulator's launcher is the current MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

import app.Phone;

public class ExitTest {
    /** Exit ends the MIDlet after saving the settings. */
    @Test
    public void exitSavesTheSettingsAndEndsTheMidlet() throws Exception {
        Phone.start();
        final MenuScreen menu = Phone.menu();
        assertNull(SettingsStore.read("settings"));
        // The second setting changes only in memory, so reading it back from the store shows the
        // exit path saved it.
        SettingsStore.settings[1] = 0;
        for (int i = 0; i < 5; i++) {
            menu.handleKey(6, 0);
        }
        menu.handleKey(-50, 0);
        // The record may not exist as soon as the key is handled, so the test waits for it instead
        // of reading it straight away.
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return SettingsStore.read("settings") != null;
            }
        });
        assertEquals(0, SettingsStore.read("settings")[1]);
        // MicroEmulator shows its launcher once the MIDlet has called notifyDestroyed.
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return MIDletBridge.getCurrentMIDlet() instanceof Launcher;
            }
        });
    }
}
