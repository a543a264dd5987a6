/*
 * From the menu, opens options (screen 4), where sound starts off because the menu was reached
 * with sound off. It then turns sound on, raises and lowers the volume in steps of 10 from 60, and
 * returns to the menu with region 23.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class OptionsTest {
    @Test
    public void soundAndVolumeAreSetAndBackReturnsToTheMenu() {
        Phone.start();
        Phone.toMenu();
        Phone.touch(21);
        Phone.waitForScreen(4);
        assertFalse(GameBase.sounds.enabled);
        Phone.touch(20);
        assertTrue(GameBase.sounds.enabled);
        assertEquals(60, GameBase.sounds.volume);
        Phone.touch(22);
        assertEquals(70, GameBase.sounds.volume);
        Phone.touch(21);
        Phone.touch(21);
        // One raise and two lowers from 60 give 60 + 10 - 20 = 50.
        assertEquals(50, GameBase.sounds.volume);
        Phone.touch(23);
        Phone.waitForScreen(3);
    }
}
