/**
 * Builds the options menu as a three-item carousel: a wrapping two-choice sound item preset from
 * sounds.enabled, a non-wrapping ten-choice volume item preset from sounds.volume, and a plain
 * button. handleTouch receives item ids and maps each to one of three actions: toggling sound,
 * requesting state 3, or setting the volume in steps of 10.
 */
final class OptionsScreen extends GameEngineBase implements GameListener {


    public final void enter() {
        useSplashBackdrop();
        platform.clearEvents();
        CarouselLayout carousel = createPanel(3, graphics.scaleY(400), this);
        // Choice 0 is shown when sound is on, choice 1 when it is off.
        int selected = 0;
        if (!sounds.enabled) {
            selected++;
        }
        carousel.addItem(new CarouselItem(new Layer[]{platform.getText(19), platform.getText(20)}, choiceFrames, true, selected));
        // A volume of 50 presets choice 4, the fifth label; volumes under 20 give choice 0.
        carousel.addItem(new CarouselItem(new Layer[]{platform.getText(21), platform.getText(22), platform.getText(23), platform.getText(24), platform.getText(25), platform.getText(26), platform.getText(27), platform.getText(28), platform.getText(29), platform.getText(30)}, choiceFrames, false, Math.max(sounds.volume / 10 - 1, 0)));
        carousel.addItem(new CarouselItem(platform.getText(35), buttonFrames));
        carousel.layout(0);
        drawCenteredFrame(carousel.contentSize + graphics.scaleY(100));
        platform.allocateRegions();
        addWidget(carousel);
        carousel.paint();
    }


    public final void update() {
        clearForRepaint();
        if (!pendingSwitch.requested) {
            pruneWidgets();
        }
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
        switch (i) {
            case 0, 1 -> sounds.toggle();
            case 12 -> requestState(3);
            default -> {
                // remaining items map to volume steps of 10
                int volumeStep;
                // Id 5 gives step 4 and volume 40; ids outside 2 to 11 leave the volume unchanged.
                if ((volumeStep = i - 3 + 2) > 0 && volumeStep <= 10) {
                    sounds.setVolume(volumeStep * 10);
                }
            }
        }
        return false;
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
}
