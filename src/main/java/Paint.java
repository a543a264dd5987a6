final class Paint {
    int color;
    int outlineColor;
    int outlineWidth;


    public Paint(int color, int outlineColor, int outlineWidth) {
        this.color = color;
        this.outlineColor = outlineColor;
        this.outlineWidth = outlineWidth;
    }


    // keeps the outline of the text inside the area
    public final void apply(Rect area) {
        area.left += outlineWidth;
        area.right -= outlineWidth;
    }
}
