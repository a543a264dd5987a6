/**
 * Runs the play screen. enter builds the backdrop layer and starts a stage on gameBoard, update
 * advances the board one tick per call and reacts to the result, and draw repaints only the areas
 * flagged as changed unless repaintAll is set. The same screen also hosts a pause carousel, a quit
 * confirmation and the demo-end message, selected by pauseMenuOpen and dialogMode, and the board
 * is not ticked while any of them is showing. After a lost game, a sign bounces for a fixed time
 * before update leaves for state 2 or 8. enter must run before update or draw, because it loads
 * the sprites and measures the sizes they use.
 */
final class GameScreen extends GameEngineBase implements GameListener {
  static int stageLeft, stageTop, stageRight, stageBottom;
  static int scoreLeft, scoreTop, scoreRight, scoreBottom, viewX, viewY;
  private static int viewRight, viewBottom;
  static int previewLeft, previewTop, previewRight, previewBottom, barLeft, barTop;
  private static int barRight, barBottom;
  static int barStep, scoreTimer;
  static int lastTick;
  /**
   * Candidate board backgrounds; enter takes gameBoard.randomValue() modulo the length, so the six
   * entries give indices 0 to 5.
   */
  private static int[] backgroundSlots = {38, 39, 40, 41, 42, 43};
  /**
   * Pressed sprites for controls 1 to 4, so control i uses entry i-1; note that control 3 maps to
   * 24 and control 4 to 23.
   */
  private static int[] pressedButtonSlots = {21, 22, 24, 23};
  private BounceSprite gameOverSign;
  /**
   * Deadline in GameView.now() units for the game-over sign: set 7000 ahead when the sign appears
   * and 5000 ahead by resetTimers.
   */
  private long gameOverUntil;
  /**
   * draw clears this after gameBoard.drawPieces, and it makes a partial repaint erase the view
   * rectangle first.
   */
  boolean needsRedraw = false;
  boolean scoreChanged = false;
  /**
   * Width of the visible part of bar sprite 27, kept within 0..Board.barLength while draw steps it
   * towards gameBoard.barTarget.
   */
  public int barFill;
  /**
   * Size of digit sprite 28, which drawNumber uses to space all ten digit sprites 28 to 37.
   */
  private int digitWidth, digitHeight;

  public final void enter () {
    dialogMode = 0;
    pauseMenuOpen = false;
    graphics.unloadSprite (9);
    graphics.unloadSprite (10);
    GameScreen screen = this;
    // The view rectangle that draw erases when needsRedraw is set is copied from the preview
    // rectangle.
    viewX = previewLeft;
    viewY = previewTop;
    viewRight = previewRight;
    viewBottom = previewBottom;
    graphics.loadSprite (27, 2130706768);
    screen.digitWidth = graphics.spriteWidth (28);
    screen.digitHeight = graphics.spriteHeight (28);
    // The bar extent comes from the bar sprite's size, so sprite 27 must be loaded before this
    // point.
    barRight = barLeft + graphics.spriteWidth (27);
    barBottom = barTop + graphics.spriteHeight (27);
    Snake.initScreen ();
    graphics.currentBackdrop = 46;
    GameEngineBase.controlIds = GameEngineBase.playControlIds[0];
    GameEngineBase.controlRects = GameEngineBase.playControlRects[0];
    // Each control gets a fresh zero state, so the first draw neither erases a button nor draws it
    // pressed.
    GameEngineBase.controlStates = new int[GameEngineBase.controlIds.length];
    int pick, backgroundId;
    graphics.loadSprite (21, 2130706672);
    graphics.loadSprite (22, 2130706688);
    graphics.loadSprite (23, 2130706704);
    graphics.loadSprite (24, 2130706720);
    screen.useControlRegions ();
    // When a demo has reached its game limit, the demo-end message is shown and no stage is
    // started.
    if (demoEnabled && demoGameLimit == gameBoard.stage) {
      screen.showGameOver ();
    } else {
      // For example, a random value of 14 gives index 2, which selects background id 40.
      pick = gameBoard.randomValue () % backgroundSlots.length;
      // The backdrop is drawn only if layer 46 can be selected, but the stage below starts either
      // way.
      if (graphics.selectLayer (46)) {
        graphics.loadSprite (38, 2130706784);
        graphics.resetClip ();
        graphics.drawSprite (38, 0, 0);
        if ((backgroundId = backgroundSlots[pick]) == 38) {
          // keep a copy of the background in its own layer when one can be allocated
          if (graphics.allocLayer (47, Board.width, Board.height)
              && graphics.selectLayer (47)) {
            // Drawing at the negative board origin puts the board-sized part of sprite 38 at the
            // layer's top left, so layer 47 matches the board area.
            graphics.drawSprite (38, -Board.originX,
                -Board.originY);
            graphics.selectLayer (46);
            screens.boardBackground = 47;
          }
        } else {
          // Any other pick is itself a sprite id, which the switch below loads and draws over the
          // board area.
          screens.boardBackground = backgroundId;
        }
        graphics.unloadSprite (38);
        switch (backgroundId) {
          default:
            break;
          case 39:
            graphics.loadSprite (39, 2130706800);
            graphics.drawSprite (backgroundId, Board.originX,
                Board.originY);
            break;
          case 40:
            graphics.loadSprite (40, 2130706816);
            graphics.drawSprite (backgroundId, Board.originX,
                Board.originY);
            break;
          case 41:
            graphics.loadSprite (41, 2130706832);
            graphics.drawSprite (backgroundId, Board.originX,
                Board.originY);
            break;
          case 42:
            graphics.loadSprite (42, 2130706848);
            graphics.drawSprite (backgroundId, Board.originX,
                Board.originY);
            break;
          case 43:
            graphics.loadSprite (43, 2130706864);
            graphics.drawSprite (backgroundId, Board.originX,
                Board.originY);
            break;
        }
        // The rows from blockRow down are covered by sprite 26, drawn blockRow times cellHeight
        // below the board top; for example, row 10 with cells 16 high gives an offset of 160. A
        // blockRow of 14 or more draws nothing.
        if (gameBoard.blockRow < 14) {
          graphics.loadSprite (26, 2130706752);
          graphics.drawSprite (26, Board.originX,
              Board.originY + gameBoard.blockRow * Snake.cellHeight);
          graphics.unloadSprite (26);
        }
      }
      gameBoard.startStage ();
      sounds.clear ();
      sounds.playLooped (2, 1);
    }
    // The demo deadline is set only on the first stage, in GameView.now() units; a limit of 90
    // puts it 90000 ahead.
    if (demoEnabled && gameBoard.stage == 0) {
      if (demoTimeLimit > 0) {
        screen.startTime = GameView.now () + (demoTimeLimit * 1000);
      } else {
        // A limit of zero or less sets Long.MAX_VALUE, so the demo check in update never fires.
        screen.startTime = 9223372036854775807L;
      }
    }
  }
  public final void update () {
    GameScreen screen = this;
    // dialogMode 3 is the quit confirmation and 4 is the demo-end message; every other value runs
    // the game. While a switch is pending this branch does nothing, and the break below is reached
    // only in that case.
    switch (screen.dialogMode) {
      default:
        screen.clearForRepaint ();
        if (!pendingSwitch.requested) {
          if (pauseMenuOpen) {
            pruneWidgets ();
            return;
          }
          if (screen.gameOverSign != null) {
            if ((GameView.now () >= screen.gameOverUntil)
                || (platform.tapBits == 1)) {
              // A score below the entry at index 5 of HighScoreScreen.scoreValues goes to state 2;
              // a score equal to or above it goes to state 8.
              if (gameBoard.score < HighScoreScreen.scoreValues[5])
                screen.requestState (2);
              else
                screen.requestState (8);
            }
          } else {
            // The demo deadline is checked before ticking, so an expired demo ends without another
            // board step.
            if (demoEnabled && GameView.now () > screen.startTime) {
              screen.showGameOver ();
              return;
            }
            // A result of 1 leaves the screen, going to state 7 if any board was emptied and
            // otherwise making a plain switch request. A result of 2 starts the game-over sign,
            // and any other result continues play.
            switch (gameBoard.tick ()) {
              case 1:
                if (gameBoard.getBoardsEmptied () > 0)
                  screen.requestState (7);
                else
                  pendingSwitch.request ();
                break;
              case 2:
                graphics.loadSprite (25, 2130706736);
                // The sign starts at a scaled 4 right of the board origin plus half the board
                // width, and gets scaled y values of 340 and 600.
                int spriteX =
                    graphics.scaleX (4) + Board.originX;
                screen.gameOverSign =
                    new BounceSprite (25, spriteX + (Board.width >> 1),
                        graphics.scaleY (340),
                        graphics.scaleY (600));
                screen.gameOverUntil = GameView.now ()
                    + 7000L;
                // This replaces the control regions, and resetTimers makes the same choice while
                // the sign is showing.
                screen.useScreenRegion ();
                sounds.clear ();
                sounds.playLooped (4, 1);
                break;
            }
          }
          // The pause menu is checked even on a tick that has just ended the stage or started the
          // sign.
          if (platform.acceptBits == 2) {
            pauseMenuOpen = true;
            platform.clearEvents ();
            CarouselLayout panel;
            (panel = screen.createPanel (8, graphics.scaleY (600), screen)).addItem (
                new CarouselItem (
                    platform.getText (46),
                    buttonFrames));
            // The mute choice starts on its second entry when sounds are disabled.
            int muteIndex = 0;
            if (!sounds.enabled)
              muteIndex++;
            panel.addItem (
                new CarouselItem (
                    new Layer[]{
                        platform.getText (19),
                        platform.getText (20)},
                    choiceFrames,
                    true, muteIndex));
            // Ten volume steps, starting at index volume/10 - 1 with a floor of 0; for example,
            // volume 50 starts at index 4 and volume 5 at index 0.
            panel.addItem (
                new CarouselItem (
                    new Layer[]{
                        platform.getText (21),
                        platform.getText (22),
                        platform.getText (23),
                        platform.getText (24),
                        platform.getText (25),
                        platform.getText (26),
                        platform.getText (27),
                        platform.getText (28),
                        platform.getText (29),
                        platform.getText (30)},
                    choiceFrames, false,
                    java.lang.Math.max (
                        sounds.volume / 10 - 1,
                        0)));
            panel.addItem (
                new CarouselItem (
                    platform.getText (47),
                    buttonFrames));
            // layout must run before contentSize is read, because the frame height is contentSize
            // plus a scaled 100.
            panel.layout (0);
            graphics.drawToScreen ();
            screen.drawCenteredFrame (panel.contentSize
                + graphics.scaleY (100));
            platform.allocateRegions ();
            screen.addWidget (panel);
            panel.paint ();
          }
          return;
        }
        break;
      case 3:
        if (!pendingSwitch.requested) {
          // Back closes the confirmation and resumes play through resetTimers; accept goes to
          // state 2.
          if (platform.backBits == 2) {
            screen.dialogMode = 0;
            screen.resetTimers ();
          } else if (platform.acceptBits == 2) {
            screen.requestState (2);
          }
        }
        break;
      case 4:
        if (!pendingSwitch.requested) {
          // Back drops the demo link and goes to state 2. Accept opens demoUrl through the MIDlet
          // and asks the platform to stop; any exception leaves the message showing.
          if (platform.backBits == 2) {
            screen.dialogMode = 0;
            screen.requestState (2);
          } else if (platform.acceptBits == 2) {
            try {
              platform.midlet.platformRequest (
                  demoUrl);
              platform.requestStop ();
            } catch (Exception e) {
            }
          }
        }
        break;
    }
  }
  public final void exit () {
    graphics.unloadSprite (21);
    graphics.unloadSprite (22);
    graphics.unloadSprite (23);
    graphics.unloadSprite (24);
    graphics.unloadSprite (27);
    graphics.unloadSprite (25);
    graphics.unloadSprite (screens.boardBackground);
    gameOverSign = null;
    // Track 1 is looped only when leaving for state 2 or 8; for any other next state the current
    // sound is left alone.
    if ((GameEngineBase.nextState == 2)
        || (GameEngineBase.nextState == 8)) {
      GameEngineBase.sounds.clear ();
      GameEngineBase.sounds.playLooped (1, -1);
    }
  }
  public final void pause () {}
  public final void resume () {}
  public final void draw () {
    // While a dialog is up, only its message is drawn, and only on a full repaint.
    if (dialogMode != 0) {
      if (repaintAll)
        drawMessage ();
      return;
    }
    if (pauseMenuOpen) {
      if (repaintAll)
        GameEngineBase.drawFrame (GameEngineBase.frameTop,
            GameEngineBase.frameCellHeight, GameEngineBase.frameRows);
      drawWidgets ();
    } else {
      if (!repaintAll) {
        if (needsRedraw)
          graphics.eraseRect (viewX, viewY,
              viewRight, viewBottom);
        // The bar area is erased while barFill still differs from the target, because the fill can
        // shrink as well as grow.
        if (gameBoard.barTarget
            - barFill != 0)
          graphics.eraseRect (barLeft, barTop,
              barRight, barBottom);
        if (scoreChanged)
          graphics.eraseRect (scoreLeft, scoreTop,
              scoreRight, scoreBottom);
        // While the sign bounces, the whole board area is erased every frame before the sign is
        // drawn again.
        if (gameOverSign != null) {
          graphics.eraseRect (Board.originX, Board.originY,
              Board.originX + Board.width,
              Board.originY + Board.height);
        }
      }
      if (needsRedraw || repaintAll) {
        gameBoard.drawPieces ();
        needsRedraw = false;
      }
      int delta;
      // scroll the bar a step at a time towards the target
      if ((delta = gameBoard.barTarget
          - barFill) != 0 || repaintAll) {
        // Each draw moves barFill by at most barStep; for example, a fill of 10 with target 25 and
        // step 4 becomes 14 and then 18.
        if (delta < 0)
          barFill = Math.max (
              barFill - barStep, 0);
        else if (delta > 0)
          barFill = Math.min (
              barFill + barStep, Board.barLength);
        // Clipping to barLeft + barFill shows only that many pixels of the full bar sprite.
        graphics.setClip (barLeft, barTop,
            barLeft + barFill, barBottom);
        graphics.drawSprite (27, barLeft, barTop);
      }
      if (scoreChanged || repaintAll) {
        graphics.resetClip ();
        graphics.setStyle (textStyles[0]);
        // Anchor 24 makes no shift in drawNumber, so scoreRight is the right edge of the score.
        drawNumber (gameBoard.score, scoreRight,
            scoreTop, 24);
        scoreChanged = false;
      }
      if (repaintAll) {
        graphics.resetClip ();
        graphics.setStyle (textStyles[0]);
        // The stage is shown counting from one, centred at (stageLeft + stageRight) >> 1, since +
        // binds tighter than >>.
        drawNumber (gameBoard.stage + 1,
            stageLeft + stageRight >> 1, stageTop,
            17);
      }
      // Only controls 1 to 4 are handled: state 1 erases the button once and resets it to 0, while
      // state 2 draws its pressed sprite on every draw.
      for (int i = 1; i <= 4; i++)
        switch (controlStates[i]) {
          default:
            break;
          case 1:
            if (!repaintAll)
              graphics.eraseRect (
                  controlRects[i]);
            controlStates[i] = 0;
            break;
          case 2:
            graphics.drawSprite (pressedButtonSlots[i - 1],
                controlRects[i].left,
                controlRects[i].top);
            break;
        }
      // advance runs on every frame, and the sign is drawn, clipped to the board, only when
      // advance returns true.
      if (gameOverSign != null
          && gameOverSign.advance ()) {
        graphics.setClip (Board.originX, Board.originY,
            Board.originX + Board.width,
            Board.originY + Board.height);
        gameOverSign.draw ();
      }
    }
  }
  /**
   * Draws value with digit sprites 28 to 37 from right to left; with no anchor shift, x is the
   * right edge of the number, and a value of 0 counts as one digit.
   */
  private void drawNumber (int value, int x,
                           int y, int anchor) {
    int digits = 0;
    // For example, 305 divides to 30, then 3, then 0, which gives 3 digits.
    if (value > 0) {
      int rest = value;
      while (rest > 0) {
        rest /= 10;
        digits++;
      }
    } else
      digits++;
    // digits are drawn right to left, so shift the start by the anchor; cases fall through
    switch (anchor) {
      case 3:
        y -= digitHeight >> 1;
      case 17:
        // For example, with anchor 17, 3 digits and a digit width of 10, x moves right by 15, so
        // the digits span x-15 to x+15.
        x += digits * digitWidth >> 1;
        break;
      case 6:
        x += digits * digitWidth;
      case 10:
        y -= digitHeight >> 1;
        break;
      case 40:
        y -= digitHeight;
      case 20:
        // A shift by the full digit width makes x the left edge of the number.
        x += digits * digitWidth;
        break;
      case 33:
        x += digits * digitWidth >> 1;
      case 36:
        y -= digitHeight;
        break;
      default:
        break;
    }
    for (int i = 0; i < digits; i++) {
      // x moves left before each digit is drawn, so the ones digit ends exactly at the starting x.
      x -= digitWidth;
      graphics.drawSprite (28 + value % 10, x, y);
      value /= 10;
    }
  }
  public final boolean handleTouch (
    CarouselLayout panel, int item) {
    switch (item) {
      default:
        // Ids 3 to 12 set the volume to (id - 2) * 10, so id 5 gives 30; any other id falls
        // through to case 0 and changes nothing.
        if ((item = item - 3 + 1) > 0
            && item <= 10)
          sounds.setVolume (
              item * 10);
      case 0:
        break;
      // Id 13 closes the menu; in a demo it ends the game with the demo-end message, and otherwise
      // it asks for quit confirmation in dialogMode 3.
      case 13:
        panel.visible = false;
        pauseMenuOpen = false;
        platform.clearEvents ();
        if (demoEnabled) {
          showGameOver ();
        } else {
          dialogMode = 3;
          showMessage (
              platform.getText (
                  56));
        }
        repaintAll = true;
        return true;
      // Ids 1 and 2 both toggle sound.
      case 1:
      case 2:
        sounds.toggle ();
    }
    return false;
  }
  /**
   * Only item 0 acts here, closing the pause menu and resuming play.
   */
  public final boolean handleRelease (
    CarouselLayout panel, int item) {
    switch (item) {
      default:
        return false;
      case 0:
        panel.visible = false;
        pauseMenuOpen = false;
        resetTimers ();
        return true;
    }
  }
  public final boolean handleScroll () {
    return false;
  }
  public final boolean handleScrollTo (int key) {
    return false;
  }
  /**
   * Returns to play after a dialog or the pause menu. It forces a full repaint, gives a showing
   * sign a fresh 5000 from now, and picks the input region by whether the sign is showing.
   */
  private void resetTimers () {
    repaintAll = true;
    clearForRepaint ();
    if (gameOverSign != null) {
      gameOverUntil = GameView.now () + 5000L;
    }
    if (gameOverSign == null)
      useControlRegions ();
    else
      useScreenRegion ();
  }
  public final void dispose () {}
  /**
   * Ends the game with the demo-end message in dialogMode 4, whose back and accept keys update
   * then handles.
   */
  private void showGameOver () {
    sounds.clear ();
    useSplashBackdrop ();
    dialogMode = 4;
    showMessage (platform.getText (64));
    repaintAll = true;
  }
}
