/*
 * Checks that the game starts on screen 0 in portrait and lists six language names. Each name i is
 * text i and has touch region 19 + i, and no region follows the six.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void startsAtTheListOfSixLanguages() {
        Phone.start();
        assertEquals(0, Phone.screen());
        assertTrue(GameBase.graphics.portrait);
        String[] names = {"English", "Español", "Français", "Deutsch", "Italiano", "Português"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], Phone.view.getText(i).asString());
            assertTrue(Phone.hasRegion(19 + i));
        }
        // Region 25 would be a seventh entry after regions 19 to 24.
        assertFalse(Phone.hasRegion(25));
    }
}
