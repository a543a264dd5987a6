/*
 * Plays sounds by index, keeping the started clips in activePlayers from oldest to newest. play
 * and playLooped wrap an index in a SoundClip, and schedule handles it. schedule first drops
 * finished clips, then makes room according to priorityMode and the static priorities table. It
 * then loads a player from the file named by SoundRegistry and starts it. Only clips that start
 * are kept. pause, resume and toggle stop everything and later restart the most recent looped
 * clip. While sound is disabled, a looped request is stored as the only list entry, so enabling
 * sound replays it.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

final class SoundManager extends GameBase
{
    /**
     * Example: 150 is stored as 100 and -5 as 0. The clamped level is pushed to every active clip.
     */
    public final void setVolume(int level)
    {
        volume = level;
        if (volume < 0)
            volume = 0;
        else if (volume > 100)
            volume = 100;

        SoundClip clip;
        for (int i = activePlayers.size() - 1; i >= 0; i--)
        {
            clip = (SoundClip)activePlayers.elementAt(i);
            clip.setVolume(volume);
        }
    }

    public final void clear()
    {
        // Players are stopped only when enabled. When disabled, the list holds at most a
        // remembered loop with no running player.
        if (enabled)
            stopAll();

        activePlayers.removeAllElements();
        pendingPlayers.removeAllElements();
    }

    private void stopAll()
    {
        SoundClip clip;
        for (int i = activePlayers.size() - 1; i >= 0; i--)
        {
            clip = (SoundClip)activePlayers.elementAt(i);
            clip.stop();
            clip.release();
        }
    }

    public final void toggle()
    {
        // Stops before flipping, so disabling silences everything. Enabling restarts the last
        // looped clip.
        if (enabled)
            stopAll();

        enabled = !enabled;

        if (enabled)
            restoreLast();
    }

    /**
     * Scans from newest to oldest, keeps the first looped clip found, then stops and empties the
     * list. schedule then reloads a player for that clip and restarts it. One-shot sounds are not
     * restored.
     */
    private void restoreLast()
    {
        SoundClip clip = null;
        SoundClip looped = null;
        boolean isLooped = false;

        // Buscar el ultimo sonido en bucle para restaurarlo.
        for (int i = activePlayers.size() - 1; !isLooped && i >= 0; i--)
        {
            clip = (SoundClip)activePlayers.elementAt(i);
            if (clip.kind == TYPE_LOOP)
            {
                looped = clip; // Recuperar copia del sonido quedo sonando.
                isLooped = true;
            }
        }

        // Detener cualquier reproduccion en curso.
        stopAll();

        // Vaciar activePlayers.
        activePlayers.removeAllElements();

        if (isLooped)
        {
            // Volver a reproducir el sonido en bucle.
            schedule(looped);
        }
    }

    public final void pause()
    {
        // The list is kept while paused, so resume can still find the looped clip.
        if (enabled)
            stopAll();
    }

    public final void resume()
    {
        if (enabled)
            restoreLast();
    }

    public final boolean playLooped(int id, int times)
    {
        // Out-of-range ids are rejected before a clip or player is created.
        if (id >= 0 && id < soundCount)
            return schedule(new SoundClip(this, TYPE_LOOP, id, times));

        return false;
    }

    public final boolean play(int id)
    {
        if (id >= 0 && id < soundCount)
            return schedule(new SoundClip(this, TYPE_ONESHOT, id, 1));

        return false;
    }

    public final void update()
    {
        long t = GameView.now();

        for (int i = pendingPlayers.size() - 1; i >= 0; i--)
        {
            pendingPlayers.elementAt(i);

            if (t >= 0)
            {
                schedule(null);
                pendingPlayers.removeElementAt(i);
            }
        }
    }

    /**
     * Builds clip.player from the file for clip.index and returns false on a bad index or on any
     * failure.
     */
    private boolean load(SoundClip clip)
    {
        InputStream stream = null;
        try
        {
            int index;
            String path;
            if ((index = clip.index) < 0 || index >= soundCount || (path = SoundRegistry.soundPath(soundIds[index])) == null)
                return false;

            // Deducir el formato por la extension del archivo.
            String ext;
            // The extension is the text after the last dot, lower-cased. Example: "/line.wav"
            // gives "wav". An unknown extension leaves format as it was.
            if ((ext = path.toLowerCase().substring(path.lastIndexOf('.') + 1)).compareTo("wav") == 0)
                clip.format = SoundClip.FMT_WAV;
            if (ext.compareTo("mid") == 0 || ext.compareTo("midi") == 0)
                clip.format = SoundClip.FMT_MIDI;
            if (ext.compareTo("mp3") == 0)
                clip.format = SoundClip.FMT_MP3;
            if (ext.compareTo("amr") == 0)
                clip.format = 3;

            // Indexed by format, so format 3 maps to "audio/amr".
            String[] types = { "x-wav", "midi", "mpeg", "amr" };
            String type = new StringBuffer("audio/").append(types[clip.format]).toString();
            stream = ResourceLoader.getStream(path);
            switch (clip.format)
            {
                case SoundClip.FMT_WAV:
                    try
                    {
                        // If the "audio/x-wav" type is rejected, the partly read stream is closed
                        // and reopened, and creation is tried once more with "audio/wav".
                        clip.player = Manager.createPlayer(stream, type);
                    }
                    catch (MediaException e)
                    {
                        stream.close();
                        stream = ResourceLoader.getStream(path);
                        clip.player = Manager.createPlayer(stream, "audio/wav");
                    }
                    break;

                default:
                    clip.player = Manager.createPlayer(stream, type);
                    break;
            }

            return true;
        }
        catch (Exception e)
        {
            // If the stream was never opened, close throws here, and that is swallowed too.
            try
            {
                stream.close();
            }
            catch (Exception ee)
            {
            }
            return false;
        }
    }

    /**
     * Returns true only if item started and was added. When disabled, a looped item replaces the
     * list as a reminder and false is returned.
     */
    private boolean schedule(SoundClip item)
    {
        int i = 0;
        SoundClip clip = null;
        if (enabled)
        {
            // Finished clips are removed first, so only clips still sounding count against the
            // limits below.
            int c = prune();

            // clip is the newest survivor; the non-priority branch uses it.
            if (c > 0)
                clip = (SoundClip)activePlayers.lastElement();

            if (priorityMode)
            {
                SoundClip previous;
                // Restarting a loop that is already active frees its old player first, so the same
                // loop never plays twice.
                if (item.kind == TYPE_LOOP && (previous = findPlayer(item.index)) != null)
                    release(previous);

                if (priorities == null)
                {
                    // Without a priority table, one-shot clips are freed oldest first while four
                    // or more clips are active. i is stepped back after each removal because later
                    // entries shift down. Looped clips are never freed here.
                    for (i = 0; i < activePlayers.size() && activePlayers.size() >= MAX_SIMULTANEOUS; i++)
                    {
                        clip = (SoundClip)activePlayers.elementAt(i);
                        if (clip.kind == TYPE_ONESHOT)
                        {
                            if (release(clip))
                                i--;
                        }
                    }
                }
                else
                {
                    // Each pass frees the one-shot clip whose priority value is highest and not
                    // below the new sound's. On ties the older clip wins because the scan runs
                    // downward. Example: new value 2 and one-shot values 1, 3, 3 at indexes 0, 1,
                    // 2 free index 1. maxPriority carries over between passes.
                    int victim = -1;
                    int maxPriority = priorities[item.index];
                    while (activePlayers.size() >= MAX_SIMULTANEOUS)
                    {
                        victim = -1;

                        for (i = activePlayers.size() - 1; i >= 0; i--)
                        {
                            clip = (SoundClip)activePlayers.elementAt(i);
                            if (priorities[clip.index] >= maxPriority && clip.kind == TYPE_ONESHOT)
                            {
                                maxPriority = priorities[clip.index];
                                victim = i; // Queda asi la prioridad mas alta.
                            }
                        }

                        // With no clip to free, the new sound is dropped and not loaded.
                        if (victim == -1) // No hay candidato -> salir.
                            return false;
                        else
                        {
                            release((SoundClip)activePlayers.elementAt(victim));
                        }
                    }
                }
            }
            else
            {
                // Without priority mode, the newest clip is replaced. If that clip has a lower
                // priority value than the new sound and still plays after pruning, the new sound
                // is dropped.
                if (clip != null)
                {
                    if (priorities != null && priorities[clip.index] < priorities[item.index])
                    {
                        i = clip.index;
                        prune();
                        if (findPlayer(i) != null)
                            return false;
                    }

                    release(clip);
                }
            }

            // The load result is not checked. A new clip that fails to load keeps a null player,
            // start returns false, and the clip is not added.
            load(item);

            if (item.start())
            {
                activePlayers.addElement(item);
                return true;
            }
        }
        else if (item.kind == TYPE_LOOP)
        { // Resume.
            // Only looped requests are remembered while disabled; one-shot requests fall through
            // and return false.
            activePlayers.removeAllElements();
            activePlayers.addElement(item); // Para recordar la musica.
        }

        return false;
    }

    private boolean release(SoundClip clip)
    {
        // A clip with a null player is left in the list, and false is returned.
        if (!enabled || clip.player == null)
            return false;

        clip.stop();
        clip.release();

        activePlayers.removeElement(clip);

        return true;
    }

    private SoundClip findPlayer(int soundId)
    {
        SoundClip clip;
        for (int i = activePlayers.size() - 1; i >= 0; i--)
        {
            clip = (SoundClip)activePlayers.elementAt(i);
            if (clip.index == soundId)
                return clip;
        }

        return null;
    }

    /**
     * Removes null entries and entries no longer playing, stopping and freeing each one. Returns
     * the number of clips still playing.
     */
    private int prune()
    {
        SoundClip clip;

        for (int i = activePlayers.size() - 1; i >= 0; i--)
        {
            clip = (SoundClip)activePlayers.elementAt(i);
            if (clip != null)
            {
                // Los que siguen sonando se conservan.
                if (clip.isPlaying())
                    continue;

                clip.stop();
                clip.release();
            }

            activePlayers.removeElementAt(i);
        }

        return activePlayers.size();
    }

    Vector activePlayers = new Vector();
    Vector pendingPlayers = new Vector();
    int soundCount;
    /**
     * setVolume clamps to 0..100; the initial level is 60.
     */
    public int volume = 60;
    public boolean enabled;
    int[] soundIds;
    public boolean priorityMode = false;
    /**
     * Indexed by sound index; null means no priorities are used.
     */
    static int[] priorities;
    /**
     * Per-index lengths in the units of GameView.now(). When this is set, SoundClip decides
     * playing from the clock.
     */
    static long[] durations;

    static final int TYPE_ONESHOT = 0; // Sonido de una sola vez.
    static final int TYPE_LOOP = 1; // Musica con repeticiones.
    /**
     * Applied only when priorityMode is on.
     */
    private static final int MAX_SIMULTANEOUS = 4; // Sonidos simultaneos con prioridad.
}
