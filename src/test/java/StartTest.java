import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void startsAtTheLanguageList() {
        Phone.start();
        assertEquals(0, Phone.screen());
        assertEquals("Español", Phone.view.getText(1).getName());
        Phone.chooseLanguageAndSound(1, false);
        assertEquals("Sonido sí", Phone.view.getText(19).getName());
        Phone.waitUntil("title", () -> Phone.screen() == 2);
        Phone.touch(3);
        Phone.waitUntil("menu", () -> Phone.screen() == 3);
    }
}
