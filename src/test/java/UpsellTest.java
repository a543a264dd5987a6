/*
 * Starts with a descriptor that adds a "More games" menu item and touches it twice. Declining the
 * question returns to the menu without opening anything. Accepting it records one request to open
 * a link and stops the game thread.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class UpsellTest {
    @Test
    public void moreGamesAsksThenOpensTheLinkAndQuits() {
        Phone.startWith("upsell.jad");
        Phone.toMenu();
        assertTrue(Phone.hasRegion(24));
        assertEquals("More games", Phone.view.getText(55).asString());
        Phone.touch(20);
        Phone.waitUntil("the question", () -> Phone.hasRegion(9));
        Phone.touch(9);
        Phone.waitUntil("the menu", () -> Phone.hasRegion(24));
        // No request has been recorded yet, because the first question was declined.
        assertTrue(Phone.requests.isEmpty());
        Phone.touch(20);
        Phone.waitUntil("the question", () -> Phone.hasRegion(9));
        Phone.touch(8);
        // Accepting ends the game loop, which is the condition running() checks.
        Phone.waitUntil("the game to end", () -> !Phone.running());
        assertTrue(Phone.requests.get(0).endsWith("http://localhost/Games?id=ColorTrix"));
    }
}
