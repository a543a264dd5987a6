/**
 * Shows the title backdrop with one bouncing sprite and a blinking prompt, and moves to state 3 on
 * a tap or 200 ticks after entry. update forces a full repaint every tick, so the backdrop, sprite
 * and prompt are redrawn each time.
 */
final class TitleScreen extends GameEngineBase {
    private BounceSprite[] sprites;


    public final void enter() {
        graphics.loadSprite(9, 2130706464);
        graphics.loadSprite(10, 2130706480);
        graphics.currentBackdrop = 9;
        sprites = new BounceSprite[]{new BounceSprite(10, graphics.centerX, graphics.scaleY(360), graphics.scaleY(700))};
        useScreenRegion();
        timeoutTick = elapsedTick + 200;
    }


    public final void update() {
        repaintAll = true;
        clearForRepaint();
        if (!pendingSwitch.requested) {
            for (int idx = 0; idx < sprites.length; idx++) {
                if (sprites[idx].advance()) {
                    sprites[idx].draw();
                }
            }
            // A tap and the timeout lead to the same state, and the tap flag is cleared in both
            // cases.
            if (platform.tapDown || elapsedTick >= timeoutTick) {
                platform.tapDown = false;
                requestState(3);
            }
        }
    }


    public final void exit() {
    }

    public final void pause() {
    }

    public final void resume() {
    }


    public final void draw() {
        // blink the prompt every 8 ticks
        if (repaintAll && (elapsedTick & 8) == 0) {
            // Bit 3 of elapsedTick flips every eight ticks, so the prompt shows for ticks 0 to 7,
            // hides for 8 to 15, and repeats.
            graphics.setStyle(textStyles[3]);
            graphics.drawLayer(platform.getText(60), graphics.centerX, graphics.scaleY(600), 3);
        }
    }

    public final void dispose() {
    }
}
