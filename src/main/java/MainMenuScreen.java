final class MainMenuScreen extends GameEngineBase
    implements GameListener {
  private int selectedIndex;

  public final void enter () {
    MainMenuScreen screen = this;
    widgetCount = 0;
    graphics.loadSprite (9, 2130706464);
    screen.hideOverlay ();
    platform.lockInput ();
    CarouselLayout panel = screen.createPanel (1,
        graphics.scale (620), this);
    if (showFlag) {
      panel.addItem (new CarouselItem (
          platform.getText (61), rowColors));
      panel.addItem (new CarouselItem (
          platform.getText (62), rowColors));
    } else
      panel.addItem (new CarouselItem (
          platform.getText (14), rowColors));
    if (musicOn)
      panel.addItem (new CarouselItem (
          platform.getText (55), rowColors,
          buttonSprites[5]));
    panel.addItem (new CarouselItem (
        platform.getText (16), rowColors));
    panel.addItem (new CarouselItem (
        platform.getText (17), rowColors));
    panel.addItem (new CarouselItem (
        platform.getText (18), rowColors));
    panel.addItem (new CarouselItem (
        platform.getText (31), rowColors));
    panel.layout (screen.selectedIndex);
    if (graphics.selectLayer (46))
      screen.centerRows (
          panel.contentSize + (graphics.scale (100)));
    platform.unlockInput ();
    screen.addWidget (panel);
    panel.exit ();
    screen.timeoutTick = screen.elapsedTick + 200;
    autoAdvance = true;
  }

  public final void update () {
    switch (widgetCount) {
      default:
        clearTouch ();
        if (!gameState.busy) {
          closeDialog ();
          // leave the menu after a period without input
          if (autoAdvance
              && elapsedTick >= timeoutTick)
            switchScreen (5);
        }
        break;
      case 4:
        if (!gameState.busy) {
          if (platform.cancelKeyState == 2) {
            widgetCount = 0;
            switchScreen (3);
          } else if (platform.confirmKeyState == 2) {
            try {
              platform.device.platformRequest (
                  demoUrl);
              platform.quit ();
            } catch (Exception e) {
            }
          }
        }
        break;
      case 2:
        if (!gameState.busy) {
          if (platform.cancelKeyState == 2) {
            widgetCount = 0;
            switchScreen (3);
          } else if (platform.confirmKeyState == 2) {
            try {
              platform.device.platformRequest (
                  pendingUrl);
              platform.quit ();
            } catch (Exception e) {
            }
          }
        }
        break;
      case 5:
        if (!gameState.busy) {
          if (platform.cancelKeyState == 2) {
            widgetCount = 0;
            switchScreen (3);
          } else if (platform.confirmKeyState == 2) {
            audio.launch ();
          }
        }
        break;
      case 1:
        if (!gameState.busy) {
          if (platform.cancelKeyState == 2) {
            widgetCount = 0;
            switchScreen (3);
          } else if (platform.confirmKeyState == 2)
            platform.quit ();
        }
        break;
    }
  }

  public final void exit () {
    autoAdvance = false;
  }

  public final void pause () {}
  public final void resume () {}

  public final void draw () {
    if (widgetCount != 0) {
      if (exiting)
        drawContents ();
      return;
    }
    drawOverlay ();
  }

  public final boolean handleRelease (
    CarouselLayout panel, int layerOffset) {
    MainMenuScreen me = this;
    switch (panel.screenId) {
      default:
        return false;
      case 5:
        me.switchScreen (3);
        return false;
      case 1:
        me.selectedIndex = layerOffset;
        if (layerOffset == stageIndex) {
          if (showFlag) {
            me.hideOverlay ();
            me.widgetCount = 5;
            me.loadLabels (platform
                .getText (63)
                .replace ('#',
                    stageNo + 1 + "")
                .replace ('@',
                    timeLimit + ""));
            me.exiting = true;
            return true;
          }
          audio.launch ();
        } else if (showFlag
            && layerOffset == 0) {
          me.hideOverlay ();
          me.widgetCount = 4;
          me.loadLabels (platform
              .getText (65));
          me.exiting = true;
          return true;
        } else if (musicOn
            && layerOffset == linkIndex) {
          me.hideOverlay ();
          me.widgetCount = 2;
          me.loadLabels (
              platform.getText (57));
          me.exiting = true;
          return true;
        } else if (layerOffset == scoresIndex) {
          me.switchScreen (5);
        } else if (layerOffset == settingsIndex) {
          me.switchScreen (4);
        } else if (layerOffset == aboutIndex) {
          panel.visible = false;
          me.hideOverlay ();
          me.showDialog (
              platform.getText (51),
              platform.getText (36),
              graphics.scale (50),
              graphics.scale (750), me);
          me.autoAdvance = false;
          return true;
        } else if (layerOffset == exitIndex) {
          me.hideOverlay ();
          me.widgetCount = 1;
          me.loadLabels (
              platform.getText (57));
          me.exiting = true;
          return true;
        }
        me.timeoutTick =
            me.elapsedTick + 200;
        return false;
    }
  }

  public final boolean handleTouch (
    CarouselLayout panel, int layerOffset) {
    MainMenuScreen screen = this;
    screen.timeoutTick = screen.elapsedTick + 200;
    return false;
  }

  public final boolean handleKey (int key) {
    MainMenuScreen screen = this;
    screen.timeoutTick = screen.elapsedTick + 200;
    return false;
  }

  public final boolean handleBack () {
    MainMenuScreen screen = this;
    screen.timeoutTick = screen.elapsedTick + 200;
    return false;
  }

  public final void dispose () {}
}
