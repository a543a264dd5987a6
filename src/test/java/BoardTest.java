/*
 * Checks Board's matching, chaining, stage and game-over rules by driving the board by hand.
 * settle starts a stage, lays the rows, marks a landing and runs one tick, so it returns the
 * points of the first chain step; gems counts the filled cells left in grid.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of the play field, on the real game's board with its loop held by a host pause. */
public class BoardTest {
    private static Board board;

    @BeforeClass
    public static void holdAGame() {
        Phone.start();
        Phone.play();
        Phone.view.pause();
        Phone.sleep(200);
        board = GameEngineBase.gameBoard;
    }

    /** A new stage with these rows of gem colours at the bottom of the board ('.' is empty), landed and settled once. */
    private static int settle(String... rows) {
        board.startStage();
        Phone.lay(rows);
        board.landed = true;
        int score = board.score;
        board.tick();
        return board.score - score;
    }

    private static int gems() {
        int n = 0;
        for (int[] row : board.grid) {
            for (int gem : row) {
                n += gem >= 0 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void threeInARowColumnOrDiagonalClear() {
        // One run of three at stage 0 and chain 1 scores 10 × 3 × 1 × 1 = 30, and the three gems
        // below stay.
        assertEquals(30, settle("000", "121"));
        assertEquals(3, gems());
        assertEquals(30, settle("0.", "0.", "01"));
        assertEquals(1, gems());
        // (11, 0), (12, 1) and (13, 2) form a down-right diagonal of 0s; the next case uses the
        // down-left one.
        assertEquals(30, settle("0..", "10.", "230"));
        assertEquals(3, gems());
        assertEquals(30, settle("..0", ".01", "032"));
        assertEquals(3, gems());
        // Only runs of two exist in each direction, so nothing clears, all seven gems stay and no
        // points are scored.
        assertEquals(0, settle("01.", "10.", "221"));
        assertEquals(7, gems());
    }

    @Test
    public void gemsFallAndMatchAgainInAChain() {
        assertEquals(30, settle("1..", "0..", "0..", "011"));
        // The 1 from row 10 falls to the bottom beside the two 1s, forming a new run for the next
        // tick.
        assertArrayEquals(new int[]{1, 1, 1, -1, -1, -1}, board.grid[13]);
        int score = board.score;
        board.tick();
        // Chain 2 scores 10 × 3 × 2 × 1 = 60, and the bottom row left empty adds 1000 × 1.
        assertEquals("the second step of the chain counts double, and the empty board a bonus", 60 + 1000, board.score - score);
        assertEquals(0, gems());
        assertEquals(1, board.boardsEmptied);
    }

    @Test
    public void enoughClearedGemsEndTheStage() {
        int stage = board.stage;
        settle("333333", "222222", "111111", "000000");
        // The first tick only clears the 24 gems; the stage ends on the next tick, when a step
        // finds nothing to clear.
        assertEquals(0, board.state);
        assertEquals(1, board.tick());
        assertEquals(stage + 1, board.stage);
        assertEquals(Board.barLength, board.barTarget);
    }

    @Test
    public void aColumnThatCannotEnterEndsTheGame() {
        String[] full = new String[14];
        for (int r = 0; r < full.length; r++) {
            // Column 3 is filled to the top with 0, 1, 2 repeating, so nothing matches; with six
            // columns the spawn column is 6 / 2 = 3, so the next spawn collides.
            full[r] = "..." + (r % 3);
        }
        settle(full);
        assertEquals(2, board.state);
        assertEquals(2, board.tick());
    }

    @Test
    public void theColumnStaysInsideTheBoardAndOffOtherGems() {
        settle("..0.", "..1.", "..0.");
        board.landed = false;
        int[][] column = Snake.collisionMask;
        assertTrue(board.canMove(0, 0, column));
        assertFalse(board.canMove(-1000, 0, column));
        assertFalse(board.canMove(6000, 0, column));
        assertTrue(board.canMove(5000, 11000, column));
        assertFalse("between two rows it covers both", board.canMove(5000, 11500, column));
        assertTrue(board.canMove(2000, 8000, column));
        // 8250 lies between rows, so the column also covers row 11, where the laid gem in column 2
        // sits.
        assertFalse(board.canMove(2000, 8250, column));
        assertFalse("between two columns it covers both", board.canMove(1500, 9000, column));
        assertTrue(board.canMove(1000, 9000, column));
    }
}
