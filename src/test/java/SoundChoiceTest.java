/*
 * Chooses English with sound on and checks that sound is enabled while screen 1 is shown, then
 * follows the screens to 2 and, after touching region 3, to the menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SoundChoiceTest {
    @Test
    public void theSoundChoiceLeadsThroughSplashAndTitleToTheMenu() {
        Phone.start();
        Phone.chooseLanguageAndSound(0, true);
        assertTrue(GameBase.sounds.enabled);
        assertEquals(1, Phone.screen());
        Phone.waitForScreen(2);
        Phone.touch(3);
        Phone.waitForScreen(3);
    }
}
