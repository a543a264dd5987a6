/*
 * Follows the demo build from its menu, where a buy entry appears, through the limits dialog into
 * play. It lets the time limit end the first game and declines the offer, then in a second game
 * forces the stage limit by laying rows while paused. It accepts the offer and checks that the
 * game quits after requesting the buy address.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class DemoTest {
    @Test
    public void theDemoShowsItsLimitsEndsAtThemAndSellsTheGame() {
        Phone.startWith("demo.jad");
        Phone.toMenu();
        assertTrue(Phone.hasRegion(24));
        assertEquals("Buy full version", Phone.view.getText(61).asString());
        Phone.touch(20);
        Phone.waitUntil("the limits", () -> Phone.hasRegion(9));
        assertEquals("This demo ends when you reach stage 2 or after 6 seconds.", Phone.dialogText());
        Phone.touch(8);
        Phone.waitForScreen(6);
        Phone.waitUntil("the time limit", () -> Phone.hasRegion(9));
        assertEquals("The demo is over. Buy the full game?", Phone.dialogText());
        Phone.touch(9);
        Phone.waitForScreen(2);
        Phone.touch(3);
        Phone.waitForScreen(3);
        Phone.touch(20);
        Phone.waitUntil("the limits", () -> Phone.hasRegion(9));
        Phone.touch(8);
        Phone.waitForScreen(6);
        Board board = GameEngineBase.gameBoard;
        Phone.whilePaused(() -> {
            // Four full rows clear 24 gems, over the stage-0 goal of 20, so that settle raises the
            // stage to 1.
            Phone.lay("0.....", "111111", "222222", "333333", "444444");
            board.landed = true;
        });
        Phone.waitUntil("the stage limit", () -> board.stage == 1 && Phone.hasRegion(9));
        assertEquals("The demo is over. Buy the full game?", Phone.dialogText());
        Phone.touch(8);
        Phone.waitUntil("the game to end", () -> !Phone.running());
        assertTrue(Phone.requests.get(Phone.requests.size() - 1).endsWith("http://localhost/buy"));
    }
}
