/**
 * A Layer whose substring keeps this type and whose matches compares texts; its static
 * wrapAtSpaces decides how Layer.wrap breaks lines.
 */
final class LocalizedString extends Layer {
    static boolean wrapAtSpaces;


    public LocalizedString(String text) {
        super(text);
    }


    public final LocalizedString substring(int begin, int end) {
        return new LocalizedString(asString().substring(begin, end));
    }


    public final boolean matches(Layer other) {
        return asString().equals(other.asString());
    }
}
