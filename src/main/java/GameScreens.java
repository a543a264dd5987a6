/**
 * Owns the nine screen states and switches between them. initGame scales the play-screen and board
 * layout from a 480-wide reference, loads sprites, the saved volume and the high scores, reads the
 * demo and upsell app properties, numbers the main menu items, and then enters state 0. update
 * advances the shared tick and updates the current state, draws it only when no screen switch is
 * pending, and then lets the pending switch run. destroy writes the volume and scores back to the
 * same record that initGame reads.
 */
final class GameScreens extends GameBase {
	public static final LocalizedString[] languages = { GameView.langEn, GameView.langEs,
			GameView.langFr, GameView.langDe, GameView.langIt, GameView.langPt, };
	/**
	 * The record holds the volume int followed by the high scores. initGame reads them and destroy
	 * writes them in that same order, so the two must stay in step.
	 */
	private static Layer colorTrixCfg = new Layer("COLORTRIX_CFG2");
	private GameEngineBase[] states;
	int stateIndex;
	private GameEngineBase currentState;
	int boardBackground;

	public GameScreens() {
		// The array order is the state numbering. Index 6 is the GameScreen, which initGame casts
		// and which startNewGame requests by number.
		this.states = new GameEngineBase[] { new LanguageScreen(),
				new SplashScreen(), new TitleScreen(), new MainMenuScreen(),
				new OptionsScreen(), new HighScoreScreen(), new GameScreen(),
				new PlayScreen(), new NameEntryScreen(), };
		// This stays -1, and currentState stays null, until initGame calls setState(0). That is
		// why pause, resume and destroy check for null.
		this.stateIndex = -1;
		CarouselConfig.screens = this;
	}

	/**
	 * Sets up scaling, layout, sounds and the demo and upsell settings.
	 */
	public final void initGame() {
		int screenW = graphics.width;
		// For example, a 240-pixel-wide screen gives a scaleFactor of 0.5.
		graphics.scaleFactor = screenW / 480.0;
		graphics.layoutWidth = screenW;
		graphics.layoutBase = 480;
		// Without stretching, both axes scale by width/480, so the layout keeps its shape. With
		// stretching, each axis scales from its native size separately.
		if (!graphics.stretch) {
			graphics.setHorizontalScale(screenW, 480);
			graphics.setVerticalScale(screenW, 480);
		} else {
			graphics.setHorizontalScale(graphics.width, graphics.nativeWidth);
			graphics.setVerticalScale(graphics.height, graphics.nativeHeight);
		}

		BaseScreen.init();
		GameEngineBase.textStyles = new CarouselStyle[] {
				new CarouselStyle(graphics.scaleY(20), new Paint(-1, -16777216,
						Math.max(graphics.scaleSize(2), 1))),

				new CarouselStyle(graphics.scaleY(30), new Paint(-1, -16777216,
						Math.max(graphics.scaleSize(2), 1))), 

				new CarouselStyle(graphics.scaleY(40), new Paint(-1, -16777216,
						Math.max(graphics.scaleSize(3), 1))), 

				new CarouselStyle(graphics.scaleY(30), new Paint(-1, -16777216,
						Math.max(graphics.scaleSize(2), 1))),

				new CarouselStyle(graphics.scaleY(20), new Paint(-12288, -16777216,
						Math.max(graphics.scaleSize(1), 1))), 

				new CarouselStyle(graphics.scaleY(30), new Paint(-224, -893885,
						graphics.scaleSize(2))), };

		platform.setSeed(GameView.now());
		graphics.loadFrames(0, 8, 2130706432);
		graphics.loadFrames(28, 10, 2130706773);
		// The shift binds after the +1, so this rounds half the digit height up and then doubles
		// it. A height of 15 gives 8 and then 16, so the halving below is exact.
		int digitRowHeight = graphics.spriteHeight(28) + 1 >> 1;
		digitRowHeight += digitRowHeight;
		GameScreen.stageLeft = graphics.scaleX(362);
		GameScreen.stageTop = graphics.scaleY(195) - digitRowHeight / 2;
		GameScreen.stageRight = GameScreen.stageLeft + graphics.scaleX(108);
		GameScreen.stageBottom = GameScreen.stageTop + digitRowHeight;
		GameScreen.scoreLeft = graphics.scaleX(362);
		GameScreen.scoreTop = graphics.scaleY(283) - digitRowHeight / 2;
		GameScreen.scoreRight = GameScreen.scoreLeft + graphics.scaleX(108);
		GameScreen.scoreBottom = GameScreen.scoreTop + digitRowHeight;
		// A screen exactly 400 pixels high gets its own preview position and a smaller board.
		if (graphics.height == 400) {
			GameScreen.previewLeft = graphics.scaleX(378);
			Board.setBoardSize(graphics.scaleX(164), graphics.scaleY(502));
		} else {
			GameScreen.previewLeft = graphics.scaleX(374);
			Board.setBoardSize(graphics.scaleX(174), graphics.scaleY(532));
		}

		GameScreen.previewTop = graphics.scaleY(422);
		GameScreen.previewRight = GameScreen.previewLeft + graphics.scaleX(66);
		GameScreen.previewBottom = GameScreen.previewTop + graphics.scaleY(119);
		GameScreen.barLeft = graphics.scaleX(154);
		GameScreen.barTop = graphics.scaleY(595);
		GameScreen.barStep = graphics.scaleX(4);
		int buttonsBottom = graphics.scaleY(790);
		// There are four buttons, each 120 reference units wide. The +1 on each left edge keeps a
		// button from sharing its neighbour's last column (for example 119 and 121).
		Board.buttonLeft = new int[] { graphics.scaleX(0) + 1,
				graphics.scaleX(120) + 1,
				graphics.scaleX(240) + 1, graphics.scaleX(360) + 1 };
		Board.buttonRight = new int[] { graphics.scaleX(119), graphics.scaleX(239),
				graphics.scaleX(359), graphics.scaleX(479) };
		Board.buttonTop = new int[] { graphics.scaleY(560), graphics.scaleY(560),
				graphics.scaleY(560), graphics.scaleY(560) };
		Board.buttonBottom = new int[] { graphics.scaleY(668), graphics.scaleY(668),
				graphics.scaleY(668), graphics.scaleY(668) };
		Board.slotLeft = new int[] { graphics.scaleX(60), graphics.scaleX(180),
				graphics.scaleX(300), graphics.scaleX(420) };
		Board.slotTop = new int[] { graphics.scaleY(638), graphics.scaleY(638),
				graphics.scaleY(638), graphics.scaleY(638) };

		graphics.resetClip();
		GameEngineBase.screenRegions = new Rect[]{ new Rect(0, 0, graphics.width, graphics.height) };
		// The first rectangle covers the play area from y=200 down to just above the buttons. The
		// other four each sit under one button, from its bottom +1 down to buttonsBottom.
		GameEngineBase.playControlRects = new Rect[][] { { new Rect(0, graphics.scaleY(200),
				graphics.width, Board.buttonTop[0] - 1), 
				new Rect(Board.buttonLeft[0], Board.buttonBottom[0] + 1,
						Board.buttonRight[0], buttonsBottom),
				new Rect(Board.buttonLeft[1], Board.buttonBottom[1] + 1,
						Board.buttonRight[1], buttonsBottom),
				new Rect(Board.buttonLeft[2], Board.buttonBottom[2] + 1,
						Board.buttonRight[2], buttonsBottom),
				new Rect(Board.buttonLeft[3], Board.buttonBottom[3] + 1,
						Board.buttonRight[3], buttonsBottom), }, };
		GameEngineBase.pendingSwitch = new ScoreTable();
		GameEngineBase.gameBoard = new Board(this, (GameScreen) this.states[6]);

		// If the record can't be opened, the volume defaults to 60 and no scores are loaded.
		if (device.open(colorTrixCfg, SaveSlot.MODE_READ)) {
			int volumeLevel = device.readInt();
			HighScoreScreen.loadScores();
			device.close();
			sounds.setVolume(volumeLevel);
		} else {
			sounds.setVolume(60);
		}

		int[] soundIds = { 0x7F000000, 0x7F000005, 0x7F000010, 0x7F000020, 0x7F000030,
				0x7F000040, 0x7F000050, 0x7F000070, 0x7F000075, 0x7F000090,
				0x7F000060, };
		String property;
		// The property only overrides priorityMode when it is present.
		if ((property = System.getProperty("supports.mixing")) != null) {
			sounds.priorityMode = property.toLowerCase().equals("true");
		}
		sounds.soundIds = soundIds;
		sounds.soundCount = SoundRegistry.sounds.size();
		// The player lists are cleared only when the registry size matches the eleven ids given
		// here.
		if (sounds.soundCount == sounds.soundIds.length) {
			sounds.pendingPlayers.removeAllElements();
			sounds.activePlayers.removeAllElements();
		}
		// These tables run parallel to soundIds and are set only when mixing is not in use.
		if (!sounds.priorityMode) {
			sounds.priorities = new int[] { 6, 6, 6, 6, 6, 10, 15, 50, 9, 20,
					60, };
			sounds.durations = new long[] { 3657L, 73508L, 9247L, 9090L, 3996L,
					1358L, 653L, 574L, 1227L, 679L, 235L, };
		}

		// idx counts main menu items. An enabled demo takes slot 0 ahead of play.
		int idx = 0;
		String demoEnabledStr = platform.midlet
				.getAppProperty("Glu-Demo-Enabled");
		demoUrl = platform.midlet.getAppProperty("Glu-Demo-URL");
		// The demo needs both properties, the value "true", and an http or https URL. demoUrl
		// itself is kept in lowercase.
		if (demoEnabledStr != null && demoUrl != null) {
			demoEnabledStr = demoEnabledStr.toLowerCase();
			demoUrl = demoUrl.toLowerCase();
			demoEnabled = demoEnabledStr.equals("true")
					&& (demoUrl.startsWith("http://") || demoUrl.startsWith("https://"));
		}
		if (demoEnabled) {
			String timeLimitStr = platform.midlet
					.getAppProperty("Glu-Demo-Time-Limit");
			if (timeLimitStr != null) {
				try {
					demoTimeLimit = Integer.parseInt(timeLimitStr);
				} catch (NumberFormatException e) {
					// nothing
				}
			}
			String gameLimitStr = platform.midlet
					.getAppProperty("Glu-Demo-Game-Limit");
			if (gameLimitStr != null) {
				try {
					// The limit is stored one less than the property, so "5" becomes 4.
					demoGameLimit = Integer.parseInt(gameLimitStr) - 1;
				} catch (NumberFormatException e) {
					// nothing
				}
			}

			// Missing, unparsable or out-of-range values fall back to the defaults. The time limit
			// must lie in 0..900, else it becomes 180; the game limit must lie in 0..10, else it
			// becomes 4.
			if (demoTimeLimit < 0 || demoTimeLimit > 0x384) {
				demoTimeLimit = 0xb4;
			}
			if ((demoGameLimit < 0) || (demoGameLimit > 10)) {
				demoGameLimit = 4;
			}
			idx++;
			GameEngineBase.coinCount = 0;
		}

		String upsellEnabledStr = platform.midlet
				.getAppProperty("Glu-Upsell-Enabled");
		upsellUrl = platform.midlet.getAppProperty("Glu-Upsell-URL");
		if (upsellEnabledStr != null && upsellUrl != null) {
			upsellEnabledStr = upsellEnabledStr.toLowerCase();
			// Only a lowercase copy is tested, so upsellUrl keeps its original case, unlike
			// demoUrl.
			String upsellScheme = upsellUrl.toLowerCase();
			upsellEnabled = upsellEnabledStr.equals("true")
					&& (upsellScheme.startsWith("http://") || upsellScheme
							.startsWith("https://"));
		}
		// With demo and upsell both on, the items are play 1, upsell 2, scores 3, options 4, help
		// 5 and exit 6. With neither on, they run from play 0 to exit 4.
		GameEngineBase.playItem = idx++;
		if (upsellEnabled) {
			GameEngineBase.upsellItem = idx++;
		}
		GameEngineBase.scoresItem = idx++;
		GameEngineBase.optionsItem = idx++;
		GameEngineBase.helpItem = idx++;
		GameEngineBase.exitItem = idx;

		setState(0);
	}

	/**
	 * The main outer update method.
	 */
	public final void update() {
		GameEngineBase.elapsedTick += 1;
		currentState.update();
		graphics.drawToScreen();
		// While a switch is requested, the state isn't drawn and repaintAll stays set, so a full
		// repaint still follows.
		if (!GameEngineBase.pendingSwitch.requested) {
			currentState.draw();
			GameEngineBase.repaintAll = false;
		}
		GameEngineBase.pendingSwitch.update();
	}

	public final void pause() {
		if (currentState != null) {
			currentState.pause();
		}
	}

	public final void resume() {
		if (currentState != null)
			currentState.resume();
	}

	public final void destroy() {
		if (currentState != null) {
			currentState.dispose();
		}
		// The volume is written before the scores, matching the order initGame reads them.
		if (device.open(colorTrixCfg, SaveSlot.MODE_WRITE)) {
			device.writeInt(sounds.volume);
			HighScoreScreen.saveScores();
			device.close();
		}
		if (sounds != null)
			sounds.clear();
	}

	public final void setState(int state) {
		this.stateIndex = state;
		// The index is not checked and must lie in 0..8.
		currentState = states[stateIndex];
		currentState.enter();
		// Touch input is cleared so that a touch from the old screen can't act on the new one.
		platform.clearTouch();
	}

	public final void clearState() {
		GameEngineBase.widgets.removeAllElements();
		currentState.exit();
	}

	public final void startNewGame() {
		GameEngineBase.gameBoard.newGame();
		// The board is reset first, then the current state is asked to move to the GameScreen at
		// index 6.
		currentState.requestState(6);
	}

	public final void paint(Rect clip) {
		// The board background is drawn only when layer 46 can be selected, clipped to the given
		// rectangle.
		if (graphics.selectLayer(46)) {
			graphics.setClip(clip.left, clip.top, clip.right, clip.bottom);
			graphics.drawSprite(boardBackground, Board.originX, Board.originY);
		}
	}

	/**
	 * Asks for the whole screen to be repainted; the main update clears the flag after drawing.
	 */
	public static void requestRepaint() {
		GameEngineBase.repaintAll = true;
	}
}
