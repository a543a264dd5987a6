final class SplashScreen extends GameEngineBase {
  public final void enter () {
    graphics.loadSprite (8, 2130706448);
    sounds.playLooped (0, 1);
    openDialog ();
    timeoutTick = elapsedTick + 100;
    exiting = true;
  }

  public final void update () {
    SplashScreen screen = this;
    if (gameState.busy)
      return;
    if (platform.anyKeyState == 2)
      screen.switchScreen (2);
    else {
      if (screen.elapsedTick >= screen.timeoutTick)
        screen.switchScreen (2);
    }
  }

  public final void exit () {
    graphics.unloadSprite (8);
    sounds.playLooped (1, -1);
    platform.anyKeyHeld = false;
  }

  public final void pause () {}
  public final void resume () {}

  public final void draw () {
    if (exiting) {
      graphics.setColor (-1);
      graphics.beginFrame ();
      graphics.fillRect (0, 0, graphics.screenWidth,
          graphics.screenHeight);
      graphics.drawSpriteAnchored (8, graphics.screenCenterX,
          graphics.screenCenterY, 3);
    }
  }

  public final void dispose () {}
}
