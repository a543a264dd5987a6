/*
 * Walks to the menu and checks its touch regions and its first label. It then leaves the menu
 * untouched, and the screens cycle by themselves through 5 and 2 back to 3.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MainMenuTest {
    @Test
    public void theMenuWaitsForItsItemsThenShowsScoresAndTitle() {
        Phone.start();
        Phone.toMenu();
        for (int id = 19; id <= 23; id++) {
            assertTrue(Phone.hasRegion(id));
        }
        assertFalse(Phone.hasRegion(24));
        assertEquals("Play", Phone.view.getText(14).asString());
        // A touch near the bottom-left corner of the 480 by 800 screen hits no item, so the menu
        // stays current.
        Phone.touchAt(2, 798);
        Phone.frames(5);
        assertEquals(3, Phone.screen());
        Phone.waitForScreen(5);
        Phone.waitForScreen(2);
        Phone.waitForScreen(3);
    }
}
