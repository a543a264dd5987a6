final class MainMenuScreen extends GameEngineBase
    implements GameListener {
  private int selectedIndex;

  public final void enter () {
    MainMenuScreen screen = this;
    widgetCount = 0;
    graphics.loadSprite (9, 2130706464);
    screen.initMenuBar ();
    platform.clearEvents ();
    CarouselLayout panel = screen.createPanel (1,
        graphics.scaleY (620), this);
    if (demoEnabled) {
      panel.addItem (new CarouselItem (
          platform.getText (61), rowColors));
      panel.addItem (new CarouselItem (
          platform.getText (62), rowColors));
    } else
      panel.addItem (new CarouselItem (
          platform.getText (14), rowColors));
    if (upsellEnabled)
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
          panel.contentSize + (graphics.scaleY (100)));
    platform.allocateRegions ();
    screen.addWidget (panel);
    panel.exit ();
    screen.timeoutTick = screen.elapsedTick + 200;
    autoAdvance = true;
  }

  public final void update () {
    switch (widgetCount) {
      default:
        saveIfDirty ();
        if (!pendingSwitch.busy) {
          pruneWidgets ();
          // leave the menu after a period without input
          if (autoAdvance
              && elapsedTick >= timeoutTick)
            requestState (5);
        }
        break;
      case 4:
        if (!pendingSwitch.busy) {
          if (platform.btn9Bits == 2) {
            widgetCount = 0;
            requestState (3);
          } else if (platform.btn8Bits == 2) {
            try {
              platform.midlet.platformRequest (
                  demoUrl);
              platform.requestStop ();
            } catch (Exception e) {
            }
          }
        }
        break;
      case 2:
        if (!pendingSwitch.busy) {
          if (platform.btn9Bits == 2) {
            widgetCount = 0;
            requestState (3);
          } else if (platform.btn8Bits == 2) {
            try {
              platform.midlet.platformRequest (
                  upsellUrl);
              platform.requestStop ();
            } catch (Exception e) {
            }
          }
        }
        break;
      case 5:
        if (!pendingSwitch.busy) {
          if (platform.btn9Bits == 2) {
            widgetCount = 0;
            requestState (3);
          } else if (platform.btn8Bits == 2) {
            screens.startNewGame ();
          }
        }
        break;
      case 1:
        if (!pendingSwitch.busy) {
          if (platform.btn9Bits == 2) {
            widgetCount = 0;
            requestState (3);
          } else if (platform.btn8Bits == 2)
            platform.requestStop ();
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
      if (repaintAll)
        drawContents ();
      return;
    }
    updateWidgets ();
  }

  public final boolean handleRelease (
    CarouselLayout panel, int layerOffset) {
    MainMenuScreen me = this;
    switch (panel.screenId) {
      default:
        return false;
      case 5:
        me.requestState (3);
        return false;
      case 1:
        me.selectedIndex = layerOffset;
        if (layerOffset == lifeCount) {
          if (demoEnabled) {
            me.initMenuBar ();
            me.widgetCount = 5;
            me.loadLabels (platform
                .getText (63)
                .replace ('#',
                    demoGameLimit + 1 + "")
                .replace ('@',
                    demoTimeLimit + ""));
            me.repaintAll = true;
            return true;
          }
          screens.startNewGame ();
        } else if (demoEnabled
            && layerOffset == 0) {
          me.initMenuBar ();
          me.widgetCount = 4;
          me.loadLabels (platform
              .getText (65));
          me.repaintAll = true;
          return true;
        } else if (upsellEnabled
            && layerOffset == stageIndex) {
          me.initMenuBar ();
          me.widgetCount = 2;
          me.loadLabels (
              platform.getText (57));
          me.repaintAll = true;
          return true;
        } else if (layerOffset == timerTicks) {
          me.requestState (5);
        } else if (layerOffset == bonusPoints) {
          me.requestState (4);
        } else if (layerOffset == combo) {
          panel.visible = false;
          me.initMenuBar ();
          me.showDialog (
              platform.getText (51),
              platform.getText (36),
              graphics.scaleY (50),
              graphics.scaleY (750), me);
          me.autoAdvance = false;
          return true;
        } else if (layerOffset == maxCombo) {
          me.initMenuBar ();
          me.widgetCount = 1;
          me.loadLabels (
              platform.getText (57));
          me.repaintAll = true;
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
