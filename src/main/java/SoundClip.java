/*
 * Wraps one MIDP media Player for one entry of the owning SoundManager. The owner creates the
 * player and sets format, then calls start. start brings a WAV, MIDI or MP3 player through realize
 * and prefetch, waiting on each state change. It then applies the loop count, rewinds and starts
 * playback. When the owner has a durations table, start also records an expected end time, and
 * isPlaying uses that time instead of the player's state. stop halts playback and release frees
 * the player.
 */
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class SoundClip
{
    SoundClip(SoundManager owner, int kind, int index, int times)
    {
        this.owner = owner;
        this.kind = kind;
        this.index = index;

        // 0 becomes -1, which the MIDP player treats as an endless loop; 1 or more is a play
        // count.
        loops = times;
        if (loops == 0)
            loops = -1; // -1=Loop, n>=1 = Repeticiones.
    }

    final void setVolume(int level)
    {
        if (player != null)
        {
            try
            {
                // If no volume control exists, the cast or call throws and the level is left
                // unchanged.
                VolumeControl volumeControl = (VolumeControl)player.getControl("VolumeControl");
                volumeControl.setLevel(level);
                Thread.yield();
            }
            catch (Exception e)
            {
            }
        }
    }

    final boolean start()
    {
        int st = 0;

        // ---- Intentar la inicializacion (fetch) segun formato.
        try
        {
            // If the player is null or the call throws, st stays 0. That value matches none of the
            // state cases, so the prefetch step is skipped.
            st = player.getState();
        }
        catch (Exception e)
        {
        }

        // The label lets the inner default case leave the outer switch and skip the prefetch.
        fetch:
        switch (format)
        {

            case FMT_WAV:
            case FMT_MIDI:
            case FMT_MP3:
                switch (st)
                {
                    case STATE_UNREALIZED:
                        try
                        {
                            player.realize();
                            // Busy-waits, yielding the CPU, until the player reports REALIZED.
                            while (player.getState() != STATE_REALIZED)
                                Thread.yield();
                        }
                        catch (Exception e)
                        {
                        }

                        // Volume is applied only after realizing from UNREALIZED. Players that are
                        // already realized keep their current level.
                        setVolume(owner.volume);

                        break;

                    case STATE_REALIZED:
                        break;

                    // A player that is already prefetched or started goes straight to the loop
                    // count and rewind.
                    default: // En otros estados no se hace prefetch.
                        break fetch;
                }

                try
                {
                    player.prefetch();
                    while (player.getState() != STATE_PREFETCHED)
                        Thread.yield();
                }
                catch (Exception e)
                {
                }
                break;

            // Other formats, such as the AMR value 3, rely on start to do any realize or prefetch
            // itself.
            default:
                break;
        }

        try
        {
            player.setLoopCount(loops);
        }
        catch (Exception ee)
        {
        }

        try
        {
            // Rewinding makes a reused player start again from the beginning.
            player.setMediaTime(0);
        }
        catch (Exception e)
        {
        }

        try
        {
            // Arrancar!
            player.start();
            Thread.yield();

            if (owner.durations != null)
            {
                if (loops <= 0)
                {
                    // An endless loop never reaches its end time.
                    endTime = Long.MAX_VALUE;
                }
                else
                {
                    long dur = owner.durations[index];
                    // The first play plus the repeats. Example: dur 2000 and loops 3 give now +
                    // 2000 + 4000 = now + 6000.
                    endTime = GameView.now() + dur + (loops - 1) * dur;
                }
            }

            return true;
        }
        catch (Exception e)
        {
            // A null player also ends here, so a clip that failed to load reports false.
            return false;
        }
    }

    final boolean stop()
    {
        try
        {
            if (player == null)
                return false;

            player.stop();
            Thread.yield();

            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    final void release()
    {
        if (player == null)
            return;

        try
        {
            // deallocate runs before close; each step's failure is ignored on its own so the other
            // still runs.
            player.deallocate(); // Libera parte de los recursos.
            Thread.yield();
        }
        catch (Exception e)
        {
        }

        try
        {
            player.close();
            Thread.yield();
        }
        catch (Exception ee)
        {
        }
    }

    final boolean isPlaying()
    {
        if (owner.durations != null)
        {
            // With durations, playing depends only on the clock. A clip never started has endTime
            // 0 and reports false.
            playing = GameView.now() < endTime;
        }
        else
        {
            playing = false;

            try
            {
                if (player != null && player.getState() == STATE_STARTED)
                    playing = true;
            }
            catch (Exception e)
            {
            }
        }

        return playing;
    }

    static final int FMT_WAV = 0; // Soporte de formato WAV
    static final int FMT_MIDI = 1; // Soporte para formatos Midi
    static final int FMT_MP3 = 2;
    private static final int STATE_PREFETCHED = Player.PREFETCHED;
    private static final int STATE_REALIZED = Player.REALIZED;
    private static final int STATE_STARTED = Player.STARTED;
    private static final int STATE_UNREALIZED = Player.UNREALIZED;

    int index;
    Player player;
    int kind; // TYPE_LOOP|TYPE_ONESHOT
    /**
     * Set by SoundManager.load from the file extension. It is 0 (WAV) until then.
     */
    int format;

    private final SoundManager owner;

    private boolean playing;
    private long endTime;
    private int loops;
}
