/*
 * Opens classpath resources as streams; a missing resource yields null.
 */
import java.io.InputStream;

final class ResourceLoader {
    public static InputStream getStream(String path) {
        return ResourceLoader.class.getResourceAsStream(path);
    }
}
