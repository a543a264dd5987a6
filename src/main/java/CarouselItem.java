/**
 * Holds one selectable entry of a CarouselLayout: one or more text layers, with offset choosing
 * the layer shown, plus the sprite ids for its background when idle and when pressed. Nothing is
 * redrawn until touch or activate sets pending on the item and on its owner. The next draw call
 * then paints the item once and clears pending. With twoCells set, the background is two sprites
 * placed in two rectangles, each choosing frame 0 or 1 from leftTouched or rightTouched. Otherwise
 * both halves follow touched and sit side by side in the first rectangle.
 */
final class CarouselItem extends GameBase {
    CarouselLayout owner;
    int firstId;
    Layer[] frames;
    int[] frameIds;
    int frameCount;
    /**
     * Index into frames of the layer drawn; the multi-choice constructor sets it to the starting
     * choice.
     */
    int offset = 0;
    boolean twoCells;
    boolean wraps;
    private boolean pending;
    boolean touched;
    boolean leftTouched;
    boolean rightTouched;
    int buttonWidth;
    int buttonHeight;
    CarouselStyle paint;


    public CarouselItem(Layer layer, int[] frameIds) {
        frames = new Layer[]{layer};
        frameCount = 1;
        this.frameIds = frameIds;
    }


    public CarouselItem(Layer layer, int[] frameIds, CarouselStyle paint) {
        frames = new Layer[]{layer};
        frameCount = 1;
        this.frameIds = frameIds;
        this.paint = paint;
    }


    /**
     * Multi-choice form: frameCount follows the array length, and twoCells is always set so draw
     * uses both rectangles.
     */
    public CarouselItem(Layer[] frames, int[] frameIds, boolean wraps, int offset) {
        this.frames = frames;
        this.frameCount = this.frames.length;
        this.frameIds = frameIds;
        this.twoCells = true;
        this.wraps = wraps;
        this.offset = offset;
    }


    public final void draw(Rect cell, Rect cell2) {
        if (pending) {
            if (twoCells) {
                int idx = 0;
                int idx2 = 0;
                if (leftTouched) {
                    idx++;
                }
                if (rightTouched) {
                    idx2++;
                }
                graphics.drawSprite(frameIds[idx], cell.left, cell.top, 20, 2);
                graphics.drawSprite(frameIds[idx2], cell2.left, cell2.top, 20, 0);
            } else {
                int idx = 0;
                if (touched) {
                    idx++;
                }
                graphics.drawSprite(frameIds[idx], cell.left, cell.top, 20, 2);
                graphics.drawSprite(frameIds[idx], cell.left + (buttonWidth >> 1), cell.top, 20, 0);
            }
            // label is centred over both cells when a second cell is given
            int cx;
            int cy;
            if (cell2 != null) {
                // The label is centred between the first cell's left and the second cell's right:
                // cell.left 10 and cell2.right 110 give cx 60.
                cx = cell2.right + cell.left >> 1;
                cy = cell2.bottom + cell.top >> 1;
            } else {
                cx = cell.right + cell.left >> 1;
                cy = cell.bottom + cell.top >> 1;
            }
            graphics.setStyle(paint);
            graphics.drawLayer(frames[offset], cx, cy, 3);
            pending = false;
        }
    }


    public final void touch() {
        activate();
        touched = true;
    }


    /**
     * No constructor assigns owner, so it must be set before this is called.
     */
    public final void activate() {
        pending = true;
        owner.pending = true;
    }


    public final int getId() {
        // A multi-choice item reports a different id for each choice; with firstId 4 and offset 2
        // the id is 6.
        return firstId + offset;
    }
}
