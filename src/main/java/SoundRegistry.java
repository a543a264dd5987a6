/*
 * Maps integer sound ids to file names and builds each resource path, the same way ImageRegistry
 * does for images. SoundManager passes the path's extension to its format detection. populate must
 * run before soundPath. A name starting with "_" is placed under a folder named after the current
 * language.
 */
import java.util.Hashtable;

public final class SoundRegistry
{
    public static Hashtable sounds = new Hashtable();

    public static void populate()
    {
        sounds.put(new Integer(2130706432), "joyco.mid");
        sounds.put(new Integer(2130706437), "splash.mid");
        sounds.put(new Integer(2130706448), "fase.mid");
        sounds.put(new Integer(2130706464), "bonus.mid");
        sounds.put(new Integer(2130706480), "gameover.mid");
        sounds.put(new Integer(2130706496), "line.wav");
        sounds.put(new Integer(2130706512), "cube.wav");
        sounds.put(new Integer(2130706544), "put.wav");
        sounds.put(new Integer(2130706549), "clearboard.wav");
        sounds.put(new Integer(2130706576), "sline.wav");
        sounds.put(new Integer(2130706528), "chose.wav");
    }

    /**
     * Precondition: key is registered by populate. Example: "line.wav" becomes "/line.wav".
     */
    public static String soundPath(int key)
    {
        String path = (String)sounds.get(new Integer(key));
        // Los nombres con "_" dependen del idioma.
        if (path.startsWith("_"))
            path = GameView.currentLang.asString() + "/" + path;
        return new StringBuffer().append('/').append(path).toString();
    }
}
