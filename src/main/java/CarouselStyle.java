/*
 * Pairs a line height and Paint with the largest bold proportional font no taller than that
 * height, keeping the small size if none fits; stringWidth adds the outline on both sides.
 */
import javax.microedition.lcdui.Font;

final class CarouselStyle {
    int height;
    Paint paint;
    Font font;


    public CarouselStyle(int height, Paint paint) {
        this.height = height;
        this.paint = paint;
        // the largest phone font that fits the line height
        int[] sizes = new int[]{Font.SIZE_LARGE, Font.SIZE_MEDIUM, Font.SIZE_SMALL};
        for (int i = 0; i < sizes.length; i++) {
            font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, sizes[i]);
            if (font.getHeight() <= height) {
                break;
            }
        }
    }


    public final int stringWidth(Layer text) {
        return font.stringWidth(text.asString()) + 2 * paint.outlineWidth;
    }
}
