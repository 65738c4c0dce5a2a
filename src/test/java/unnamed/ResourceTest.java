/*
 * Checks that the bundled resources are there. String table entry 0 holds the expected texts,
 * every image and animation listed in the five asset groups loads, images 12 and 13 can be
 * fetched, and four MIDI tracks are on the classpath.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.Phone;

public class ResourceTest {
    @Test
    public void theStringTableHoldsTheTextsOfItsEntry() {
        StringTable.load(0);
        assertEquals("en", StringTable.getString(61));
        assertEquals("New player", StringTable.getString(17));
        assertEquals("Play", StringTable.getString(MenuScreen.itemMarginY));
        // Entry 198 must come back longer than 255 characters.
        assertTrue(StringTable.getString(198).length() > 255);
    }

    @Test
    public void theImagesStripsAndTracksThatTheJobsLoadAreThere() throws Exception {
        Phone.start();
        // In each group, row 0 lists image ids and row 1 lists animation ids, and loadGroup must
        // make all of them available.
        short[][][] groups = { Assets.layoutAssets, Assets.passAssets, Assets.shotAssets, Assets.dribbleAssets, Assets.goalAssets };
        for (int i = 0; i < groups.length; i++) {
            Assets.loadGroup(groups[i]);
            for (int j = 0; j < groups[i][0].length; j++) {
                assertNotNull(Assets.peekImage(groups[i][0][j]));
            }
            for (int j = 0; j < groups[i][1].length; j++) {
                assertNotNull(Assets.getAnim(groups[i][1][j]));
            }
        }
        // getImage returns images 12 and 13 even though peekImage finds neither right after start.
        assertNotNull(Assets.getImage(12));
        assertNotNull(Assets.getImage(13));
        String[] tracks = { "MENU1", "GANAR", "PERDER", "CHUT" };
        for (int i = 0; i < tracks.length; i++) {
            // Each track is looked up on the classpath as "/NAME.MID" through SoundManager's
            // class.
            assertNotNull(SoundManager.class.getResourceAsStream("/" + tracks[i] + ".MID"));
        }
    }
}
