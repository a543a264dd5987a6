/*
 * Drives a game to its end with a score high enough for the table, then enters a name on screen 8
 * using the arrow regions 20 and 21 and the choose region 19. It checks the blinking preview, a
 * touch on an arrow's lower edge, what the entered text holds after adds and a removal, and
 * finally that the table on screen 5 holds the score and the name.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class NameEntryTest {
    @Test
    public void aScoreForTheTableTakesThreeLettersThenShowsTheTable() {
        Phone.start();
        Phone.play();
        Board board = GameEngineBase.gameBoard;
        // The change runs while the loop is stopped, so the game sees the new score and the
        // blocked column together on its next frame.
        Phone.whilePaused(() -> {
            board.score = 12340;
            Phone.blockTheTop();
        });
        // A board state of 2, together with region 3, marks the game-over sign; touching it leads
        // to name entry.
        Phone.waitUntil("the game-over sign", () -> board.state == 2 && Phone.hasRegion(3));
        Phone.touch(3);
        Phone.waitForScreen(8);
        // The entry state object is captured once here and read by reflection for the rest of the
        // test.
        Object entry = Phone.field(CarouselConfig.screens, "currentState");
        Phone.touch(20);
        Phone.touch(20);
        Phone.touch(20);
        Phone.waitUntil("Z to blink where the next letter goes", () -> previewShown(entry));
        Phone.touch(21);
        Phone.touch(21);
        Rect next = Phone.region(21);
        // The touch lands one pixel above the bottom of the arrow sprute's height inside region
        // 21, so it checks that the whole sprite scrolls and not just its middle.
        Phone.touchAt((next.left + next.right) / 2, next.top + GameBase.graphics.spriteHeight(18) - 1);
        assertEquals("the foot of the next arrow scrolls too", 2, (int) Phone.field(entry, "selectedIndex"));
        Phone.touch(19);
        Phone.touch(21);
        Phone.touch(19);
        assertEquals("AB", Phone.<Layer>field(entry, "entered").asString());
        // This sequence takes a letter away, leaving "A" out of "AB".
        Phone.touch(20);
        Phone.touch(20);
        Phone.touch(19);
        assertEquals("A", Phone.<Layer>field(entry, "entered").asString());
        Phone.touch(21);
        Phone.touch(21);
        Phone.touch(21);
        Phone.touch(19);
        Phone.touch(21);
        Phone.touch(19);
        // Once the third letter is chosen, the entry ends and the high-score table (screen 5)
        // opens.
        Phone.waitForScreen(5);
        assertEquals(12340, HighScoreScreen.scoreValues[5]);
        Layer[] names = Phone.field(Phone.field(CarouselConfig.screens, "currentState"), "scoreNames");
        assertEquals("ACD", names[5].asString());
    }

    /** Whether the selected letter is drawn, in the entry's colour, where the next letter goes. */
    private static boolean previewShown(Object entry) {
        // Copies a strip of the offscreen buffer that is letterWidth wide, centred on lettersX and
        // as tall as inputRect, into an array using width as the scanline stride. For example, a
        // width of 20 and a height of 30 gives 600 pixels. Any pixel that matches the entry colour
        // once alpha is masked off counts as the preview.
        Image screen = Phone.field((Object) Phone.view, "offscreenBuffer");
        Rect box = Phone.field(entry, "inputRect");
        int width = Phone.<Integer>field(entry, "letterWidth");
        int height = box.bottom - box.top;
        int[] rgb = new int[width * height];
        screen.getRGB(rgb, 0, width, Phone.<Integer>field(entry, "lettersX") - width / 2, box.top, width, height);
        return Arrays.stream(rgb).anyMatch(pixel -> (pixel & 0xFFFFFF) == 0xFFD000);
    }
}
