/*
 * Starts a game and, while it is paused, fills the bottom rows and marks the column landed, which
 * leads to the stage screen (7) and one emptied board. The next stage is 1 with a higher
 * baseSpeed. A blocked top then ends the game, and touching the sign leads back to screen 2.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StageTest {
    @Test
    public void theStageGoalGivesTheBonusAndAFasterStageAndATopOutEndsTheGame() {
        Phone.start();
        Phone.play();
        Board board = GameEngineBase.gameBoard;
        int speed = Phone.field(board.current, "baseSpeed");
        Phone.whilePaused(() -> {
            // Four rows of six gems, each row a single colour, fill the bottom of the board.
            Phone.lay("000000", "111111", "222222", "333333");
            // Setting landed makes the game resolve the board on its next frame, as if a column
            // had just landed.
            board.landed = true;
        });
        Phone.waitForScreen(7);
        assertEquals(1, board.getBoardsEmptied());
        Phone.touch(3);
        Phone.waitForScreen(6);
        assertEquals(1, board.stage);
        assertTrue(Phone.<Integer>field(board.current, "baseSpeed") > speed);
        Phone.whilePaused(Phone::blockTheTop);
        Phone.waitUntil("the game-over sign", () -> board.state == 2 && Phone.hasRegion(3));
        Phone.touch(3);
        Phone.waitForScreen(2);
    }
}
