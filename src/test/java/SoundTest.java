/*
 * With sound on, checks that the menu music is a started MIDI player and that a sound effect does
 * not replace it. Turning sound off in options closes the player and makes looped playback refuse.
 * Turning sound back on starts music again with another index.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {
    @Test
    public void theMenuMusicPlaysGivesWayByRankAndSoundOffIsSilent() {
        Phone.start();
        Phone.toMenu(true);
        SoundManager sounds = GameBase.sounds;
        // The last element of activePlayers is the most recently started clip.
        SoundClip music = (SoundClip) sounds.activePlayers.lastElement();
        assertEquals("the menu music, splash.mid", 1, music.index);
        assertEquals("audio/midi", music.player.getContentType());
        assertEquals(Player.STARTED, music.player.getState());
        // play returns false here, and the music stays the last active player.
        assertFalse("an effect does not cut the music", sounds.play(7));
        assertSame(music, sounds.activePlayers.lastElement());
        Phone.touch(21);
        Phone.waitForScreen(4);
        // On the options screen, region 19 toggles sound, first off and then on again.
        Phone.touch(19);
        assertFalse(sounds.enabled);
        assertEquals(Player.CLOSED, music.player.getState());
        // While sound is off, playLooped refuses and returns false.
        assertFalse(sounds.playLooped(3, 1));
        Phone.touch(19);
        assertTrue(sounds.enabled);
        SoundClip again = (SoundClip) sounds.activePlayers.lastElement();
        assertEquals("the music comes back", 3, again.index);
        assertEquals(Player.STARTED, again.player.getState());
    }
}
