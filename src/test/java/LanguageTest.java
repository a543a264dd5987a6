/*
 * Touches a language on the first screen and checks that the sound question then appears in
 * German. The question has exactly two answers, and the screen index is still 0.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LanguageTest {
    @Test
    public void theChosenLanguageAsksForTheSound() {
        Phone.start();
        // Region 23 is one of the six language entries, 19 to 24. The sound question appears once
        // a current language is set.
        Phone.touch(23);
        Phone.waitUntil("the sound question", () -> GameView.getCurrentLang() != null);
        Phone.frames(2);
        assertEquals("de", GameView.getCurrentLang().asString());
        assertEquals("Ton aus", Phone.view.getText(20).asString());
        assertEquals("Ton an", Phone.view.getText(19).asString());
        assertTrue(Phone.hasRegion(20));
        assertFalse(Phone.hasRegion(21));
        assertEquals(0, Phone.screen());
    }
}
