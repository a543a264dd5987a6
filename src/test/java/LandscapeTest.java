/*
 * Starts the game on a screen 800 wide and 480 high, and checks that it reports landscape and
 * shows only the message asking the player to turn the phone.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LandscapeTest {
    @Test
    public void aLandscapeScreenIsAskedToTurn() {
        Phone.startOn(800, 480);
        Phone.waitUntil("the message", () -> GameBase.graphics.currentMessage() != null);
        assertFalse(GameBase.graphics.portrait);
        assertEquals("Screen mode not supported. Please change the screen orientation.", GameBase.graphics.currentMessage().asString());
    }
}
