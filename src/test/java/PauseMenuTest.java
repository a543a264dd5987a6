/*
 * Pauses a running game by touching the board and checks that the falling column stops while the
 * pause menu can change sound and volume. It then resumes the game. The quit question is opened
 * twice: region 9 declines and returns to the game, and region 8 accepts and leads to screen 2.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PauseMenuTest {
    @Test
    public void touchingTheBoardPausesAndQuitAsksFirst() {
        Phone.start();
        Phone.play();
        Snake column = GameEngineBase.gameBoard.current;
        Phone.touch(8);
        assertTrue(GameEngineBase.pauseMenuOpen);
        int y = column.gridY;
        // Ten frames with an unchanged gridY show that the column does not fall while the menu is
        // open.
        Phone.frames(10);
        assertEquals("the column waits", y, column.gridY);
        // In the pause menu, region 22 turns sound on and region 24 raises the volume from 60 to
        // 70.
        Phone.touch(22);
        assertTrue(GameBase.sounds.enabled);
        Phone.touch(24);
        assertEquals(70, GameBase.sounds.volume);
        Phone.touch(20);
        assertFalse(GameEngineBase.pauseMenuOpen);
        Phone.waitUntil("the column to fall on", () -> column.gridY > y);
        Phone.touch(8);
        // Region 26 in the pause menu asks to quit; the question's accept and decline are regions
        // 8 and 9.
        Phone.touch(26);
        Phone.waitUntil("the question", () -> Phone.hasRegion(9));
        assertEquals("Quit the current game?", Phone.dialogText());
        Phone.touch(9);
        // Region 7 appearing again shows the game screen is back after declining.
        Phone.waitUntil("the game again", () -> Phone.hasRegion(7));
        int back = column.gridY;
        Phone.waitUntil("the column to fall on", () -> column.gridY > back);
        Phone.touch(8);
        Phone.touch(26);
        Phone.waitUntil("the question", () -> Phone.hasRegion(9));
        Phone.touch(8);
        Phone.waitForScreen(2);
    }
}
