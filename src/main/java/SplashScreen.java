/**
 * Shows logo sprite 8 centred on a filled screen while a sound loops, then goes to state 2 after
 * 100 ticks or on a tap with tapBits of 2.
 */
final class SplashScreen extends GameEngineBase {
  public final void enter () {
    graphics.loadSprite (8, 2130706448);
    sounds.playLooped (0, 1);
    useScreenRegion ();
    timeoutTick = elapsedTick + 100;
    repaintAll = true;
  }

  public final void update () {
    if (pendingSwitch.requested)
      return;
    if (platform.tapBits == 2)
      requestState (2);
    else {
      if (elapsedTick >= timeoutTick)
        requestState (2);
    }
  }

  public final void exit () {
    graphics.unloadSprite (8);
    sounds.playLooped (1, -1);
    // tapDown is cleared so the next screen starts without a held tap.
    platform.tapDown = false;
  }

  public final void pause () {}
  public final void resume () {}

  public final void draw () {
    if (repaintAll) {
      graphics.setColor (-1);
      graphics.resetClip ();
      graphics.fillRect (0, 0, graphics.width,
          graphics.height);
      graphics.drawSprite (8, graphics.centerX,
          graphics.centerY, 3);
    }
  }

  public final void dispose () {}
}
