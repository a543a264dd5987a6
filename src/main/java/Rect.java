/**
 * A mutable rectangle stored as four edges; its users take right - left and bottom - top as its
 * size.
 */
final class Rect {
    int left;
    int top;
    int right;
    int bottom;


    public Rect() {
    }


    public Rect(int left, int top, int right, int bottom) {
        set(left, top, right, bottom);
    }


    public final void set(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
