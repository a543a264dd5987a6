/**
 * Shows wrapped text inside a rectangle one page at a time. When more than one page is needed, it
 * adds previous and next arrow buttons and a page label. The constructor wraps the text, counts
 * rows per page and pages, shrinks and centres the text area, and registers the arrow regions; it
 * edits the caller's Rect in place. update reads the platform's left and right button states to
 * turn pages, wrapping at both ends, and to show arrows pressed or released, setting dirty flags.
 * paint redraws only the flagged parts, then clears pending. repaint flags everything for a full
 * redraw.
 */
final class PagedListView extends BaseScreen {
    private boolean pageDirty;
    private boolean nextDirty;
    private boolean prevDirty;
    private boolean prevPressed;
    private boolean nextPressed;
    private int[] arrowFrames;
    private int[] arrowTransforms;
    private int arrowGap;
    private Rect[] arrowRects;
    private CarouselStyle textStyle;
    private CarouselStyle pageStyle;
    private int alignment;
    private int contentWidth;
    private int usedHeight;
    private int pageCount;
    private int currentPage;
    private int rowsPerPage;
    private Layer[] textLines;
    private GameListener listener;
    private boolean eraseFirst = true;
    private Rect bounds;


    public PagedListView(Layer text, CarouselStyle textStyle, CarouselStyle pageStyle, Rect bounds, int[] arrowFrames, int[] arrowTransforms, int arrowGap, GameListener listener) {
        super(7);
        this.bounds = bounds;
        this.textStyle = textStyle;
        this.alignment = 17;
        this.pageStyle = pageStyle;
        this.arrowFrames = arrowFrames;
        this.arrowTransforms = arrowTransforms;
        this.arrowGap = arrowGap;
        this.listener = listener;
        this.contentWidth = this.bounds.right - this.bounds.left;
        int i = this.bounds.bottom - this.bounds.top;
        this.textLines = text.wrap(this.contentWidth, this.textStyle);
        this.rowsPerPage = i / this.textStyle.height;
        // 25 lines at 6 rows per page give 24 / 6 + 1 = 5 pages; empty text gives -1 / 6 + 1 = 1.
        this.pageCount = (this.textLines.length - 1) / this.rowsPerPage + 1;
        // more than one page: reserve room for the arrow buttons and recount
        if (this.pageCount > 1) {
            // The arrow row takes height from the text area, so the recount can only keep or raise
            // pageCount.
            this.bounds.bottom -= graphics.spriteHeight(this.arrowFrames[0]);
            i = this.bounds.bottom - this.bounds.top;
            this.rowsPerPage = i / this.textStyle.height;
            this.pageCount =
                    (this.textLines.length - 1) / this.rowsPerPage + 1;
        }
        this.usedHeight = this.rowsPerPage * this.textStyle.height;
        // Space left below a whole number of rows is split above and below: a 130-pixel area with
        // 20-pixel rows keeps 6 rows (120) and a margin of 5 on each side.
        int margin = i - this.usedHeight >> 1;
        this.bounds.top += margin;
        this.bounds.bottom -= margin;
        if (this.textStyle.paint != null) {
            this.textStyle.paint.apply(this.bounds);
        }
        if (this.pageCount > 1) {
            int arrowW = graphics.spriteWidth(this.arrowFrames[0]);
            int arrowH = graphics.spriteHeight(this.arrowFrames[0]);
            this.arrowRects = new Rect[2];
            int[] is = new int[2];
            // Both arrows share one row arrowGap below the text area, the previous arrow at the
            // left edge and the next arrow at the right, registered as ids 4 and 5.
            this.arrowRects[0] = new Rect(this.bounds.left, this.bounds.bottom + this.arrowGap, this.bounds.left + arrowW, this.bounds.bottom + this.arrowGap + arrowH);
            is[0] = 4;
            this.arrowRects[1] = new Rect(this.bounds.right - arrowW, this.arrowRects[0].top, this.bounds.right, this.arrowRects[0].bottom);
            is[1] = 5;
            platform.addRegions(is, this.arrowRects);
        }
        this.currentPage = 0;
        this.repaint();
    }


    public final void repaint() {
        this.pageDirty = true;
        this.pending = true;
        if (this.pageCount > 1) {
            this.prevDirty = true;
            this.nextDirty = true;
        }
    }


    public final void update() {
        if (this.visible && this.pageCount > 1) {
            // A value of 1 turns the page and shows the arrow pressed, and 2 shows it released;
            // left is checked first, so one update handles at most one button.
            if (platform.leftBits == 1) {
                // Adding pageCount before the modulo keeps the result non-negative: page 0 of 5
                // goes to (0 + 5 - 1) % 5 = 4.
                this.currentPage = (this.currentPage + this.pageCount - 1) % this.pageCount;
                this.prevPressed = true;
                this.prevDirty = true;
                this.pageDirty = true;
                this.pending = true;
                if (this.listener != null) {
                    return;
                }
            } else if (platform.leftBits == 2) {
                this.prevPressed = false;
                this.prevDirty = true;
                this.pending = true;
            } else if (platform.rightBits == 1) {
                this.currentPage = (this.currentPage + 1) % this.pageCount;
                this.nextPressed = true;
                this.nextDirty = true;
                this.pageDirty = true;
                this.pending = true;
                if (this.listener != null) {
                    return;
                }
            } else if (platform.rightBits == 2) {
                this.nextPressed = false;
                this.nextDirty = true;
                this.pending = true;
            }
        }
    }


    public final void paint() {
        if (this.visible && this.pending) {
            if (this.pageDirty) {
                graphics.setStyle(this.textStyle);
                if (this.eraseFirst) {
                    graphics.eraseRect(this.bounds);
                }
                int alignX = this.bounds.left;
                switch (this.alignment) {
                    // Alignment 17 uses the middle of bounds as x, 24 the right edge, and any
                    // other value the left edge.
                    case 17 -> alignX = this.bounds.left + this.bounds.right >> 1;
                    case 24 -> alignX = this.bounds.right;
                    default -> {
                    }
                }
                int from;
                int to;
                // The last page may be short: with 25 lines and 6 rows, page 4 has from 24 and to
                // 30, capped to end 25, so one line is drawn.
                int end = (to = (from = this.currentPage * this.rowsPerPage) + this.rowsPerPage) > this.textLines.length ? this.textLines.length : to;
                graphics.drawLayers(this.textLines, alignX, this.bounds.top, this.alignment, from, end);
                if (this.pageCount > 1) {
                    graphics.setStyle(this.pageStyle);
                    Layer pageLabel = new Layer(new StringBuffer().append(this.currentPage + 1).append("/").append(this.pageCount).toString());
                    if (this.eraseFirst) {
                        // Only the strip between the two arrows is cleared before the label is
                        // redrawn.
                        graphics.eraseRect(this.arrowRects[0].right + 1, this.arrowRects[0].top, this.arrowRects[1].left - 1, this.arrowRects[0].bottom);
                    }
                    graphics.drawLayer(pageLabel, this.arrowRects[0].left + this.arrowRects[1].right >> 1, this.arrowRects[0].top + this.arrowRects[0].bottom >> 1, 3);
                }
                this.pageDirty = false;
            }
            if (this.prevDirty) {
                // The previous arrow uses frame and transform entries 0 and 1, chosen by
                // prevPressed; the next arrow uses 2 and 3.
                int idx = 0;
                if (this.prevPressed) {
                    idx++;
                }
                graphics.drawSprite(this.arrowFrames[idx], this.arrowRects[0].left, this.arrowRects[0].top, 20, this.arrowTransforms[idx]);
                this.prevDirty = false;
            }
            if (this.nextDirty) {
                int idx = 2;
                if (this.nextPressed) {
                    idx++;
                }
                graphics.drawSprite(this.arrowFrames[idx], this.arrowRects[1].left, this.arrowRects[1].top, 20, this.arrowTransforms[idx]);
                this.nextDirty = false;
            }
            this.pending = false;
        }
    }
}
