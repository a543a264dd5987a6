/*
 * Starts a game and moves the falling column left and right. It rotates the column's three gems
 * and holds the down region until the column lands in the bottom row, then checks the landed
 * colours and that a new column enters at the top.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest {
    @Test
    public void theColumnMovesRotatesAndLands() {
        Phone.start();
        Phone.play();
        Board board = GameEngineBase.gameBoard;
        Snake column = board.current;
        assertEquals(0, board.score);
        assertEquals(0, board.stage);
        int x = column.gridX;
        Phone.touch(4);
        // gridX counts thousandths of a cell, so one step left is 1000 and the board column is x /
        // 1000; for example, 3000 is column 3.
        Phone.waitUntil("the column to move left", () -> column.gridX == x - 1000);
        Phone.touch(5);
        Phone.waitUntil("the column to move right", () -> column.gridX == x);
        int[] gems = column.columns.clone();
        Phone.touch(3);
        // A rotation moves each gem up one place, so gems {a, b, c} become {b, c, a}.
        assertArrayEquals(new int[]{gems[1], gems[2], gems[0]}, column.columns);
        Rect down = Phone.region(7);
        // Only a press is sent, so the drop is held until the column reaches row 13; the release
        // follows afterwards.
        Phone.view.pointerPressed(down.left + 10, down.top + 10);
        Phone.waitUntil("the column to land", () -> board.grid[13][x / 1000] >= 0);
        Phone.release(down.left + 10, down.top + 10);
        assertArrayEquals(new int[]{gems[1], gems[2], gems[0]}, new int[]{board.grid[11][x / 1000], board.grid[12][x / 1000], board.grid[13][x / 1000]});
        // The new column starts above row 3 (gridY under 3000), and row 10 of the landing column
        // is still empty.
        Phone.waitUntil("the next column", () -> column.gridY < 3000 && board.grid[10][x / 1000] < 0);
    }
}
