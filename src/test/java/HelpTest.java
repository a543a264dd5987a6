/*
 * Opens the help from the menu and reads the page widget's private fields by reflection. It checks
 * that the two page buttons step between its two pages and that the back button returns to the
 * menu screen, 3.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class HelpTest {
    @Test
    public void theHelpTurnsItsPagesAndItsButtonReturnsToTheMenu() {
        Phone.start();
        Phone.toMenu();
        Phone.touch(22);
        Phone.waitUntil("the help", () -> Phone.hasRegion(5));
        Object pages = GameEngineBase.widgets.lastElement();
        assertEquals(2, (int) Phone.<Integer>field(pages, "pageCount"));
        assertEquals(0, (int) Phone.<Integer>field(pages, "currentPage"));
        Phone.touch(5);
        assertEquals(1, (int) Phone.<Integer>field(pages, "currentPage"));
        Phone.touch(4);
        assertEquals(0, (int) Phone.<Integer>field(pages, "currentPage"));
        Phone.touch(19);
        Phone.waitUntil("the menu", () -> Phone.hasRegion(23));
        assertEquals(3, Phone.screen());
    }
}
