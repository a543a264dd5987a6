/*
 * Opens the high-score screen, leaves it by touch to the menu, then opens it again and waits
 * without touching until it moves on to screen 2 by itself.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class HighScoresTest {
    @Test
    public void theTableGoesBackToTheMenuOnATouchAndToTheTitleWhenLeft() {
        Phone.start();
        Phone.toMenu();
        Phone.touch(20);
        Phone.waitForScreen(5);
        assertEquals("High scores", Phone.view.getText(16).asString());
        Phone.touch(3);
        Phone.waitForScreen(3);
        Phone.touch(20);
        Phone.waitForScreen(5);
        Phone.waitForScreen(2);
    }
}
