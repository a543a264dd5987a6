/**
 * Lets the player enter a three-letter name for the high-score table. The carousel lists two
 * action items, then the letters A to Z. Touching a letter appends it while fewer than three are
 * entered. Item 1 removes the last letter, and item 0 or a finished three-letter name requests
 * state 5. exit stores the name with gameBoard's score and stage + 1 through
 * HighScoreScreen.insertScore, so the board must still hold the finished game's values when the
 * screen leaves. draw writes the entered letters in fixed-width slots and blinks the selected
 * letter in the next free slot.
 */
final class NameEntryScreen extends GameEngineBase implements GameListener {
    /**
     * Also used to measure the slot width for each entered letter.
     */
    private static Layer letterW = new Layer("W");
    /**
     * enter fills indices 0 and 1 with localized action texts, and the letters start at index 2,
     * so a carousel index maps directly onto this array.
     */
    private static Layer[] letters = new Layer[]{null, null, new Layer("A"), new Layer("B"), new Layer("C"), new Layer("D"), new Layer("E"), new Layer("F"), new Layer("G"), new Layer("H"), new Layer("I"), new Layer("J"), new Layer("K"), new Layer("L"), new Layer("M"), new Layer("N"), new Layer("O"), new Layer("P"), new Layer("Q"), new Layer("R"), new Layer("S"), new Layer("T"), new Layer("U"), new Layer("V"), letterW, new Layer("X"), new Layer("Y"), new Layer("Z")};
    private Layer entered;
    private int selectedIndex;
    private int letterWidth;
    private int lettersX;
    private Rect inputRect = new Rect();


    public final void enter() {
        // the first two entries are the done and delete actions
        letters[0] = platform.getText(54);
        letters[1] = platform.getText(53);
        this.entered = new Layer("");
        // Start on the letter A, past the two action items.
        this.selectedIndex = 2;
        graphics.loadSprite(9, 2130706464);
        useSplashBackdrop();
        platform.clearEvents();
        CarouselLayout carousel = createPanelAt(9, graphics.scaleY(470), graphics.scaleY(530), this);
        for (int i = 0; i < letters.length; i++) {
            carousel.addItem(new CarouselItem(letters[i], buttonFrames));
        }
        carousel.layout(this.selectedIndex);
        if (graphics.selectLayer(46)) {
            drawFrameAt(graphics.scaleY(100), graphics.scaleY(600));
        }
        graphics.setStyle(textStyles[3]);
        graphics.drawLayer(platform.getText(50), graphics.centerX, graphics.scaleY(150), 17);
        platform.allocateRegions();
        addWidget(carousel);
        carousel.paint();
        // With centerX 240 and a 30-pixel slot, lettersX is 210 and inputRect spans 180 to 300, so
        // the three letters land at 210, 240 and 270.
        this.letterWidth = graphics.style.stringWidth(letterW) + graphics.scaleX(10);
        this.lettersX = graphics.centerX - this.letterWidth;
        this.inputRect.left = this.lettersX - this.letterWidth;
        this.inputRect.right = this.inputRect.left + (this.letterWidth << 2);
        this.inputRect.top = graphics.scaleY(190) + graphics.style.height;
        this.inputRect.bottom = graphics.scaleY(470);
    }


    public final void update() {
        clearForRepaint();
        if (!pendingSwitch.requested) {
            // Entering the third letter ends entry without a touch on the done item.
            if (this.entered.length() == 3) {
                requestState(5);
            } else {
                pruneWidgets();
            }
        }
    }


    public final void exit() {
        // The stage is stored plus one as the rounds value.
        HighScoreScreen.insertScore(this.entered, gameBoard.score, gameBoard.stage + 1);
    }

    public final void pause() {
    }

    public final void resume() {
    }


    public final void draw() {
        if (!repaintAll) {
            // On partial repaints only the input row is cleared, since a full repaint has already
            // redrawn the backdrop.
            graphics.eraseRect(this.inputRect);
        }
        textStyles[2].paint.color = -12288;
        graphics.setStyle(textStyles[2]);
        int x = this.lettersX;
        for (int i = 0; i < this.entered.length(); i++) {
            graphics.drawLayer(this.entered.substring(i, i + 1), x, this.inputRect.top, 17);
            x += this.letterWidth;
        }
        // The preview follows bit 3 of the frame counter, so it is hidden for 8 frames and shown
        // for 8; it appears only for a letter index while a slot is free.
        if (this.selectedIndex > 1 && this.selectedIndex < letters.length && this.entered.length() < 3 && (platform.frameCount & 8) != 0) {
            graphics.drawLayer(letters[this.selectedIndex], x, this.inputRect.top, 17);
        }
        drawWidgets();
    }

    public final void dispose() {
    }


    public final boolean handleTouch(CarouselLayout carousel, int i) {
        if (i == 0) {
            requestState(5);
        } else if (i == 1) {
            if (this.entered.length() > 0) {
                this.entered = this.entered.substring(0, this.entered.length() - 1);
            }
        } else if (this.entered.length() < 3) {
            this.entered = this.entered.append(letters[i]);
        }
        return false;
    }

    public final boolean handleRelease(CarouselLayout carousel, int i) {
        return false;
    }

    public final boolean handleScroll() {
        return false;
    }

    public final boolean handleScrollTo(int selectedIndex) {
        // Tracks the carousel's current item so draw can preview it.
        this.selectedIndex = selectedIndex;
        return false;
    }
}
