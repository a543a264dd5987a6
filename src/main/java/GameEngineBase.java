import java.util.Vector;

abstract class GameEngineBase extends CarouselConfig {
    int widgetCount = 0;
    static boolean musicOn;
    static boolean sfxOn;
    static int coinCount;
    static int lifeCount;
    static int stageIndex;
    static int timerTicks;
    static int bonusPoints;
    static int combo;
    static int maxCombo;
    static final int[] rowColors = new int[]{13, 14};
    static final int[] altRowColors = new int[]{15, 16};
    static Vector widgets = new Vector();
    static int cursorX;
    static int cursorWidth;
    static int cursorRows;
    public static CarouselStyle[] buttonSprites;
    private static int[] backdropIndices = new int[]{3};
    public static Rect[] backdropRects;
    static int[] bannerIndices;
    static Rect[] bannerRects;
    public static final int[][] gridColors = new int[][]{{8, 4, 5, 3, 7}};
    public static Rect[][] gridRects;
    static int[] gridIndices;
    static ScoreTable pendingSwitch;
    public static Board renderer;
    private Layer[] labels;
    private boolean labelVisible;
    private boolean hasLabels;
    private static int[] footerIndices = new int[]{8, 9};
    static Rect[] footerRects;

    static {
        (new int[1])[0] = 8;
        (new int[1])[0] = 9;
    }


    public static void requestState(int state) {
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


    protected static CarouselLayout createPanel(int layoutId, int height, GameListener lp) {
        int top = graphics.height - height >> 1;
        return createPanelAt(layoutId, top, graphics.height - top, lp);
    }


    protected static CarouselLayout createPanelAt(int layoutId, int top, int bottom, GameListener lp) {
        return new CarouselLayout(layoutId, graphics.centerX, top, bottom, buttonSprites[3], new int[]{17, 18, 17, 18}, new int[]{7, 7, 5, 5}, graphics.scaleY(20), lp);
    }


    protected static void showDialog(Layer text, Layer title, int top, int bottom, Object o) {
        int mid = top + bottom >> 1;
        int span = bottom - top;
        int cell = graphics.spriteHeight(11);
        // round the block height up to whole grid cells
        int blockHeight = ((span - 1) / cell + 1) * cell;
        int blockTop;
        int blockBottom = (blockTop = mid - (blockHeight >> 1)) + blockHeight;
        platform.clearEvents();
        int titleHeight = graphics.spriteHeight(13);
        CarouselLayout lz;
        (lz = createPanelAt(5, blockBottom - graphics.scaleY(50) - titleHeight, blockBottom - graphics.scaleY(50), (GameListener) o)).addItem(new CarouselItem(title, rowColors));
        lz.layout(0);
        Rect list = new Rect(graphics.scaleX(80), blockTop + graphics.scaleY(50), graphics.scaleX(400), blockBottom - graphics.scaleY(80) - titleHeight);
        GameListener lp = (GameListener) o;
        PagedListView laj = new PagedListView(text, buttonSprites[3], buttonSprites[3], list, new int[]{17, 18, 17, 18}, new int[]{2, 2, 0, 0}, graphics.scaleY(20), lp);
        platform.allocateRegions();
        if (graphics.selectLayer(46)) {
            drawGridCols(blockTop, blockBottom - blockTop);
        }
        addWidget(lz);
        addWidget(laj);
        repaintAll = true;
        saveIfDirty();
    }


    protected static void addWidget(BaseScreen lw) {
        widgets.addElement(lw);
        platform.resetInput();
    }


    protected static void centerRows(int extent) {
        int cell = graphics.spriteHeight(11);
        int count = (extent - 1) / cell + 1;
        drawGrid(graphics.height - count * cell >> 1, cell, count);
    }


    protected static void drawGridCols(int top, int span) {
        int cell = graphics.spriteHeight(11);
        drawGrid(top, cell, (span - 1) / cell + 1);
    }


    static void drawGrid(int top, int cellSize, int count) {
        graphics.resetClip();
        cursorX = top;
        cursorWidth = cellSize;
        cursorRows = count;
        int width = cursorWidth;
        int rows = cursorRows;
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
            BaseScreen lw;
            (lw = (BaseScreen) widgets.elementAt(idx)).update();
            if (!lw.visible) {
                widgets.removeElement(lw);
                idx--;
            }
        }
    }


    public static void applyBackdrop() {
        platform.clearEvents();
        platform.addRegions(backdropIndices, backdropRects);
        platform.allocateRegions();
    }


    protected static void applyBanner() {
        platform.clearEvents();
        platform.addRegions(bannerIndices, bannerRects);
        platform.allocateRegions();
    }


    public static void saveIfDirty() {
        if (!pendingSwitch.busy && repaintAll) {
            graphics.lock();
            graphics.unlock();
        }
    }


    public static void initMenuBar() {
        if (graphics.selectLayer(46)) {
            graphics.loadSprite(9, 2130706464);
            graphics.resetClip();
            graphics.drawSprite(9, 0, 0);
            graphics.unloadSprite(9);
            graphics.currentBackdrop = 46;
            repaintAll = true;
        }
    }


    protected static void updateWidgets() {
        for (int idx = 0; idx < widgets.size(); idx++) {
            BaseScreen lw = (BaseScreen) widgets.elementAt(idx);
            if (repaintAll) {
                lw.draw();
            }
            lw.exit();
        }
    }


    public final void loadLabels(Layer lg) {
        Layer source = lg;
        GameEngineBase self = this;
        labelVisible = true;
        self.hasLabels = true;
        self.labels = source.wrap(graphics.scaleX(340), graphics.font);
        platform.clearEvents();
        platform.addRegions(footerIndices, footerRects);
        platform.allocateRegions();
    }


    protected final void drawContents() {
        graphics.lock();
        graphics.resetClip();
        if (screens.stateIndex == 6) {
            graphics.setColor(-10616785);
            graphics.fillRect(0, 0, graphics.width, graphics.height);
        } else if ((graphics.backdrops[46] != null ? 1 : 0) != 0) {
            graphics.drawSprite(46, 0, 0);
        }
        graphics.setStyle(buttonSprites[3]);
        centerRows(this.labels.length * graphics.font.height + graphics.scaleY(80));
        Canvas canvas = graphics;
        Layer[] labels = this.labels;
        canvas.drawLayers(labels, graphics.centerX, graphics.centerY, 3, 0, labels.length);
        if (labelVisible) {
            graphics.drawSprite(19, 0, graphics.height, 36);
        }
        if (hasLabels) {
            graphics.drawSprite(20, graphics.width, graphics.height, 40);
        }
    }
}
