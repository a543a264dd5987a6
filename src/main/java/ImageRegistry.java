/*
 * Maps integer image ids to file names and builds a resource path for an id. populate must run
 * before imagePath, which reads the table without a guard. Names starting with "_" are
 * language-dependent, so imagePath puts them in a folder named after the current language. Every
 * other name sits directly under the root.
 */
import java.util.Hashtable;

public final class ImageRegistry
{
    /**
     * Filled once by populate; keys are Integer ids and values are file names without a leading
     * slash.
     */
    private static Hashtable images = new Hashtable();

    public static void populate()
    {
        images.put(new Integer(2130706432), "fichas.png");
        images.put(new Integer(2130706448), "logo1.png");
        images.put(new Integer(2130706464), "splash.jpg");
        images.put(new Integer(2130706480), "s4.png");
        images.put(new Integer(2130706544), "win.png");
        images.put(new Integer(2130706560), "boton.png");
        images.put(new Integer(2130706592), "boton_right.png");
        images.put(new Integer(2130706656), "right.png");
        images.put(new Integer(2130706660), "accept.png");
        images.put(new Integer(2130706664), "back.png");
        images.put(new Integer(2130706672), "left_on.png");
        images.put(new Integer(2130706688), "right_on.png");
        images.put(new Integer(2130706704), "down_on.png");
        images.put(new Integer(2130706720), "rotation_on.png");
        images.put(new Integer(2130706736), "_gameover.png");
        images.put(new Integer(2130706752), "bloque.jpg");
        images.put(new Integer(2130706768), "barra.png");
        images.put(new Integer(2130706773), "font.png");
        images.put(new Integer(2130706784), "_fondo.jpg");
        images.put(new Integer(2130706800), "fondo2.jpg");
        images.put(new Integer(2130706816), "fondo3.jpg");
        images.put(new Integer(2130706832), "fondo4.jpg");
        images.put(new Integer(2130706848), "fondo5.jpg");
        images.put(new Integer(2130706864), "fondo6.jpg");
        images.put(new Integer(2130706880), "bonus.jpg");
    }

    /**
     * Precondition: populate has run and key is one of the registered ids. Example: for
     * "_gameover.png" with a language string "xx" the result is "/xx/_gameover.png", while
     * "splash.jpg" becomes "/splash.jpg".
     */
    public static String imagePath(int key)
    {
        String path = (String)images.get(new Integer(key));
        // Los nombres con "_" dependen del idioma.
        if (path.startsWith("_"))
            path = GameView.currentLang.asString() + "/" + path;
        // The leading '/' makes the path absolute for resource loading from the application's
        // root.
        return new StringBuffer().append('/').append(path).toString();
    }
}
