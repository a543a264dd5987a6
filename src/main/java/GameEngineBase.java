/*
 * Provides the screens' shared state and helpers: changing screen state, building carousel panels
 * and dialogs, drawing the tiled frame behind menus, and keeping a list of widgets that are
 * updated, pruned and painted each frame. requestState only records the target and flags
 * pendingSwitch, and enterRequestedState applies it later through changeState. While that switch
 * waits, clearForRepaint does not redraw the backdrop. Input regions are rebuilt by clearing
 * events, adding ids with rectangles, then allocating, in that order. showMessage and drawMessage
 * work as a pair on the instance's wrapped lines.
 */
import java.util.Vector;

abstract class GameEngineBase extends CarouselConfig {
    int dialogMode = 0;
    static boolean musicOn;
    static boolean pauseMenuOpen;
    static int coinCount;
    static int playItem;
    static int upsellItem;
    static int scoresItem;
    static int optionsItem;
    static int helpItem;
    static int exitItem;
    /**
     * Idle then pressed sprite ids, matching the 0 or 1 index CarouselItem picks.
     */
    static final int[] buttonFrames = new int[]{13, 14};
    static final int[] choiceFrames = new int[]{15, 16};
    /**
     * Widgets are updated and painted in insertion order; pruneWidgets removes any that become
     * invisible.
     */
    static Vector widgets = new Vector();
    /**
     * Record of the most recent drawFrame call.
     */
    static int frameTop;
    static int frameCellHeight;
    static int frameRows;
    public static CarouselStyle[] textStyles;
    private static int[] screenRegionIds = new int[]{3};
    public static Rect[] screenRegions;
    static int[] controlIds;
    static Rect[] controlRects;
    public static final int[][] playControlIds = new int[][]{{8, 4, 5, 3, 7}};
    public static Rect[][] playControlRects;
    static int[] controlStates;
    static ScoreTable pendingSwitch;
    public static Board gameBoard;
    private Layer[] messageLines;
    private boolean acceptShown;
    private boolean backShown;
    private static int[] footerIndices = new int[]{8, 9};
    static Rect[] footerRects;

    public static void requestState(int state) {
        // Pushing the timeout to Integer.MAX_VALUE stops screens that compare elapsedTick with it,
        // such as HighScoreScreen and TitleScreen, from requesting a second state before the
        // switch happens.
        timeoutTick = Integer.MAX_VALUE;
        nextState = state;
        pendingSwitch.request();
    }


    public static void enterRequestedState() {
        changeState(nextState);
    }


    public static void changeState(int state) {
        screens.clearState();
        screens.setState(state);
    }


    protected static CarouselLayout createPanel(int layoutId, int height, GameListener listener) {
        // Centres the panel: a screen height of 640 and a height of 400 give a top of 120 and a
        // bottom of 520.
        int top = graphics.height - height >> 1;
        return createPanelAt(layoutId, top, graphics.height - top, listener);
    }


    protected static CarouselLayout createPanelAt(int layoutId, int top, int bottom, GameListener listener) {
        return new CarouselLayout(layoutId, graphics.centerX, top, bottom, textStyles[3], new int[]{17, 18, 17, 18}, new int[]{7, 7, 5, 5}, graphics.scaleY(20), listener);
    }


    protected static void showDialog(Layer text, Layer title, int top, int bottom, GameListener listener) {
        int mid = top + bottom >> 1;
        int span = bottom - top;
        int cell = graphics.spriteHeight(11);
        // round the block height up to whole grid cells
        int blockHeight = ((span - 1) / cell + 1) * cell;
        int blockTop;
        // The block is recentred on the original midpoint, so rounding grows it equally above and
        // below.
        int blockBottom = (blockTop = mid - (blockHeight >> 1)) + blockHeight;
        platform.clearEvents();
        int titleHeight = graphics.spriteHeight(13);
        CarouselLayout carousel;
        (carousel = createPanelAt(5, blockBottom - graphics.scaleY(50) - titleHeight, blockBottom - graphics.scaleY(50), listener)).addItem(new CarouselItem(title, buttonFrames));
        carousel.layout(0);
        Rect list = new Rect(graphics.scaleX(80), blockTop + graphics.scaleY(50), graphics.scaleX(400), blockBottom - graphics.scaleY(80) - titleHeight);
        PagedListView textView = new PagedListView(text, textStyles[3], textStyles[3], list, new int[]{17, 18, 17, 18}, new int[]{2, 2, 0, 0}, graphics.scaleY(20), listener);
        platform.allocateRegions();
        // The frame is drawn only when layer 46 can be selected; the widgets are added either way.
        if (graphics.selectLayer(46)) {
            drawFrameAt(blockTop, blockBottom - blockTop);
        }
        addWidget(carousel);
        addWidget(textView);
        // repaintAll must be set first, or clearForRepaint would not redraw the backdrop under the
        // new widgets.
        repaintAll = true;
        clearForRepaint();
    }


    protected static void addWidget(BaseScreen widget) {
        widgets.addElement(widget);
        platform.resetInput();
    }


    protected static void drawCenteredFrame(int extent) {
        int cell = graphics.spriteHeight(11);
        // An extent of 300 with 64-pixel cells gives 5 rows, 320 pixels, whose top is (height -
        // 320) / 2.
        int count = (extent - 1) / cell + 1;
        drawFrame(graphics.height - count * cell >> 1, cell, count);
    }


    protected static void drawFrameAt(int top, int span) {
        int cell = graphics.spriteHeight(11);
        drawFrame(top, cell, (span - 1) / cell + 1);
    }


    /**
     * count includes both caps, so the top and bottom caps are drawn even when count is 1 or less,
     * with no middle rows.
     */
    static void drawFrame(int top, int cellSize, int count) {
        graphics.resetClip();
        frameTop = top;
        frameCellHeight = cellSize;
        frameRows = count;
        // top cap, middle rows, then the bottom cap
        graphics.drawSprite(11, graphics.centerX, top, 24);
        graphics.drawSprite(11, graphics.centerX, top, 20, 2);
        int y = top + cellSize;
        int row = 0;
        while (row < count - 2) {
            graphics.drawSprite(12, graphics.centerX, y, 24);
            graphics.drawSprite(12, graphics.centerX, y, 20, 2);
            row++;
            y += cellSize;
        }
        graphics.drawSprite(11, graphics.centerX, y, 24, 1);
        graphics.drawSprite(11, graphics.centerX, y, 20, 3);
    }


    protected static void pruneWidgets() {
        for (int idx = 0; idx < widgets.size(); idx++) {
            BaseScreen widget;
            (widget = (BaseScreen) widgets.elementAt(idx)).update();
            if (!widget.visible) {
                widgets.removeElement(widget);
                // Step back so the element that moved into this index is not skipped.
                idx--;
            }
        }
    }


    public static void useScreenRegion() {
        platform.clearEvents();
        platform.addRegions(screenRegionIds, screenRegions);
        platform.allocateRegions();
    }


    protected static void useControlRegions() {
        platform.clearEvents();
        platform.addRegions(controlIds, controlRects);
        platform.allocateRegions();
    }


    public static void clearForRepaint() {
        // The backdrop is repainted only on a full repaint and never while a state switch waits.
        if (!pendingSwitch.requested && repaintAll) {
            graphics.drawToScreen();
            graphics.paintBackdrop();
        }
    }


    public static void useSplashBackdrop() {
        if (graphics.selectLayer(46)) {
            graphics.loadSprite(9, 2130706464);
            graphics.resetClip();
            graphics.drawSprite(9, 0, 0);
            graphics.unloadSprite(9);
            graphics.currentBackdrop = 46;
            repaintAll = true;
        }
    }


    protected static void drawWidgets() {
        for (int idx = 0; idx < widgets.size(); idx++) {
            BaseScreen widget = (BaseScreen) widgets.elementAt(idx);
            // On a full repaint each widget is first marked dirty, so its paint redraws all of it.
            if (repaintAll) {
                widget.repaint();
            }
            widget.paint();
        }
    }


    public final void showMessage(Layer text) {
        acceptShown = true;
        backShown = true;
        // Lines are wrapped to scaleX(340) in the current style, and the footer regions replace
        // any other input regions.
        messageLines = text.wrap(graphics.scaleX(340), graphics.style);
        platform.clearEvents();
        platform.addRegions(footerIndices, footerRects);
        platform.allocateRegions();
    }


    protected final void drawMessage() {
        graphics.drawToScreen();
        graphics.resetClip();
        // In state index 6 a solid fill replaces the backdrop image.
        if (screens.stateIndex == 6) {
            graphics.setColor(-10616785);
            graphics.fillRect(0, 0, graphics.width, graphics.height);
        } else if (graphics.imageSlots[46] != null) {
            graphics.drawSprite(46, 0, 0);
        }
        graphics.setStyle(textStyles[3]);
        // Frame height is the text height plus a scaled 80 of padding: 4 lines of 20 plus 80 give
        // 160.
        drawCenteredFrame(this.messageLines.length * graphics.style.height + graphics.scaleY(80));
        graphics.drawLayers(messageLines, graphics.centerX, graphics.centerY, 3, 0, messageLines.length);
        if (acceptShown) {
            graphics.drawSprite(19, 0, graphics.height, 36);
        }
        if (backShown) {
            graphics.drawSprite(20, graphics.width, graphics.height, 40);
        }
    }
}
