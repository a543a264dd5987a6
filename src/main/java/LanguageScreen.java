/**
 * Runs a two-step setup, tracked by phase. On entry it loads the shared button and footer sprites
 * and builds the footer rectangles. If no language is set yet, it shows a six-item language
 * carousel using English texts. Otherwise it loads all texts and goes straight to the second step.
 * In phase 0 a touch hides the language list, applies the chosen language and builds a two-item
 * carousel. In phase 1 a touch sets sound from the chosen item and switches to state 1. Widgets
 * are updated and pruned each frame and painted by draw.
 */
final class LanguageScreen extends GameEngineBase implements GameListener {
    /**
     * 0 while the language list is shown, 1 once the second carousel is up; handleTouch branches
     * on it.
     */
    private int phase;


    public final void enter() {
        this.phase = 0;

        platform.collectGarbage();
        // Layer 46 is the full-screen surface that the splash backdrop and the frames are drawn
        // into.
        graphics.allocLayer(46, graphics.width, graphics.height);
        graphics.resetClip();
        graphics.loadFrames(13, 2, 2130706560);
        graphics.loadFrames(15, 2, 2130706592);
        graphics.loadFrames(17, 2, 2130706656);
        graphics.loadFrames(11, 2, 2130706544);
        graphics.loadSprite(19, 2130706660);
        graphics.loadSprite(20, 2130706664);

        // Bottom-left and bottom-right rectangles sized to sprites 19 and 20; showMessage
        // registers them, and drawMessage draws those sprites into the same corners.
        footerRects =
                new Rect[]{
                        new Rect(0, graphics.height - graphics.spriteHeight(19), graphics.spriteWidth(19), graphics.height),
                        new Rect(graphics.width - graphics.spriteWidth(20), graphics.height - graphics.spriteHeight(20), graphics.width, graphics.height)
                };
        // no language chosen yet: offer the language list first
        if (GameView.getCurrentLang() == null) {
            platform.setLanguage(GameView.langEn);
            // Only the texts the language list needs are loaded, in the same order as the items
            // added below.
            platform.loadTextsSubset(new int[]{0, 1, 2, 4, 3, 5});
            platform.clearEvents();
            CarouselLayout carousel;
            (carousel = createPanel(10, graphics.height - graphics.scaleY(160), this)).addItem(new CarouselItem(platform.getText(0), buttonFrames));
            carousel.addItem(new CarouselItem(platform.getText(1), buttonFrames));
            carousel.addItem(new CarouselItem(platform.getText(2), buttonFrames));
            carousel.addItem(new CarouselItem(platform.getText(4), buttonFrames));
            carousel.addItem(new CarouselItem(platform.getText(3), buttonFrames));
            carousel.addItem(new CarouselItem(platform.getText(5), buttonFrames));
            carousel.layout(0);
            finishPanel(carousel);
            platform.allocateRegions();
            // Returning keeps phase at 0, so the first touch is read as a language choice.
            return;
        }
        platform.loadAllTexts();
        buildChoices();
        phase = 1;
    }


    public final void update() {
        clearForRepaint();
        pruneWidgets();
    }


    public final void exit() {
    }

    public final void pause() {
    }

    public final void resume() {
    }


    public final void draw() {
        drawWidgets();
    }


    public final boolean handleTouch(CarouselLayout carousel, int i) {
        switch (this.phase) {
            case 0 -> {
                carousel.visible = false;
                // The item index selects from this array, so its order must match the order in
                // which enter adds the language items.
                platform.setLanguage(new LocalizedString[]{GameView.langEn, GameView.langEs, GameView.langFr, GameView.langIt, GameView.langDe, GameView.langPt}[i]);
                platform.loadAllTexts();
                buildChoices();
                this.phase = 1;
            }
            case 1 -> {
                // Item 0 is text 20 and item 1 is text 19; only item 1 turns sound on.
                sounds.enabled = i == 1;
                changeState(1);
            }
        }
        return true;
    }

    public final boolean handleRelease(CarouselLayout carousel, int i) {
        return false;
    }

    public final boolean handleScroll() {
        return false;
    }

    public final boolean handleScrollTo(int i) {
        return false;
    }

    public final void dispose() {
    }


    private static void finishPanel(CarouselLayout carousel) {
        useSplashBackdrop();
        if (graphics.selectLayer(46)) {
            // Frame height is the carousel content plus a scaled 100 of padding.
            drawCenteredFrame(carousel.contentSize + graphics.scaleY(100));
        }
        addWidget(carousel);
        carousel.paint();
        repaintAll = true;
        clearForRepaint();
    }


    private void buildChoices() {
        platform.clearEvents();
        CarouselLayout carousel;
        (carousel = createPanel(0, graphics.scaleY(300), this)).addItem(new CarouselItem(platform.getText(20), buttonFrames));
        carousel.addItem(new CarouselItem(platform.getText(19), buttonFrames));
        carousel.layout(0);
        finishPanel(carousel);
        platform.allocateRegions();
    }
}
