/*
 * Runs with file-backed record storage under a fresh home directory. It changes the volume in the
 * options, stores a score, declines and then accepts the exit question, and starts again to check
 * that the volume and the score table were saved and read back.
 */
import static org.junit.Assert.*;

import java.nio.file.Files;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitAsksThenQuitsAndTheNextStartKeepsVolumeAndScores() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("phone").toString());
        Phone.start("--rms", "file");
        Phone.toMenu();
        Phone.touch(21);
        Phone.waitForScreen(4);
        Phone.touch(21);
        Phone.touch(21);
        assertEquals(40, GameBase.sounds.volume);
        Phone.touch(23);
        Phone.waitForScreen(3);
        HighScoreScreen.insertScore(new Layer("KEP"), 50000, 7);
        Phone.touch(23);
        Phone.waitUntil("the question", () -> Phone.hasRegion(9));
        Phone.touch(9);
        Phone.waitUntil("the menu again", () -> Phone.hasRegion(23));
        assertEquals(3, Phone.screen());
        Phone.touch(23);
        Phone.waitUntil("the question", () -> Phone.hasRegion(8));
        GameView quitting = Phone.view;
        Phone.touch(8);
        Phone.waitUntil("the game to end", () -> !Phone.running());
        // The in-memory table is reset first, so the check passes only if the new start reloads
        // it; the stored 50000 then sits between 60000 and 40000 and pushes out 10000.
        HighScoreScreen.scoreValues = new int[]{100000, 80000, 60000, 40000, 20000, 10000};
        GameBase.platform = null;
        Phone.start("--rms", "file");
        assertNotSame(quitting, Phone.view);
        assertEquals(40, GameBase.sounds.volume);
        assertArrayEquals(new int[]{100000, 80000, 60000, 50000, 40000, 20000}, HighScoreScreen.scoreValues);
    }
}
