/*
 * Holds an unchangeable String, and every editing method returns a new Layer. wrap measures ever
 * longer prefixes with the style's stringWidth, remembers the last place it may break (a space,
 * the end of the text, or any character when LocalizedString.wrapAtSpaces is false) and cuts there
 * once the next prefix is too wide.
 */
import java.util.Vector;

class Layer {
    private String text;


    public Layer(String text) {
        this.text = text;
    }


    public final String asString() {
        return text;
    }


    public final int length() {
        return text.length();
    }


    public Layer substring(int begin, int end) {
        return new Layer(text.substring(begin, end));
    }


    public final Layer append(Layer tail) {
        return new Layer(text + tail.text);
    }


    public final Layer replace(char mark, String value) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == mark) {
                result.append(value);
            } else {
                result.append(text.charAt(i));
            }
        }
        return new Layer(result.toString());
    }


    // breaks the text into lines no wider than maxWidth, at spaces unless the language has none
    public final Layer[] wrap(int maxWidth, CarouselStyle style) {
        Vector lines = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = start;
            int i = start;
            while (++i <= text.length() && style.stringWidth(new Layer(text.substring(start, i))) <= maxWidth) {
                if (i == text.length() || text.charAt(i) == ' ' || !LocalizedString.wrapAtSpaces) {
                    end = i;
                }
            }
            // A word wider than maxWidth is cut after the last character that fits, and at least
            // one character is always taken so the loop advances.
            if (end == start) {
                end = Math.max(i - 1, start + 1);
            }
            lines.addElement(new Layer(text.substring(start, end)));
            // The spaces at the break are skipped, so no line begins with one.
            for (start = end; start < text.length() && text.charAt(start) == ' '; start++) {
            }
        }
        Layer[] result = new Layer[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
