/*
 * Runs a full-screen game canvas whose game loop lives on its own thread. The constructor
 * publishes the canvas, screen, save slot and sound manager into static GameBase fields. run()
 * then builds the per-language system messages, loads resources and, about every frameDelayMs
 * milliseconds, advances the stage and audio, or shows a pause or unsupported-screen message
 * instead. Pointer callbacks on the UI thread match touches against registered rectangles and set
 * per-button flags. The loop turns these flags into two-frame press histories after each frame.
 * Localized game text is read on demand from a per-language binary file.
 */
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public final class GameView extends GameCanvas implements Runnable {
	/**
	 * These codes are compared by asString() against GameScreens.languages, both when the message
	 * tables are built and when a language is chosen.
	 */
	public static final LocalizedString langEn = new LocalizedString("en");
	public static final LocalizedString langEs = new LocalizedString("es");
	public static final LocalizedString langFr = new LocalizedString("fr");
	public static final LocalizedString langDe = new LocalizedString("de");
	public static final LocalizedString langIt = new LocalizedString("it");
	public static final LocalizedString langPt = new LocalizedString("pt");
	/**
	 * Stays null until setLanguage succeeds, and until then updateTexts uses English;
	 * openTextsStream needs it set.
	 */
	protected static LocalizedString currentLang = null;

	/**
	 * Maps a language code to its five system messages, ordered pause, unsupported size,
	 * unsupported mode, rotate device, loading; run() shows indexes 0, 1 and 2.
	 */
	private Hashtable textsByLang = new Hashtable();
	private LocalizedString[] texts;

	/**
	 * Target frame period; 33 ms gives roughly 30 frames per second.
	 */
	private static int frameDelayMs = 33;

	MIDlet midlet;
	GameScreens stage;
	public int frameCount = 0;
	private Canvas screenCanvas;
	private SoundManager audio;
	private long lastFrameTime;
	/**
	 * 0 stopped, 1 running, 2 paused; sleepFrame keeps the game thread waiting while this is not
	 * 1.
	 */
	private int state = 0;
	private Thread gameThread = null;
	/**
	 * Set by pauseEngines and cleared only in run() once the player taps, so it outlasts resume().
	 */
	boolean paused;
	private boolean stopRequested = false;

	private static LocalizedString langZh = new LocalizedString("zh");

	public static void resetFrameDelay() {
		frameDelayMs = 33;
	}

	public GameView(MIDlet midlet) {
		super(false);
		setFullScreenMode(true);
		this.midlet = midlet;
		GameBase.platform = this;
		screenCanvas = new Canvas();
		GameBase.graphics = screenCanvas;
		GameBase.device = new SaveSlot();
		audio = new SoundManager();
		GameBase.sounds = audio;
		stage = new GameScreens();
	}

	/**
	 * All loading happens in run() on the new thread, not here.
	 */
	public final void start() {
		state = 1;
		gameThread = new Thread(this);
		gameThread.start();
	}

	protected final synchronized void hideNotify() {
		pause();
	}

	protected final synchronized void showNotify() {
		resume();
	}

	/**
	 * Repeated calls do nothing, so the engines are paused once per pause.
	 */
	public final synchronized void pause() {
		if (state != 2) {
			state = 2;
			pauseEngines();
		}
	}

	/**
	 * Only redraws and unblocks the loop; audio and stage stay paused until the tap handled in
	 * run(). notifyAll wakes a sleepFrame wait early.
	 */
	public final synchronized void resume() {
		if (state != 1) {
			resumeEngines();
			state = 1;
		}
		notifyAll();
	}

	private synchronized void pauseEngines() {
		if (audio != null) {
			audio.pause();
		}
		if (stage != null) {
			stage.pause();
		}
		paused = true;
	}

	/**
	 * Clearing pointerState means an earlier touch cannot count as the resume tap; two repaint
	 * frames force full redraws.
	 */
	private synchronized void resumeEngines() {
		pointerState = 0;
		resetInput();
		if (screenCanvas != null) {
			screenCanvas.show(screenCanvas.currentMessage());
			screenCanvas.eraseScreen();
			screenCanvas.repaintFrames = 2;
		}
	}

	protected final Graphics getGraphics() {
		return super.getGraphics();
	}

	public final synchronized void stop() {
		state = 0;
		gameThread = null;
		if (stage != null)
			stage.destroy();
	}

	/**
	 * Blocks for two frame periods, and longer while paused.
	 */
	public final void waitFrames() {
		for (int i = 0; i < 2; i++)
			sleepFrame();
	}

	/**
	 * Remaining time is lastFrameTime + frameDelayMs - now, e.g. 1000 + 33 - 1020 = 13 ms waited;
	 * with none left it only yields. The loop repeats while not running, which holds the thread
	 * during a pause, and restamps lastFrameTime so the next frame is timed from the wake-up.
	 */
	private void sleepFrame() {
		do {
			try {
				long remaining;
				if ((remaining = lastFrameTime - System.currentTimeMillis() + frameDelayMs) > 0L)
					synchronized (this) {
						wait(remaining);
					}
				else
					Thread.yield();
			} catch (Exception e) {
			}
			lastFrameTime = System.currentTimeMillis();
		} while (state != 1);
	}

	public final void run() {
		// Array order must match the text indexes used below and in updateTexts.
		LocalizedString[] lgsEn = { new LocalizedString("Game Paused, touch the screen to continue."), new LocalizedString("Screen size not supported."),
				new LocalizedString("Screen mode not supported. Please change the screen orientation."), new LocalizedString("Turn 90 degrees the device to play properly."),
				new LocalizedString("Loading...") };
		LocalizedString[] lgsFr = { new LocalizedString("Jeu en pause, appuyer sur l'écran pour continuer."), new LocalizedString("Taille de l'écran n'est pas pris en charge."),
				new LocalizedString("Mode d'écran n'est pas pris en charge. S'il vous plaît changer l'orientation de l'écran."), new LocalizedString("Tournez le téléphone de 90 degrés à jouer correctement."),
				new LocalizedString("Chargement...") };
		LocalizedString[] lgsEs = { new LocalizedString("Juego en pausa, pulsa en la pantalla para continuar."), new LocalizedString("Tamaño de pantalla no soportado."),
				new LocalizedString("Modo de pantalla no soportado. Cambia la orientacion."), new LocalizedString("Gira el terminal para jugar correctamente."), new LocalizedString("Cargando...") };
		LocalizedString[] lgsDe = { new LocalizedString("Spiel angehalten, berühre den Bildschirm, um fortzufahren."), new LocalizedString("Bildschirmgröße nicht unterstützt."),
				new LocalizedString("Bildschirmmodus nicht unterstützt. Bitte ändere die Ausrichtung des Bildschirms."), new LocalizedString("Drehe das Gerät um 90 Grad, um richtig zu spielen."),
				new LocalizedString("Lade...") };
		LocalizedString[] lgsIt = { new LocalizedString("Gioco in pausa, tocca lo schermo per continuare."), new LocalizedString("Dimensioni schermo non supportate."),
				new LocalizedString("Modalità schermo non supportata. Cambia l'orientamento dello schermo."), new LocalizedString("Ruota il dispositivo di 90° per giocare correttamente."),
				new LocalizedString("Loading...") };
		LocalizedString[] lgsPt = { new LocalizedString("Jogo em pausa, toca no ecrã para continuar."), new LocalizedString("Tamanho do ecrã não suportado."),
				new LocalizedString("Modo de ecrã não suportado. Muda a orientação do ecrã."), new LocalizedString("Roda o dispositivo em 90\u00a0º para jogares correctamente."),
				new LocalizedString("Loading...") };
		// Every configured language gets a table; codes with no translation share the English one.
		for (int i = 0; i < GameScreens.languages.length; i++) {
			String lang;
			if ((lang = GameScreens.languages[i].asString()).equals(langEn.asString()))
				textsByLang.put(langEn.asString(), lgsEn);
			else if (lang.equals(langEs.asString()))
				textsByLang.put(langEs.asString(), lgsEs);
			else if (lang.equals(langFr.asString()))
				textsByLang.put(langFr.asString(), lgsFr);
			else if (lang.equals(langDe.asString()))
				textsByLang.put(langDe.asString(), lgsDe);
			else if (lang.equals(langIt.asString()))
				textsByLang.put(langIt.asString(), lgsIt);
			else if (lang.equals(langPt.asString()))
				textsByLang.put(langPt.asString(), lgsPt);
			else
				textsByLang.put(lang, lgsEn);
		}
		// The texts must be chosen before any message can be shown; lastFrameTime is stamped so
		// the first sleepFrame measures from here.
		TextIndex.reset();
		updateTexts();
		lastFrameTime = System.currentTimeMillis();
		screenCanvas.load();
		ImageRegistry.populate();
		SoundRegistry.populate();
		stage.initGame();
		while (!stopRequested) {
			if (screenCanvas.screen == null) {
				screenCanvas.prepare();
			}
			// A press or drag (pointerState 2 or 3) resumes. drainPending first waits for release,
			// and resetInput then drops the flags that tap set, so it does not reach the game.
			// Audio restarts only in portrait.
			if (paused) {
				screenCanvas.show(texts[0]);
				if (pointerState >= 2) {
					drainPending();
					resetInput();
					sizeChanged(getWidth(), getHeight());
					if (audio != null && screenCanvas.portrait) {
						audio.resume();
					}
					if (stage != null) {
						stage.resume();
					}
					paused = false;
					screenCanvas.repaintFrames = 2;
				}
			} else if (screenCanvas.loadState == 0) {
				screenCanvas.show(texts[1]);
			} else if (screenCanvas.portrait) {
				screenCanvas.dirty = false;
				if (screenCanvas.repaintFrames > 0) {
					screenCanvas.eraseScreen();
					GameScreens.requestRepaint();
					screenCanvas.repaintFrames--;
				}
				stage.update();
				audio.update();
				frameCount++;
			} else {
				// Any other loaded state, that is landscape, gets the change-orientation message.
				screenCanvas.show(texts[2]);
			}

			sleepFrame();
			Canvas.flush();

			// Two-frame input history: bit 0 is the current frame, bit 1 the previous one
			btn1Bits <<= 1;
			btn2Bits <<= 1;
			tapBits <<= 1;
			leftBits <<= 1;
			rightBits <<= 1;
			btn6Bits <<= 1;
			boostBits <<= 1;
			acceptBits <<= 1;
			backBits <<= 1;

			if (btn1)
				btn1Bits |= 1;
			if (btn2)
				btn2Bits |= 1;
			if (tapDown)
				tapBits |= 1;
			if (leftDown)
				leftBits |= 1;
			if (rightDown)
				rightBits |= 1;
			if (btn6)
				btn6Bits |= 1;
			if (boostDown)
				boostBits |= 1;
			if (acceptDown)
				acceptBits |= 1;
			if (backDown)
				backBits |= 1;

			// Masking keeps two bits: 1 means pressed this frame only, 3 held, 2 just released, 0
			// idle.
			btn1Bits &= 3;
			btn2Bits &= 3;
			tapBits &= 3;
			leftBits &= 3;
			rightBits &= 3;
			btn6Bits &= 3;
			boostBits &= 3;
			acceptBits &= 3;
			backBits &= 3;

			// Regions follow the same two-bit scheme, but only once allocateRegions has created
			// the arrays.
			if (regionState != null)
				for (int i = 0; i < regionState.length; i++) {
					regionState[i] <<= 1;
					if (regionActive[i])
						regionState[i] |= 1;
					regionState[i] &= 3;
				}

			btn10Bits <<= 1;
			btn11Bits <<= 1;
			btn13Bits <<= 1;
			btn16Bits <<= 1;
			btn18Bits <<= 1;

			if (btn10)
				btn10Bits |= 1;
			if (btn11)
				btn11Bits |= 1;
			if (btn13)
				btn13Bits |= 1;
			if (btn16)
				btn16Bits |= 1;
			if (btn18)
				btn18Bits |= 1;

			btn10Bits &= 3;
			btn11Bits &= 3;
			btn13Bits &= 3;
			btn16Bits &= 3;
			btn18Bits &= 3;

			btn12Bits <<= 1;
			btn14Bits <<= 1;
			btn15Bits <<= 1;
			btn17Bits <<= 1;

			if (btn12)
				btn12Bits |= 1;
			if (btn14)
				btn14Bits |= 1;
			if (btn15)
				btn15Bits |= 1;
			if (btn17)
				btn17Bits |= 1;

			btn12Bits &= 3;
			btn14Bits &= 3;
			btn15Bits &= 3;
			btn17Bits &= 3;
		}
		// Reached after requestStop; destroys the stage and ends the MIDlet.
		stop();
		midlet.notifyDestroyed();
	}

	public final void requestStop() {
		stopRequested = true;
	}

	public static void collectGarbage() {
		System.gc();
	}

	public final synchronized void paint(Graphics graphics) {
		super.paint(graphics);
	}

	public static LocalizedString getCurrentLang() {
		return currentLang;
	}

	/**
	 * Tries the exact code, then its first two characters, so "pt-BR" falls back to "pt" if
	 * listed. The stored value is the argument or its prefix. Text wraps at spaces unless the
	 * prefix is "zh". If neither form matches, it returns false and leaves the language unchanged.
	 */
	public final boolean setLanguage(LocalizedString lang) {
		LocalizedString found;
		if ((found = findLang(lang)) == null)
			found = findLang(lang.substring(0, 2));
		if (found != null) {
			currentLang = found;
			LocalizedString.wrapAtSpaces = !found.substring(0, 2).matches(langZh);
			updateTexts();
			return true;
		}
		return false;
	}

	/**
	 * A missing table for the current language falls back to English.
	 */
	private void updateTexts() {
		if (currentLang == null) {
			texts = (LocalizedString[]) textsByLang.get(langEn.asString());
			return;
		}
		texts = (LocalizedString[]) textsByLang.get(currentLang.asString());
		if (texts == null)
			texts = (LocalizedString[]) textsByLang.get(langEn.asString());
	}

	private static LocalizedString findLang(LocalizedString lang) {
		for (int i = 0; i < GameScreens.languages.length; i++)
			if (lang.asString().equals(GameScreens.languages[i].asString()))
				return lang;
		return null;
	}

	/**
	 * Indexed by position in the texts file, which getText reaches through TextIndex.indexOf.
	 */
	private LocalizedString[] strings = new LocalizedString[66];

	/**
	 * Reads from "/<code>/_texts.bin", so currentLang must be set.
	 */
	private static DataInputStream openTextsStream() {
		return new DataInputStream(ResourceLoader.getStream(new StringBuffer("/").append(currentLang.asString()).append("/_texts.bin").toString()));
	}

	/**
	 * The file is an int count followed by count UTF strings. Every string is read to advance the
	 * stream, but only requested positions are stored; other slots keep earlier values. An id at
	 * or above count throws and yields false.
	 */
	public final boolean loadTextsSubset(int[] ids) {
		DataInputStream stream = null;
		try {
			int count;
			boolean[] wanted = new boolean[count = (stream = openTextsStream()).readInt()];
			for (int i = 0, len = ids.length; i < len; wanted[ids[i++]] = true)
				;
			for (int i = 0; i < count; i++) {
				String s = stream.readUTF();
				if (wanted[i])
					strings[i] = new LocalizedString(s);
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				stream.close();
			} catch (Exception e) {
			}
		}
	}

	public final boolean loadAllTexts() {
		DataInputStream stream = null;
		try {
			int count = (stream = openTextsStream()).readInt();
			for (int i = 0; i < count; i++) {
				String s = stream.readUTF();
				strings[i] = new LocalizedString(s);
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				stream.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns null if the mapped slot was never loaded.
	 */
	public final LocalizedString getText(int id) {
		return strings[TextIndex.indexOf(id)];
	}

	/**
	 * Current-frame hold flags, rebuilt from scratch by handleTouch on every press or drag.
	 */
	private boolean btn1, btn2;
	public boolean tapDown, leftDown, rightDown;
	private boolean btn6;
	public boolean boostDown;
	private boolean acceptDown, backDown;
	private boolean btn10, btn11, btn12, btn13, btn14, btn15, btn16, btn17, btn18;
	/**
	 * Both arrays are sized regionCount by allocateRegions and reset to null by clearEvents.
	 */
	private boolean[] regionActive = null;

	private int btn1Bits, btn2Bits;
	public int tapBits, leftBits, rightBits;
	private int btn6Bits, boostBits;
	public int acceptBits, backBits;
	private int btn10Bits;
	private int btn11Bits, btn12Bits, btn13Bits, btn14Bits, btn15Bits;
	private int btn16Bits, btn17Bits, btn18Bits;
	public int[] regionState = null;

	/**
	 * Holds at most one event, since each pointer callback empties it before pushing.
	 */
	private EventQueue touchQueue = new EventQueue();
	/**
	 * pointerState is 0 none, 1 released, 2 pressed, 3 dragged.
	 */
	private int pointerState, pointerX, pointerY;
	private int touchCount = 0;
	/**
	 * Parallel vectors: the id at index i belongs to the rectangle at index i.
	 */
	private java.util.Vector touchIds = new java.util.Vector();
	private java.util.Vector touchRegions = new java.util.Vector();
	private int regionCount;
	private Random random = new Random();

	public final void resetInput() {
		clearKeyState();
		btn17Bits = btn15Bits = btn14Bits = btn12Bits = btn18Bits = btn16Bits = btn13Bits = btn11Bits = btn10Bits = backBits = acceptBits = boostBits = btn6Bits = rightBits = leftBits = tapBits = btn2Bits = btn1Bits = 0;
		if (regionState != null)
			for (int i = 0; i < regionState.length; i++)
				regionState[i] = 0;
	}

	private void clearKeyState() {
		if (regionActive != null)
			for (int i = 0; i < regionActive.length; i++)
				regionActive[i] = false;
		btn1 = btn2 = tapDown = leftDown = rightDown = btn6 = boostDown = acceptDown = backDown = btn10 = btn11 = btn12 = btn13 = btn14 = btn15 = btn16 = btn17 = btn18 = false;
	}

	protected final void keyPressed(int key) {
	}

	protected final void keyReleased(int key) {
	}

	public final void clearTouch() {
		drainPending();
		pointerState = 0;
	}

	/**
	 * Afterwards addRegions and then allocateRegions must run again before ids 19 and up register.
	 */
	public final void clearEvents() {
		drainPending();
		touchIds.removeAllElements();
		touchRegions.removeAllElements();
		touchCount = 0;
		regionCount = 0;
		regionActive = null;
		regionState = null;
	}

	/**
	 * Returns the index of the first added region. Ids 19 and above are counted for
	 * allocateRegions, which must follow the last addRegions call.
	 */
	public final int addRegions(int[] ids, Rect[] regions) {
		int base = touchCount;
		for (int i = 0, len = ids.length; i < len; i++) {
			if (ids[i] >= 19)
				regionCount++;
			touchIds.addElement(new Integer(ids[i]));
			touchRegions.addElement(regions[i]);
		}
		touchCount += ids.length;
		return base;
	}

	public final void allocateRegions() {
		regionActive = new boolean[regionCount];
		regionState = new int[regionCount];
	}

	/**
	 * Translated by the canvas offset so coordinates match the region rectangles.
	 */
	protected final void pointerPressed(int touchX, int touchY) {
		if (screenCanvas.transformed) {
			touchX -= screenCanvas.offsetX;
			touchY -= screenCanvas.offsetY;
		}
		pointerState = 2;
		pointerX = touchX;
		pointerY = touchY;
		touchQueue.events.removeAllElements();
		touchQueue.push(new PointerEvent());
		if (touchCount > 0)
			handleTouch(pointerX, pointerY);
	}

	/**
	 * Any release clears every flag when regions exist; pointerState 1 also ends drainPending.
	 */
	protected final void pointerReleased(int touchX, int touchY) {
		if (screenCanvas.transformed) {
			touchX -= screenCanvas.offsetX;
			touchY -= screenCanvas.offsetY;
		}
		pointerState = 1;
		pointerX = touchX;
		pointerY = touchY;
		touchQueue.events.removeAllElements();
		touchQueue.push(new PointerEvent());
		if (touchCount > 0) {
			clearKeyState();
		}
	}

	protected final void pointerDragged(int touchX, int touchY) {
		if (screenCanvas.transformed) {
			touchX -= screenCanvas.offsetX;
			touchY -= screenCanvas.offsetY;
		}
		pointerState = 3;
		pointerX = touchX;
		pointerY = touchY;
		touchQueue.events.removeAllElements();
		touchQueue.push(new PointerEvent());
		if (touchCount > 0)
			handleTouch(pointerX, pointerY);
	}

	/**
	 * Edges are inclusive: a rectangle from left 10 to right 50 accepts x = 50. Overlapping
	 * rectangles can set several flags from one touch.
	 */
	private void handleTouch(int touchX, int touchY) {
		clearKeyState();
		for (int idx = 0; idx < touchCount; idx++) {
			Rect region = (Rect) touchRegions.elementAt(idx);
			if (touchX < region.left || touchX > region.right || touchY < region.top || touchY > region.bottom)
				continue;
			switch ((Integer) touchIds.elementAt(idx)) {
			case 1:
				btn1 = true;
				break;
			case 2:
				btn2 = true;
				break;
			case 3:
				tapDown = true;
				break;
			case 4:
				leftDown = true;
				break;
			case 5:
				rightDown = true;
				break;
			case 6:
				btn6 = true;
				break;
			case 7:
				boostDown = true;
				break;
			case 8:
				acceptDown = true;
				break;
			case 9:
				backDown = true;
				break;
			case 10:
				btn10 = true;
				break;
			case 11:
				btn11 = true;
				break;
			case 12:
				btn12 = true;
				break;
			case 13:
				btn13 = true;
				break;
			case 14:
				btn14 = true;
				break;
			case 15:
				btn15 = true;
				break;
			case 16:
				btn16 = true;
				break;
			case 17:
				btn17 = true;
				break;
			case 18:
				btn18 = true;
				break;
			default:
				// ids from 19 upward address the dynamically allocated regions
				int regionIndex;
				// Id 19 maps to slot 0, 20 to slot 1; ids past the allocated length are ignored.
				if (regionActive != null && (regionIndex = ((Integer) touchIds.elementAt(idx)).intValue() - 19) >= 0 && regionIndex < regionActive.length)
					regionActive[regionIndex] = true;
			}
		}
	}

	// Waits until the pointer is no longer held down or dragged
	private void drainPending() {
		// Polls every 20 ms until the UI thread reports a release.
		while (pointerState >= 2)
			try {
				sleep20();
			} catch (Exception e) {
			}
	}

	public static long now() {
		return System.currentTimeMillis();
	}

	/**
	 * Copies exactly the first seven elements, so both arrays need at least seven.
	 */
	public static void copyArray(Object src, Object dst) {
		System.arraycopy(src, 0, dst, 0, 7);
	}

	private static boolean sleep20() {
		try {
			Thread.sleep(20L);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public final void setSeed(long seed) {
		random.setSeed(seed);
	}

	/**
	 * A bound of zero or less returns 0 instead of throwing.
	 */
	public final int nextRandom(int bound) {
		return bound > 0 ? random.nextInt(bound) : 0;
	}

	/**
	 * Resizes only while shown, which excludes calls arriving during a hidden period.
	 */
	protected final void sizeChanged(int width, int height) {
		if (isShown() && screenCanvas != null)
			screenCanvas.resize(width, height);
	}
}
