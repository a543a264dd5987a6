/*
 * Starts a game, then calls the MIDlet's pauseApp and startApp as a host would. It checks that the
 * music player closes, a pause message appears and the falling column's gridY stays put until a
 * touch resumes play, with music track 2 started again.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

public class HostPauseTest {
    @Test
    public void hidingTheGamePausesItUntilATouch() {
        Phone.start();
        Phone.toMenu(true);
        Phone.touch(19);
        Phone.waitForScreen(6);
        SoundClip music = (SoundClip) GameBase.sounds.activePlayers.lastElement();
        assertEquals(2, music.index);
        Snake column = GameEngineBase.gameBoard.current;
        ColorTrix midlet = (ColorTrix) Phone.view.midlet;
        midlet.pauseApp();
        assertEquals(Player.CLOSED, music.player.getState());
        midlet.startApp();
        Phone.waitUntil("the message", () -> GameBase.graphics.currentMessage() != null);
        assertEquals("Game Paused, touch the screen to continue.", GameBase.graphics.currentMessage().asString());
        int y = column.gridY;
        // 300 ms is enough time for a running loop to move the column, so an unchanged gridY shows
        // that play is held.
        Phone.sleep(300);
        assertEquals(y, column.gridY);
        Phone.touchAt(240, 400);
        Phone.waitUntil("the game to go on", () -> column.gridY > y);
        assertEquals(6, Phone.screen());
        SoundClip again = (SoundClip) GameBase.sounds.activePlayers.lastElement();
        assertEquals(2, again.index);
        assertEquals(Player.STARTED, again.player.getState());
    }
}
