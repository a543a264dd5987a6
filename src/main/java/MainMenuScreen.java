/**
 * Builds the main menu carousel on entry and leaves for state 5 once 200 ticks pass without input;
 * every touch, scroll or release pushes that deadline back. Choosing an entry either switches
 * state or replaces the menu with a message, and update handles that message's back and accept
 * keys by dialogMode. Back from any message returns to state 3. The entries shown depend on
 * demoEnabled and upsellEnabled, and the id released last is passed to layout on the next entry.
 */
final class MainMenuScreen extends GameEngineBase
    implements GameListener {
  private int selectedIndex;

  public final void enter () {
    dialogMode = 0;
    graphics.loadSprite (9, 2130706464);
    useSplashBackdrop ();
    platform.clearEvents ();
    CarouselLayout panel = createPanel (1,
        graphics.scaleY (620), this);
    // A demo shows two entries, texts 61 and 62, where a full game shows text 14.
    if (demoEnabled) {
      panel.addItem (new CarouselItem (
          platform.getText (61), buttonFrames));
      panel.addItem (new CarouselItem (
          platform.getText (62), buttonFrames));
    } else
      panel.addItem (new CarouselItem (
          platform.getText (14), buttonFrames));
    // The upsell entry appears only when upsellEnabled is set, drawn in textStyles[5].
    if (upsellEnabled)
      panel.addItem (new CarouselItem (
          platform.getText (55), buttonFrames,
          textStyles[5]));
    panel.addItem (new CarouselItem (
        platform.getText (16), buttonFrames));
    panel.addItem (new CarouselItem (
        platform.getText (17), buttonFrames));
    panel.addItem (new CarouselItem (
        platform.getText (18), buttonFrames));
    panel.addItem (new CarouselItem (
        platform.getText (31), buttonFrames));
    panel.layout (selectedIndex);
    // The frame is drawn only if layer 46 can be selected, but the carousel is added either way.
    if (graphics.selectLayer (46))
      drawCenteredFrame (
          panel.contentSize + (graphics.scaleY (100)));
    platform.allocateRegions ();
    addWidget (panel);
    panel.paint ();
    // This sets the idle deadline, and update requests state 5 once elapsedTick reaches it.
    timeoutTick = elapsedTick + 200;
    autoAdvance = true;
  }

  public final void update () {
    switch (dialogMode) {
      default:
        clearForRepaint ();
        if (!pendingSwitch.requested) {
          pruneWidgets ();
          // leave the menu after a period without input
          if (autoAdvance
              && elapsedTick >= timeoutTick)
            requestState (5);
        }
        break;
      // Every message mode goes back to state 3 on back. Accept differs by mode: 4 opens demoUrl,
      // 2 opens upsellUrl, 5 starts a new game and 1 stops the platform.
      case 4:
        if (!pendingSwitch.requested) {
          if (platform.backBits == 2) {
            dialogMode = 0;
            requestState (3);
          } else if (platform.acceptBits == 2) {
            // Any exception from the request leaves the message showing.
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
        if (!pendingSwitch.requested) {
          if (platform.backBits == 2) {
            dialogMode = 0;
            requestState (3);
          } else if (platform.acceptBits == 2) {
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
        if (!pendingSwitch.requested) {
          if (platform.backBits == 2) {
            dialogMode = 0;
            requestState (3);
          } else if (platform.acceptBits == 2) {
            screens.startNewGame ();
          }
        }
        break;
      case 1:
        if (!pendingSwitch.requested) {
          if (platform.backBits == 2) {
            dialogMode = 0;
            requestState (3);
          } else if (platform.acceptBits == 2)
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
    if (dialogMode != 0) {
      if (repaintAll)
        drawMessage ();
      return;
    }
    drawWidgets ();
  }

  public final boolean handleRelease (
    CarouselLayout panel, int itemId) {
    // Dispatch is by the panel's screenId: 1 is the carousel built in enter, and a release on a
    // panel with id 5 returns to state 3.
    switch (panel.screenId) {
      default:
        return false;
      case 5:
        requestState (3);
        return false;
      case 1:
        selectedIndex = itemId;
        // In a demo, the play entry first shows text 63 with '#' replaced by demoGameLimit + 1, so
        // a limit of 2 shows 3, and '@' replaced by demoTimeLimit; accept in mode 5 then starts
        // the game.
        if (itemId == playItem) {
          if (demoEnabled) {
            useSplashBackdrop ();
            dialogMode = 5;
            showMessage (platform
                .getText (63)
                .replace ('#',
                    demoGameLimit + 1 + "")
                .replace ('@',
                    demoTimeLimit + ""));
            repaintAll = true;
            return true;
          }
          screens.startNewGame ();
        } else if (demoEnabled
            && itemId == 0) {
          useSplashBackdrop ();
          dialogMode = 4;
          showMessage (platform
              .getText (65));
          repaintAll = true;
          return true;
        } else if (upsellEnabled
            && itemId == upsellItem) {
          useSplashBackdrop ();
          dialogMode = 2;
          showMessage (
              platform.getText (57));
          repaintAll = true;
          return true;
        } else if (itemId == scoresItem) {
          requestState (5);
        } else if (itemId == optionsItem) {
          requestState (4);
        } else if (itemId == helpItem) {
          // Help hides the carousel and turns off the idle timeout so the help dialog stays up.
          panel.visible = false;
          useSplashBackdrop ();
          showDialog (
              platform.getText (51),
              platform.getText (36),
              graphics.scaleY (50),
              graphics.scaleY (750), this);
          autoAdvance = false;
          return true;
        } else if (itemId == exitItem) {
          useSplashBackdrop ();
          dialogMode = 1;
          showMessage (
              platform.getText (57));
          repaintAll = true;
          return true;
        }
        // Entries that switch state, or match no branch, restart the idle deadline.
        timeoutTick =
            elapsedTick + 200;
        return false;
    }
  }

  public final boolean handleTouch (
    CarouselLayout panel, int itemId) {
    timeoutTick = elapsedTick + 200;
    return false;
  }

  public final boolean handleScrollTo (int key) {
    timeoutTick = elapsedTick + 200;
    return false;
  }

  public final boolean handleScroll () {
    timeoutTick = elapsedTick + 200;
    return false;
  }

  public final void dispose () {}
}
